package ru.talvevo.advancedtab.gui.tabs;

import com.teltavel.client.gui.component.AbstractButton;

import net.minecraft.client.gui.GuiScreen;
import ru.talvevo.advancedtab.tab.TabConfig;

class CloseButton extends TabConfig {
    final TabBase owner;

    CloseButton(TabBase tabBase, String str, String str1, String str2, String str3, int i, String str4) {
        super(str, str1, str2, str3, i, str4);
        this.owner = tabBase;
    }

    @Override
    public void onClick(AbstractButton button, GuiScreen gui) {
        this.owner.field_146297_k.func_147108_a(gui);
    }

    @Override
    public void onClick(AbstractButton button) {
        this.owner.field_146297_k.func_147108_a(null);
    }
}
