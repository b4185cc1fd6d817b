// Stand-in for Minecraft's SoundHandler (not Minecraft's code): there is no sound device, so nothing plays.
package net.minecraft.client.audio;

public class SoundHandler {
    public void func_147682_a(PositionedSoundRecord sound) {}
}
