// Stand-in for Minecraft's GameSettings (not Minecraft's code): the player-list binding (TAB) and the
// registered key bindings.
package net.minecraft.client.settings;

public class GameSettings {
    public KeyBinding field_74321_H = new KeyBinding("key.playerlist", 15, "key.categories.multiplayer");
    public KeyBinding[] field_74324_K = {field_74321_H};
}
