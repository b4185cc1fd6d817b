/*
 * Abstract GuiScreen that keeps an ordered list of Panels and fans its drawing, tick, mouse and
 * key events out to them. Subclasses supply initialize, run once on the first func_73866_w_;
 * layout, run on every func_73866_w_; and onReopen, run only when func_146281_b has marked the
 * screen closed since. A left click makes the first panel that claims it the activePanel, which
 * then gets each key before the screen's own keyTyped. Tooltips gathered from all panels are drawn
 * last.
 */
package com.teltavel.client.gui.screen;

import com.teltavel.client.gui.component.Panel;
import com.teltavel.client.gui.component.Widget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.util.MathHelper;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public abstract class PanelScreen extends GuiScreen {
   private GuiScreen parentScreen;
   private boolean initialized;
   private boolean closed;
   protected List panels;
   /**
    * Panel that last claimed a left click; null until one does, and unchanged by clicks outside
    * every panel.
    */
   protected Panel activePanel;

   public PanelScreen(GuiScreen parentScreen) {
      this.parentScreen = parentScreen;
      this.panels = new ArrayList();
   }

   protected abstract void layout();

   protected abstract void initialize();

   protected abstract void onReopen();

   public GuiScreen getParentScreen() {
      return this.parentScreen;
   }

   public List getPanels() {
      return this.panels;
   }

   public void returnToParent() {
      this.field_146297_k.func_147108_a(this.parentScreen);
   }

   /**
    * Empty fallback for keys the active panel leaves unhandled; a subclass may override it.
    */
   protected void keyTyped(char typedChar, int keyCode) {
   }

   protected void drawBackground() {
      this.func_146276_q_();
   }

   public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
      this.drawBackground();
      ArrayList tooltips = new ArrayList();
      ScaledResolution resolution = new ScaledResolution(this.field_146297_k, this.field_146297_k.field_71443_c, this.field_146297_k.field_71440_d);
      // This factor lets each panel turn GUI coordinates into the pixel units glScissor needs.
      int scale = resolution.func_78325_e();
      Iterator iterator = this.panels.iterator();

      while(iterator.hasNext()) {
         Panel panel = (Panel)iterator.next();
         tooltips.addAll(panel.draw(mouseX, mouseY, scale));
      }

      iterator = tooltips.iterator();

      // Tooltips are drawn after all panels so they stay on top
      while(iterator.hasNext()) {
         // Each tooltip entry is cast to Widget and drawn with the current mouse position.
         Widget widget = (Widget)iterator.next();
         widget.draw(mouseX, mouseY);
      }

   }

   public void func_73876_c() {
      Iterator iterator = this.panels.iterator();

      while(iterator.hasNext()) {
         Panel panel = (Panel)iterator.next();
         panel.tick();
      }

   }

   protected void func_73864_a(int mouseX, int mouseY, int button) {
      // Only button 0 is routed; panels are asked in list order and the search stops at the first
      // that returns true.
      if(button == 0) {
         Iterator iterator = this.panels.iterator();

         while(iterator.hasNext()) {
            Panel panel = (Panel)iterator.next();
            if(panel.mouseClicked(mouseX, mouseY)) {
               this.activePanel = panel;
               return;
            }
         }
      }

   }

   protected void func_146286_b(int mouseX, int mouseY, int button) {
      if(button == 0) {
         Iterator iterator = this.panels.iterator();

         while(iterator.hasNext()) {
            Panel panel = (Panel)iterator.next();
            // Every panel gets the release; only one holding a pressed child acts on it.
            panel.mouseReleased(mouseX, mouseY);
         }
      }

   }

   @SuppressWarnings("unused")
public void func_146274_d() {
      super.func_146274_d();
      int wheel = Mouse.getEventDWheel();
      if(wheel != 0) {
         int mouseX = Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c;
         int mouseY = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;
         int found = 0;
         MathHelper.func_76125_a(wheel, -5, 5);
         Iterator iterator = this.panels.iterator();

         while(iterator.hasNext()) {
            Panel panel = (Panel)iterator.next();
            if(panel.contains(mouseX, mouseY)) {
               found = 1;
               break;
            }
         }

      }
   }

   public void func_73869_a(char typedChar, int keyCode) {
      boolean handled = false;
      // Keys go to the active panel first; with none, or when it returns false, the screen's
      // keyTyped runs.
      if(this.activePanel != null) {
         handled = this.activePanel.keyTyped(typedChar, keyCode);
      }

      if(!handled) {
         this.keyTyped(typedChar, keyCode);
      }

   }

   public void func_73866_w_() {
      Keyboard.enableRepeatEvents(true);
      // initialize runs only on the first opening, and always before layout.
      if(!this.initialized) {
         this.initialize();
         this.initialized = true;
      }

      this.layout();
      // closed is set only by func_146281_b, so onReopen runs on a later opening, after layout,
      // and the flag is then cleared.
      if(this.closed) {
         this.onReopen();
         this.closed = false;
      }

   }

   public void drawCenteredString(FontRenderer renderer, String text, int centerX, int y, int color) {
      // Halves the width with integer division: a 41-wide string centred at 100 starts at x 100 -
      // 20 = 80.
      renderer.func_78276_b(text, centerX - renderer.func_78256_a(text) / 2, y, color);
   }

   public void func_146281_b() {
      // Marks the screen closed for the next func_73866_w_ and turns off the key repeat that
      // func_73866_w_ enabled.
      this.closed = true;
      Keyboard.enableRepeatEvents(false);
   }

   public void setParentScreen(GuiScreen parentScreen) {
      this.parentScreen = parentScreen;
   }
}
