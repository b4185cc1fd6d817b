// Stand-in for Minecraft's PositionedSoundRecord (not Minecraft's code): a GUI sound.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public class PositionedSoundRecord {
    /**
     * Sound and pitch are ignored here, whereas Minecraft's record keeps both.
     */
    public static PositionedSoundRecord func_147674_a(ResourceLocation sound, float pitch) {
        return new PositionedSoundRecord();
    }
}
