/*
 * Paged player list screen on top of TabBase: it adds a PlayerListPage and next and previous page
 * buttons to the inherited root panel and resets the close button to the default color. layout
 * runs the base placement first, then puts next at the overlay's right edge and prev at its left,
 * each inset by a gap that scales with screen width, on the close button's row. The page buttons
 * change pages through the playerList field, so it must be set before they are clicked.
 */
package ru.talvevo.advancedtab.gui.tabs;

import com.teltavel.client.gui.component.ScreenListener;
import com.teltavel.client.gui.component.Widget;

import ru.talvevo.advancedtab.TabUtils;
import ru.talvevo.advancedtab.tab.TabColor;
import ru.talvevo.advancedtab.tab.TabConfig;
import ru.talvevo.advancedtab.tab.TabWidget;
import ru.talvevo.advancedtab.config.AdvancedTabConfig;
import ru.talvevo.advancedtab.gui.hud.PlayerListOverlay;
import ru.talvevo.advancedtab.gui.hud.PlayerListPage;

public class TabPlayersList extends TabBase implements ScreenListener {

	PlayerListPage playerList;
	private TabWidget nextButtonWrapper;
	private TabWidget prevButtonWrapper;

	public TabPlayersList() {
		super(null);
	}

	@Override
	protected void layout() {
		super.layout();

		// The inset is the scaled resolution's func_78327_c times PlayerListOverlay.columnGap,
		// truncated to int; for example 480 times 0.05 gives 24.
		nextButtonWrapper.setPosition(contentArea.getX() + contentArea.getScaledWidth()
						- nextButtonWrapper.getScaledWidth()
						- (int) (Widget.getScaledResolution().func_78327_c() * PlayerListOverlay.columnGap),
						contentArea.getY() + contentArea.getScaledHeight()
						- (int) (nextButtonWrapper.getScaledHeight() * 1.5));

		prevButtonWrapper.setPosition(contentArea.getX() + (int)(Widget.getScaledResolution().func_78327_c() * PlayerListOverlay.columnGap),
						contentArea.getY() + contentArea.getScaledHeight()
						- (int) (prevButtonWrapper.getScaledHeight() * 1.5));

 		// TabUtils.left and top position the list from its own size, then it moves down by 13% of
 		// the overlay height, e.g. 26 for a 200-high overlay.
 		playerList.setPosition(TabUtils.left(playerList.getScaledWidth(), 0),
						TabUtils.top(playerList.getScaledHeight(), 0) + (int) (contentArea.getScaledHeight() * 0.13));

		rootPanel.setBounds(0, 0, field_146294_l, field_146295_m);
	}

	@Override
	protected void initialize() {
		super.initialize();

		playerList = new PlayerListPage();
		// The page fills 87% of the configured tab height and 93% of its width.
		playerList.scaler.scaleY = AdvancedTabConfig.tabHeight * 0.87;
		playerList.scaler.scaleX = AdvancedTabConfig.tabWidth * 0.93;

		TabConfig next = new PlayersNextPageButton(this, "advancedtab.titles.next", "", "none", "default", -1, "none");
		
		TabConfig prev = new PrevPageButton(this,"advancedtab.titles.prev", "", "none", "default", -1, "none");

		next.setExpanded(true);
		prev.setExpanded(true);

		closeButtonWrapper.getInfo().setColor(TabColor.DEFAULT);
		
		nextButtonWrapper = new TabWidget(next, this);
		prevButtonWrapper = new TabWidget(prev, this);
		rootPanel.addChildren(playerList, nextButtonWrapper, prevButtonWrapper);
		panels.add(rootPanel);
		
		activePanel = rootPanel;
	}
}
