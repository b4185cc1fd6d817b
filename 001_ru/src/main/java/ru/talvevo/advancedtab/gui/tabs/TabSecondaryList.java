package ru.talvevo.advancedtab.gui.tabs;

import com.teltavel.client.gui.component.ScreenListener;
import com.teltavel.client.gui.component.Widget;

import ru.talvevo.advancedtab.TabUtils;
import ru.talvevo.advancedtab.tab.TabConfig;
import ru.talvevo.advancedtab.tab.TabWidget;
import ru.talvevo.advancedtab.config.AdvancedTabConfig;
import ru.talvevo.advancedtab.gui.hud.PlayerListOverlay;
import ru.talvevo.advancedtab.gui.hud.WelcomePanel;

public class TabSecondaryList extends TabBase implements ScreenListener {

	private WelcomePanel secondaryList;
	private TabWidget nextButtonWrapper;
	private TabWidget prevButtonWrapper;

	public TabSecondaryList() {
		super(null);
	}

	@Override
	protected void layout() {
		super.layout();

		prevButtonWrapper.setPosition(contentArea.getX() + contentArea.getScaledWidth()
						- prevButtonWrapper.getScaledWidth()
						- (int) (Widget.getScaledResolution().func_78327_c() * PlayerListOverlay.panelWidth),
						contentArea.getY() + contentArea.getScaledHeight()
						- (int) (prevButtonWrapper.getScaledHeight() * 1.5));

		nextButtonWrapper.setPosition(contentArea.getX() + (int)(Widget.getScaledResolution().func_78327_c() * PlayerListOverlay.panelWidth),
							contentArea.getY() + contentArea.getScaledHeight()
							- (int) (nextButtonWrapper.getScaledHeight() * 1.5));

 		secondaryList.setPosition(TabUtils.left(secondaryList.getScaledWidth(), 0),
						TabUtils.top(secondaryList.getScaledHeight(), 0) + (int) (contentArea.getScaledHeight() * 0.13));

		rootPanel.setBounds(0, 0, field_146294_l, field_146295_m);
	}

	@Override
	protected void initialize() {
		super.initialize();

		secondaryList = new WelcomePanel();
		secondaryList.scaler.scaleY = AdvancedTabConfig.tabHeight * 0.87;
		secondaryList.scaler.scaleX = AdvancedTabConfig.tabWidth * 0.93;

		TabConfig next = (TabConfig) AdvancedTabConfig.greetingButtons.get(0);
		closeButtonWrapper.getInfo().setColor(new TabConfig((TabConfig) AdvancedTabConfig.greetingButtons.get(1)).getColor());
		TabConfig prev = (TabConfig) AdvancedTabConfig.greetingButtons.get(2);

		next.setExpanded(true);
		prev.setExpanded(true);

		prevButtonWrapper = new TabWidget(prev, this);
		nextButtonWrapper = new TabWidget(next, this);
		rootPanel.addChildren(secondaryList, prevButtonWrapper, nextButtonWrapper);
		panels.add(rootPanel);
		
		activePanel = rootPanel;
	}
}
