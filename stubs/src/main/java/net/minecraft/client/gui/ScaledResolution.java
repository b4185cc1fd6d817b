// Stand-in for Minecraft's ScaledResolution (not Minecraft's code): the automatic GUI scale, which grows
// while the display still holds 320x240 GUI pixels at the next factor.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    private final int scaleFactor;
    private final double scaledWidthD;
    private final double scaledHeightD;

    /**
     * Unlike Minecraft, the GUI scale setting is ignored and mc is unused.
     */
    public ScaledResolution(Minecraft mc, int width, int height) {
        int factor = 1;
        while (width / (factor + 1) >= 320 && height / (factor + 1) >= 240)
            factor++;
        scaleFactor = factor;
        scaledWidthD = (double) width / factor;
        scaledHeightD = (double) height / factor;
    }

    public int func_78326_a() {
        return (int) Math.ceil(scaledWidthD);
    }

    public int func_78328_b() {
        return (int) Math.ceil(scaledHeightD);
    }

    public double func_78327_c() {
        return scaledWidthD;
    }

    public double func_78324_d() {
        return scaledHeightD;
    }

    public int func_78325_e() {
        return scaleFactor;
    }
}
