/*
 * Main tab screen: initialize adds a TabWidget to the base root panel for each valid TabConfig in
 * AdvancedTabConfig.buttons, and layout asks the overlay for the position of every valid widget.
 */
package ru.talvevo.advancedtab.gui.tabs;

import java.util.List;

import com.teltavel.client.gui.component.ScreenListener;
import com.teltavel.client.gui.component.Widget;

import net.minecraft.client.gui.GuiScreen;
import ru.talvevo.advancedtab.tab.TabColor;
import ru.talvevo.advancedtab.tab.TabConfig;
import ru.talvevo.advancedtab.tab.TabWidget;
import ru.talvevo.advancedtab.config.AdvancedTabConfig;

public class TabsScreen extends TabBase implements ScreenListener  {

	public TabsScreen(GuiScreen parentGui) {
		super(parentGui);
	}

	@Override
	protected void layout() {
		super.layout();
		
		// All root children are scanned. The base close button wrapper is also a TabWidget, so if
		// its config reports valid, getElementX and getElementY replace the centered position that
		// super.layout gave it.
		for (Widget widget : (List<Widget>) rootPanel.getChildren()) {
			if (widget instanceof TabWidget) {
				if (((TabWidget) widget).getInfo().isValid()) {
					widget.setPosition(contentArea.getElementX((TabWidget) widget),
										contentArea.getElementY((TabWidget) widget));
				}
			}
		}
		
		rootPanel.setBounds(0, 0, field_146294_l, field_146295_m);
	}

	@Override
	protected void initialize() {
		super.initialize();

		for (TabConfig button : (List<TabConfig>) AdvancedTabConfig.buttons) {
			if (button.isValid()) {
				rootPanel.addChildren(new TabWidget(button, this));
			}
		}

		closeButtonWrapper.getInfo().setColor(TabColor.DEFAULT);
		panels.add(rootPanel);
		activePanel = rootPanel;
	}
}
