// Stand-in for Minecraft 1.7.10's client (not Minecraft's code): one instance with an 854x480 display,
// its settings, the open screen and, while joined to a server, the player and the world.
package net.minecraft.client;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.profiler.Profiler;
import net.minecraft.world.World;

public class Minecraft {
    private static final Minecraft theMinecraft = new Minecraft();

    public int field_71443_c = 854;
    public int field_71440_d = 480;
    public final GameSettings field_71474_y = new GameSettings();
    public final FontRenderer field_71466_p = new FontRenderer();
    public final TextureManager field_71446_o = new TextureManager();
    public final Profiler field_71424_I = new Profiler();
    private final SoundHandler soundHandler = new SoundHandler();
    public GuiScreen field_71462_r;
    public EntityClientPlayerMP field_71439_g;
    public World field_71441_e;

    public static Minecraft func_71410_x() {
        return theMinecraft;
    }

    /**
     * Unlike the game, a null screen stays null even with no world loaded, where the game would
     * show its main menu. Mouse focus and sounds are also left alone.
     */
    public void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null)
            field_71462_r.func_146281_b();
        field_71462_r = screen;
        if (screen != null) {
            ScaledResolution resolution = new ScaledResolution(this, field_71443_c, field_71440_d);
            screen.func_146280_a(this, resolution.func_78326_a(), resolution.func_78328_b());
        }
    }

    public NetHandlerPlayClient func_147114_u() {
        return field_71439_g == null ? null : field_71439_g.field_71174_a;
    }

    public TextureManager func_110434_K() {
        return field_71446_o;
    }

    public SoundHandler func_147118_V() {
        return soundHandler;
    }
}
