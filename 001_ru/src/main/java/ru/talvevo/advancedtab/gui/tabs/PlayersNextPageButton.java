package ru.talvevo.advancedtab.gui.tabs;

import com.teltavel.client.gui.component.AbstractButton;
import net.minecraft.client.gui.GuiScreen;
import ru.talvevo.advancedtab.tab.TabConfig;

class PlayersNextPageButton extends TabConfig {
    final TabPlayersList playersTab;

    PlayersNextPageButton(TabPlayersList list, String id, String name, String title, String icon, int order, String tooltip) {
        super(id, name, title, icon, order, tooltip);
        this.playersTab = list;
    }

    @Override
    public void onClick(AbstractButton button, GuiScreen screen) {
        this.playersTab.playerList.setPageNumber(this.playersTab.playerList.getPageNumber() + 1);
        this.playersTab.layout();
    }

    @Override
    public void onClick(AbstractButton button) {
        this.playersTab.playerList.setPageNumber(this.playersTab.playerList.getPageNumber() + 1);
        this.playersTab.layout();
    }
}
