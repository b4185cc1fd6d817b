/*
 * Welcome screen on top of TabBase that shows a WelcomePanel between two greeting buttons taken
 * from configuration, with the inherited close button between them. Its layout follows
 * TabPlayersList: the right button sits at the overlay's right edge, the left button at its left
 * edge, each inset by the scaled resolution times columnGap, and the panel drops 13% of the
 * overlay height below its TabUtils top.
 */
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

	private WelcomePanel welcomePanel;
	private TabWidget leftButtonWrapper;
	private TabWidget rightButtonWrapper;

	public TabSecondaryList() {
		super(null);
	}

	@Override
	protected void layout() {
		super.layout();

		rightButtonWrapper.setPosition(contentArea.getX() + contentArea.getScaledWidth()
						- rightButtonWrapper.getScaledWidth()
						- (int) (Widget.getScaledResolution().func_78327_c() * PlayerListOverlay.columnGap),
						contentArea.getY() + contentArea.getScaledHeight()
						- (int) (rightButtonWrapper.getScaledHeight() * 1.5));

		leftButtonWrapper.setPosition(contentArea.getX() + (int)(Widget.getScaledResolution().func_78327_c() * PlayerListOverlay.columnGap),
							contentArea.getY() + contentArea.getScaledHeight()
							- (int) (leftButtonWrapper.getScaledHeight() * 1.5));

 		welcomePanel.setPosition(TabUtils.left(welcomePanel.getScaledWidth(), 0),
						TabUtils.top(welcomePanel.getScaledHeight(), 0) + (int) (contentArea.getScaledHeight() * 0.13));

		rootPanel.setBounds(0, 0, field_146294_l, field_146295_m);
	}

	@Override
	protected void initialize() {
		super.initialize();

		welcomePanel = new WelcomePanel();
		welcomePanel.scaler.scaleY = AdvancedTabConfig.tabHeight * 0.87;
		welcomePanel.scaler.scaleX = AdvancedTabConfig.tabWidth * 0.93;

		// AdvancedTabConfig.greetingButtons must hold at least three entries: index 0 is the left
		// button, index 2 the right, and index 1 only provides the close button's color; a shorter
		// list fails on get.
		TabConfig leftButton = (TabConfig) AdvancedTabConfig.greetingButtons.get(0);
		closeButtonWrapper.getInfo().setColor(((TabConfig) AdvancedTabConfig.greetingButtons.get(1)).getColor());
		TabConfig rightButton = (TabConfig) AdvancedTabConfig.greetingButtons.get(2);

		// These are the entries held in the shared config list, not copies, so expanding them
		// changes them for every later reader.
		leftButton.setExpanded(true);
		rightButton.setExpanded(true);

		rightButtonWrapper = new TabWidget(rightButton, this);
		leftButtonWrapper = new TabWidget(leftButton, this);
		rootPanel.addChildren(welcomePanel, rightButtonWrapper, leftButtonWrapper);
		panels.add(rootPanel);
		
		activePanel = rootPanel;
	}
}
