package ru.talvevo.advancedtab.gui.tabs;

import com.gui.framework.core.input.ClickContext;
import net.minecraft.client.gui.GuiScreen;
import ru.talvevo.advancedtab.tab.TabConfig;

class PlayersNextPageButton extends TabConfig {
    final TabPlayersList playersTab;

    PlayersNextPageButton(TabPlayersList list, String id, String name, String title, String icon, int order, String tooltip) {
        super(id, name, title, icon, order, tooltip);
        this.playersTab = list;
    }

    @Override
    public void onClick(ClickContext context, GuiScreen screen) {
        this.playersTab.playerList.setPage(this.playersTab.playerList.getPage() + 1);
        this.playersTab.refreshList();
    }

    @Override
    public void onClick(ClickContext context) {
        this.playersTab.playerList.setPage(this.playersTab.playerList.getPage() + 1);
        this.playersTab.refreshList();
    }
}
