package com.teltavel.client.gui.component;

import net.minecraft.client.gui.GuiScreen;

public interface ScreenListener {
   void onBack(AbstractButton button);

   void onBack(AbstractButton button, GuiScreen screen);
}
