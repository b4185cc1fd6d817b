// Stand-in for Minecraft's Gui (not Minecraft's code): rectangles and textures go to the renderer, which
// is not rebuilt; centred text goes to the font renderer.
package net.minecraft.client.gui;

public class Gui {
    protected float field_73735_i;

    public static void func_73734_a(int left, int top, int right, int bottom, int color) {}

    public void func_73729_b(int x, int y, int u, int v, int width, int height) {}

    public void func_73732_a(FontRenderer font, String text, int centerX, int y, int color) {
        font.func_78261_a(text, centerX - font.func_78256_a(text) / 2, y, color);
    }
}
