// Stand-in for Minecraft's MathHelper (not Minecraft's code).
package net.minecraft.util;

public class MathHelper {
    public static int func_76125_a(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
