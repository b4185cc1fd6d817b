// Stand-in for FML's FMLClientHandler (not FML's code).
package cpw.mods.fml.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;

public class FMLClientHandler {
    private static final FMLClientHandler INSTANCE = new FMLClientHandler();

    public static FMLClientHandler instance() {
        return INSTANCE;
    }

    public boolean isGUIOpen(Class<? extends GuiScreen> gui) {
        GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
        return screen != null && screen.getClass().equals(gui);
    }

    /**
     * Ignores the player; FML opens only non-null screens, for its own player.
     */
    public void displayGuiScreen(EntityPlayer player, GuiScreen gui) {
        Minecraft.func_71410_x().func_147108_a(gui);
    }
}
