package ru.talvevo.advancedtab.gui.tabs;

import com.teltavel.client.gui.component.AbstractButton;

import net.minecraft.client.gui.GuiScreen;
import ru.talvevo.advancedtab.tab.TabConfig;

class PrevPageButton extends TabConfig {
    final TabPlayersList owner;

    PrevPageButton(TabPlayersList list, String str, String str1, String str2, String str3, int i, String str4) {
        super(str, str1, str2, str3, i, str4);
        this.owner = list;
    }

    @Override
    public void onClick(AbstractButton button, GuiScreen gui) {
        TabPlayersList owner = this.owner;
        owner.playerList.setPageNumber(owner.playerList.getPageNumber() - 1);
    }

    @Override
    public void onClick(AbstractButton button) {
        TabPlayersList owner = this.owner;
        owner.playerList.setPageNumber(owner.playerList.getPageNumber() - 1);
    }
}
