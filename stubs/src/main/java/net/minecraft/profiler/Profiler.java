// Stand-in for Minecraft's Profiler (not Minecraft's code): sections are not timed here.
package net.minecraft.profiler;

public class Profiler {
    public void func_76320_a(String name) {}

    public void func_76319_b() {}
}
