/*
 * Advances the owning players tab's list by one page on click, then re-lays out that tab.
 */
package ru.talvevo.advancedtab.gui.tabs;

import com.teltavel.client.gui.component.AbstractButton;
import net.minecraft.client.gui.GuiScreen;
import ru.talvevo.advancedtab.tab.TabConfig;

class PlayersNextPageButton extends TabConfig {
    /**
     * Tab whose playerList page both click handlers advance.
     */
    final TabPlayersList playersTab;

    PlayersNextPageButton(TabPlayersList list, String title, String value, String type, String color, int row, String side) {
        super(title, value, type, color, row, side);
        this.playersTab = list;
    }

    @Override
    public void onClick(AbstractButton button, GuiScreen screen) {
        // No upper page bound is checked before incrementing.
        this.playersTab.playerList.setPageNumber(this.playersTab.playerList.getPageNumber() + 1);
        this.playersTab.layout();
    }

    @Override
    public void onClick(AbstractButton button) {
        // Same page step as the screen overload, for callers without a screen.
        this.playersTab.playerList.setPageNumber(this.playersTab.playerList.getPageNumber() + 1);
        this.playersTab.layout();
    }
}
