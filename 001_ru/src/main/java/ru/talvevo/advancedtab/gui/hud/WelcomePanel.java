/*
 * Draws a welcome panel: a header that greets the local player by display name at 1.5 times normal
 * text size, then the localized body text wrapped to the panel width. draw must fetch the font
 * renderer before drawHeader and drawBody run. drawBody relies on drawHeader having applied the
 * header scale, because it divides that scale back out before drawing any lines. The paging
 * members match the player list page but use a fixed count of 999.
 */
package ru.talvevo.advancedtab.gui.hud;

import com.teltavel.client.gui.component.Widget;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.StatCollector;

import org.lwjgl.opengl.GL11;

public class WelcomePanel
  extends Widget
{
  private FontRenderer fontRenderer = null;
  private int pageIndex = 0;
  private final int pageCount = 999;
  private final int entriesPerPage = 26;
  private final int columnCount = 2;
  private float textScale = 1.5F;
  
  public WelcomePanel()
  {
    super(null);
    setPageNumber(1);
  }
  
  public boolean isFirstPage()
  {
    return this.pageIndex == 0;
  }
  
  public boolean isLastPage()
  {
    return this.pageIndex >= pageCount - 1;
  }
  
  public int getPageNumber()
  {
    return pageIndex + 1;
  }
  
  public void setPageNumber(int number)
  {
    if (number < 1) {
      pageIndex = 0;
    } else {
      pageIndex = (number > pageCount ? (pageCount - 1) : number - 1);
    }
  }
  
  // Larger GUI scales fit fewer entries per page
  public int getScaledPageSize()
  {
    int scaleFactor = scaledResolution.func_78325_e();
    if (scaleFactor == 3) {
      return 3;
    }
    if (scaleFactor == 2) {
      return 5;
    }
    if (scaleFactor == 1) {
      return 9;
    }
    return 9;
  }
  
  @Override
  public void draw(int mouseX, int mouseY)
  {
    fontRenderer = mc.field_71466_p;
    drawHeader();
    drawBody();
  }
  
  private void drawHeader()
  {
    textScale = 1.5F;
    // This scale stays in effect into drawBody. Positions are divided by textScale so they land on
    // the intended screen spot; for example, a center of 300 at scale 1.5 becomes 200 in scaled
    // units.
    GL11.glScalef(textScale, textScale, textScale);
    fontRenderer.func_85187_a(
      StatCollector.func_74837_a("advancedtab.hello.header", mc.field_71439_g.getDisplayName()), 
      (int)((getX() + getScaledWidth() / 2) / textScale - 
      fontRenderer.func_78256_a(StatCollector.func_74837_a("advancedtab.hello.header", mc.field_71439_g.getDisplayName())) / 2), 
      (int)((getY() + (int)(getScaledHeight() * 0.03D)) / textScale), 
      16777120, false);
  }
  
  @Override
  public boolean mousePressed(int mouseX, int mouseY)
  {
    return false;
  }
  
  public void drawBody()
  {
    float offset = 0.0F;
    // This undoes the header scale, so it only comes out right when drawHeader ran just before
    // with the same textScale.
    GL11.glScalef(1.0F / textScale, 1.0F / textScale, 1.0F / textScale);
    // Paragraphs in the localized text are separated by backslashes
    for (String line : StatCollector.func_74837_a("advancedtab.hello.text").split("\\\\")) {
      // Each paragraph wraps to 98% of the panel width.
      for (String wrapped : (List<String>) fontRenderer.func_78271_c(line, (int)(getScaledWidth() * 0.98D))) {
        // Empty wrapped pieces are skipped and take up no vertical space.
        if (!wrapped.isEmpty()) {
          fontRenderer.func_78276_b(
            wrapped, 
            getX() + (int)(getScaledWidth() * 0.025D), 
            getY() + (int)(getScaledHeight() * (0.15D + offset)), 
            16777120);
          // Each drawn line moves down 5% of the panel height from a start at 15%, so the fourth
          // line drawn starts at 30%.
          offset = (float)(offset + 0.05D);
        }
      }
    }
  }
}
