// Stand-in for Minecraft's TextureManager (not Minecraft's code): binding looks the texture up at
// assets/<domain>/<path> on the classpath and logs a missing one once, as the game does.
package net.minecraft.client.renderer.texture;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final Set<String> missing = new HashSet<String>();

    public void func_110577_a(ResourceLocation location) {
        String path = "assets/" + location.domain + "/" + location.path;
        if (TextureManager.class.getClassLoader().getResource(path) == null && missing.add(path))
            System.out.println("[WARN] Failed to load texture: " + location);
    }
}
