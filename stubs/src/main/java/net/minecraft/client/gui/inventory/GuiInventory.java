// Stand-in for Minecraft's inventory screen (not Minecraft's code): a plain screen built with the player.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;

public class GuiInventory extends GuiScreen {
    /**
     * Unlike Minecraft, player is ignored and no inventory container is built.
     */
    public GuiInventory(EntityPlayer player) {}
}
