/*
 * Draws a clickable logo that switches to a hover image while the mouse is over it and opens the
 * configured logo URL when clicked. draw turns on alpha blending and turns off depth and alpha
 * testing. It then binds one of the two textures, stretches it over the widget's scaled box and
 * re-enables those states. mousePressed uses the same contains test as the hover swap, so the
 * clickable area is exactly the drawn area.
 */
package ru.talvevo.advancedtab.gui.hud;

import com.teltavel.client.gui.component.Widget;

import java.net.MalformedURLException;
import java.net.URL;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.talvevo.advancedtab.TabUtils;
import ru.talvevo.advancedtab.config.AdvancedTabConfig;

public class LogoButton
  extends Widget
{
  public static final ResourceLocation logoTexture = new ResourceLocation(
    "advancedtab", "textures/gui/logo.png");
  public static final ResourceLocation logoHoverTexture = new ResourceLocation(
    "advancedtab", "textures/gui/logo-hover.png");
  
  public LogoButton(GuiScreen parentScreen)
  {
    super(parentScreen);
  }
  
  @Override
  public void draw(int mouseX, int mouseY)
  {
    GL11.glEnable(GL11.GL_BLEND);
    GL11.glDisable(GL11.GL_DEPTH_TEST);
    GL11.glDepthMask(true);
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    GL11.glDisable(GL11.GL_ALPHA_TEST);
    // The hover image shows only where a press will also open the link, because both use this
    // contains check.
    if (contains(mouseX, mouseY)) {
      mc.func_110434_K().func_110577_a(logoHoverTexture);
    } else {
      mc.func_110434_K().func_110577_a(logoTexture);
    }
    Tessellator tessellator = Tessellator.field_78398_a;
    tessellator.func_78382_b();
    // The corners go bottom-left, bottom-right, top-right, top-left with texture coordinates from
    // 0 to 1, so the whole image is stretched to the scaled width and height. All four corners sit
    // at depth -90.
    tessellator.func_78374_a(getX(), getY() + getScaledHeight(), -90.0D, 
      0.0D, 1.0D);
    tessellator.func_78374_a(getX() + getScaledWidth(), getY() + 
      getScaledHeight(), -90.0D, 1.0D, 1.0D);
    tessellator.func_78374_a(getX() + getScaledWidth(), getY(), -90.0D, 1.0D, 
      0.0D);
    tessellator.func_78374_a(getX(), getY(), -90.0D, 0.0D, 0.0D);
    tessellator.func_78381_a();
    GL11.glDepthMask(true);
    GL11.glEnable(GL11.GL_DEPTH_TEST);
    GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    GL11.glDisable(GL11.GL_BLEND);
    GL11.glEnable(GL11.GL_ALPHA_TEST);
    GL11.glEnable(GL11.GL_DEPTH_TEST);
  }
  
  @Override
  public boolean mousePressed(int mouseX, int mouseY)
  {
    if (contains(mouseX, mouseY)) {
      try
      {
        // A malformed configured URL is only printed, and the click then does nothing.
        TabUtils.openUrl(new URL(AdvancedTabConfig.logoUrl));
      }
      catch (MalformedURLException e)
      {
        e.printStackTrace();
      }
    }
    // The method returns false even after the link is opened.
    return false;
  }
}
