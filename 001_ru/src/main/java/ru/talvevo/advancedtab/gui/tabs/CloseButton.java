/*
 * A button config tied to a TabBase whose clicks call the owner's field_146297_k.func_147108_a,
 * passing the click's GuiScreen or, without one, null.
 */
package ru.talvevo.advancedtab.gui.tabs;

import com.teltavel.client.gui.component.AbstractButton;

import net.minecraft.client.gui.GuiScreen;
import ru.talvevo.advancedtab.tab.TabConfig;

class CloseButton extends TabConfig {
    final TabBase owner;

    CloseButton(TabBase tabBase, String title, String value, String type, String color, int row, String side) {
        super(title, value, type, color, row, side);
        this.owner = tabBase;
    }

    @Override
    public void onClick(AbstractButton button, GuiScreen gui) {
        this.owner.field_146297_k.func_147108_a(gui);
    }

    @Override
    public void onClick(AbstractButton button) {
        // The one-argument overload passes null where the other passes the given screen.
        this.owner.field_146297_k.func_147108_a(null);
    }
}
