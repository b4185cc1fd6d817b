/*
 * Binds Tab to open and close the TabMain screen and replaces the field_74321_H setting with a new
 * binding on F6, taking every name and label from decryptString.
 */
package ru.talvevo.advancedtab.common;

import cpw.mods.fml.client.FMLClientHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.registry.LanguageRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

import ru.talvevo.advancedtab.gui.tabs.TabMain;

public class EventHandlerKeyTab {
	private final KeyBinding ecTabGUI;
	private Minecraft mc = Minecraft.func_71410_x();

	public EventHandlerKeyTab() {
		this.mc.field_71474_y.field_74321_H = 
		new KeyBinding(EventHandlerKeyTab$ModGuiHandler.decryptString(""), Keyboard.KEY_F6, EventHandlerKeyTab$ModGuiHandler.decryptString(""));
		this.ecTabGUI = new KeyBinding(EventHandlerKeyTab$ModGuiHandler.decryptString(""), Keyboard.KEY_TAB, EventHandlerKeyTab$ModGuiHandler.decryptString(""));
		LanguageRegistry.instance().addStringLocalization(EventHandlerKeyTab$ModGuiHandler.decryptString(""), EventHandlerKeyTab$ModGuiHandler.decryptString(""));
	}

	@SubscribeEvent
	public void onKeyInput(InputEvent.KeyInputEvent event) {
		// Closed: a true func_151468_f opens TabMain over mc.field_71462_r; open: either check
		// true passes null to func_147108_a.
		if(!FMLClientHandler.instance().isGUIOpen(TabMain.class)) {
			if(this.ecTabGUI.func_151468_f())
				mc.func_147108_a(new TabMain(mc.field_71462_r)); 
		} else if(this.ecTabGUI.func_151468_f() || this.ecTabGUI.func_151470_d()) {
			mc.func_147108_a(null); 
		}
	}
}
