/*
 * Button listener that sends its PanelScreen back to the parent screen on either form of click,
 * ignoring the button and screen arguments.
 */
package com.teltavel.client.gui.screen;

import com.teltavel.client.gui.component.AbstractButton;
import com.teltavel.client.gui.component.ScreenListener;

import net.minecraft.client.gui.GuiScreen;

public class BackListener implements ScreenListener {
   final PanelScreen panelScreen;

   public BackListener(PanelScreen panelScreen) {
      this.panelScreen = panelScreen;
   }

   @Override
   public void onClick(AbstractButton button) {
      this.panelScreen.returnToParent();
   }

   @Override
   public void onClick(AbstractButton button, GuiScreen screen) {
      this.panelScreen.returnToParent();
   }
}
