/*
 * Maps GUI ids for the mod's GUI handler: the server side builds nothing, and on the client id 0,
 * the id ServerCheckHandler opens, yields a new TabSecondaryList.
 */
package ru.talvevo.advancedtab.events;

import cpw.mods.fml.common.network.IGuiHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

import ru.talvevo.advancedtab.gui.tabs.TabSecondaryList;

public class GuiProxy implements IGuiHandler {
    public Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        return null;
    }

    public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        if (ID == 0)
            return new TabSecondaryList();
        return null;
    }
}
