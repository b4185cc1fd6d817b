// Stand-in for Minecraft's EntityPlayer (not Minecraft's code): name, world and position; openGui asks the
// mod's GUI handler for its client screen and shows it, as FML does.
package net.minecraft.entity.player;

import cpw.mods.fml.client.FMLClientHandler;
import cpw.mods.fml.common.network.NetworkRegistry;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.world.World;

public class EntityPlayer {
    private final String name;
    public World field_70170_p;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;

    public EntityPlayer(World world, String name) {
        this.field_70170_p = world;
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }

    public void openGui(Object mod, int id, World world, int x, int y, int z) {
        Object gui = NetworkRegistry.INSTANCE.getClientGuiElement(mod, id, this, world, x, y, z);
        if (gui instanceof GuiScreen)
            FMLClientHandler.instance().displayGuiScreen(this, (GuiScreen) gui);
    }
}
