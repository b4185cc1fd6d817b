/*
 * A button config that steps the owning TabPlayersList back one page by reading the PlayerListPage
 * number and setting it one lower, the same in both click overloads.
 */
package ru.talvevo.advancedtab.gui.tabs;

import com.teltavel.client.gui.component.AbstractButton;

import net.minecraft.client.gui.GuiScreen;
import ru.talvevo.advancedtab.tab.TabConfig;

class PrevPageButton extends TabConfig {
    /**
     * Clicks dereference owner.playerList, so the owner's initialize must have run before any
     * click arrives.
     */
    final TabPlayersList owner;

    PrevPageButton(TabPlayersList list, String title, String value, String type, String color, int row, String side) {
        super(title, value, type, color, row, side);
        this.owner = list;
    }

    @Override
    public void onClick(AbstractButton button, GuiScreen gui) {
        this.owner.playerList.setPageNumber(this.owner.playerList.getPageNumber() - 1);
    }

    @Override
    public void onClick(AbstractButton button) {
        this.owner.playerList.setPageNumber(this.owner.playerList.getPageNumber() - 1);
    }
}
