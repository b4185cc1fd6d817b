/*
 * Click callback for a button, with or without an accompanying GuiScreen.
 */
package com.teltavel.client.gui.component;

import net.minecraft.client.gui.GuiScreen;

public interface ScreenListener {
   void onClick(AbstractButton button);

   void onClick(AbstractButton button, GuiScreen screen);
}
