/*
 * Holds a rectangle of child widgets and passes drawing, ticking, clicks, releases and keys from
 * PanelScreen on to them, optionally clipping drawing to its area with a GL scissor box. Bounds
 * start at zero, so contains matches no point until setBounds runs. Only children that overlap the
 * panel vertically are drawn or clicked. A press stores the child that accepted it in
 * clickedElement, and the next mouseReleased finishes with that child and clears it.
 */
package com.teltavel.client.gui.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class Panel {
   protected final Minecraft minecraft = Minecraft.func_71410_x();
   /**
    * Raw list of Widget; every loop casts each element to Widget.
    */
   protected List children;
   protected int left;
   protected int right;
   protected int top;
   protected int bottom;
   protected int index;
   protected int padding;
   protected int scrollBarWidth;
   protected int contentHeight;
   protected int activeIndex;
   protected ScrollBar scrollBar;
   /**
    * Child that accepted the last press, held until mouseReleased clears it.
    */
   protected Widget clickedElement;
   protected boolean clipping;

   public Panel(ScrollBar scrollBar, int index, int padding) {
      this.scrollBar = scrollBar;
      this.index = index;
      this.padding = padding;
      this.children = new ArrayList();
      this.activeIndex = -1;
      this.clipping = true;
      // The bar's width is kept so draw can leave its strip out of the scissor box.
      if(scrollBar != null) {
         scrollBar.setContent(this);
         this.scrollBarWidth = scrollBar.width;
      }

   }

   public Panel() {
      this(null, 0, 0);
   }

   public void setBounds(int x, int y, int width, int height) {
      this.left = x;
      // Right and bottom are exclusive, matching the strict tests in contains.
      this.right = x + width;
      this.top = y;
      this.bottom = y + height;
      this.updateContentHeight();
      if(this.scrollBar != null) {
         this.scrollBar.setBounds(this.top, this.bottom);
         this.scrollBarWidth = this.scrollBar.width;
      }

   }

   public List getChildren() {
      return this.children;
   }

   public void addChildren(Widget... widgets) {
      Collections.addAll(this.children, widgets);
      this.updateContentHeight();
   }

   // Only scrollable widgets count toward the content height
   private void updateContentHeight() {
      int minY = Integer.MAX_VALUE;
      int maxY = Integer.MIN_VALUE;
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         Widget widget = (Widget)iterator.next();
         if(widget instanceof Scrollable) {
            if(widget.y < minY) {
               minY = widget.y;
            }

            if(widget.y + widget.height > maxY) {
               maxY = widget.y + widget.height;
            }
         }
      }

      // Example: Scrollable children at y 10 height 20 and y 40 height 30, with padding 5, give 70
      // - 10 + 5 = 65; with none, minY stays above maxY and the result is 0.
      this.contentHeight = minY > maxY?0:maxY - minY + this.padding;
   }

   public int getContentHeight() {
      return this.contentHeight;
   }

   public void tick() {
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         Widget widget = (Widget)iterator.next();
         widget.tick();
      }

   }

   public List draw(int mouseX, int mouseY, int scale) {
      if(this.clipping) {
         // Clip drawing to the panel area, leaving out the scroll bar
         GL11.glEnable(GL11.GL_SCISSOR_TEST);
         // glScissor measures y up from the lower-left corner, so the bottom edge is flipped
         // against field_71440_d; left 10, bottom 100 and scale 2 give x 20 and y field_71440_d -
         // 200.
         GL11.glScissor(this.left * scale, this.minecraft.field_71440_d - this.bottom * scale, (this.right - this.left - this.scrollBarWidth) * scale, (this.bottom - this.top) * scale);
      }

      ArrayList tooltips = new ArrayList();
      boolean hovered = this.contains(mouseX, mouseY);
      // Children do not see the mouse when it is outside the clipped area
      int childMouseX = !hovered && this.clipping?-1:mouseX;
      int childMouseY = !hovered && this.clipping?-1:mouseY;
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         Widget widget = (Widget)iterator.next();
         if(widget.overlapsY(this.top, this.bottom)) {
            widget.draw(childMouseX, childMouseY);
            tooltips.addAll(widget.getTooltipLines());
         }
      }

      if(this.clipping) {
         // Scissoring ends before the scroll bar draws, so the bar is not clipped and sees the
         // real mouse position.
         GL11.glDisable(GL11.GL_SCISSOR_TEST);
      }

      if(this.scrollBar != null && this.scrollBar.overlapsY(this.top, this.bottom)) {
         this.scrollBar.draw(mouseX, mouseY);
      }

      return tooltips;
   }

   public boolean contains(int x, int y) {
      return x >= this.left && y >= this.top && x < this.right && y < this.bottom;
   }

   public boolean mouseClicked(int mouseX, int mouseY) {
      if(this.contains(mouseX, mouseY)) {
         if(this.scrollBar != null && this.scrollBar.overlapsY(this.top, this.bottom) && this.scrollBar.contains(mouseX, mouseY)) {
            return true;
         } else {
            Iterator iterator = this.children.iterator();

            while(iterator.hasNext()) {
               Widget widget = (Widget)iterator.next();
               if(widget.overlapsY(this.top, this.bottom) && widget.mousePressed(mouseX, mouseY)) {
                  this.clickedElement = widget;
                  // Only the first visible child that accepts the press is kept, and it gets
                  // mouseReleased at once.
                  widget.mouseReleased(mouseX, mouseY);
                  break;
               }
            }

            // Any press inside the panel returns true even when no child took it, so PanelScreen
            // stops searching and makes this panel active.
            return true;
         }
      } else {
         return false;
      }
   }

   public void mouseReleased(int mouseX, int mouseY) {
      if(this.clickedElement != null) {
         // The held child gets mouseDragged with the release position, then is dropped so another
         // release does nothing.
         this.clickedElement.mouseDragged(mouseX, mouseY);
         this.clickedElement = null;
      }

   }

   public boolean keyTyped(char typedChar, int keyCode) {
      boolean handled = false;
      // Only the up and down arrows report handled; other keys fall through to the screen's
      // keyTyped.
      switch(keyCode) {
      case Keyboard.KEY_UP:
         handled = true;
         break;
      case Keyboard.KEY_DOWN:
         handled = true;
      }

      return handled;
   }

   public void setClipping(boolean clipping) {
      this.clipping = clipping;
   }

   public boolean isClipping() {
      return this.clipping;
   }

   public int getLeft() {
      return this.left;
   }

   public int getRight() {
      return this.right;
   }

   public int getTop() {
      return this.top;
   }

   public int getBottom() {
      return this.bottom;
   }
}
