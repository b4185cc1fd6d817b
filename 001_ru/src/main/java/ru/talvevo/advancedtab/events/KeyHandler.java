/*
 * Moves the "key.playerlist" binding to F6 and registers an advanced-tab binding on TAB. On each
 * key input it toggles a TabsScreen: the screen opens when none is shown and the binding fires,
 * and closes when it is shown and the binding is pressed or held.
 */
package ru.talvevo.advancedtab.events;

import cpw.mods.fml.client.FMLClientHandler;
import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

import ru.talvevo.advancedtab.gui.tabs.TabsScreen;

public class KeyHandler {
    private final KeyBinding keyAdvanced;
    private final Minecraft mc = Minecraft.func_71410_x();

    public KeyHandler() {
        // Replacing the game setting's binding object frees TAB for the advanced binding created
        // on the next line.
        mc.field_71474_y.field_74321_H = new KeyBinding("key.playerlist", Keyboard.KEY_F6, "key.categories.multiplayer");
        this.keyAdvanced = new KeyBinding("key.advanced.tab", Keyboard.KEY_TAB, "key.categories.multiplayer");
        ClientRegistry.registerKeyBinding(this.keyAdvanced);
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        if (!FMLClientHandler.instance().isGUIOpen(TabsScreen.class)) {
            if (this.keyAdvanced.func_151468_f())
                this.mc.func_147108_a(new TabsScreen(this.mc.field_71462_r));
        } else if (this.keyAdvanced.func_151468_f() || this.keyAdvanced.func_151470_d()) {
            this.mc.func_147108_a(null);
        }
    }
}
