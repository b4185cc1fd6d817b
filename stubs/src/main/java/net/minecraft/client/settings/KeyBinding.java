// Stand-in for Minecraft's KeyBinding (not Minecraft's code): the latest binding made for a key code owns
// it; the game loop reports presses and the held state through the static methods.
package net.minecraft.client.settings;

import java.util.HashMap;
import java.util.Map;

public class KeyBinding {
    private static final Map<Integer, KeyBinding> hash = new HashMap<Integer, KeyBinding>();
    private final int keyCode;
    private boolean pressed;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.keyCode = keyCode;
        hash.put(keyCode, this);
    }

    /** A press of the key: one more press for its binding to consume. */
    public static void func_74507_a(int keyCode) {
        KeyBinding binding = hash.get(keyCode);
        if (binding != null)
            binding.pressTime++;
    }

    /** The key is now held down, or not. */
    public static void func_74510_a(int keyCode, boolean pressed) {
        KeyBinding binding = hash.get(keyCode);
        if (binding != null)
            binding.pressed = pressed;
    }

    /** Consumes one press. */
    public boolean func_151468_f() {
        if (pressTime == 0)
            return false;
        pressTime--;
        return true;
    }

    public boolean func_151470_d() {
        return pressed;
    }
}
