/*
 * Draws the player list's background frame with a logo button and a centered title showing the
 * player count, and works out where tab elements sit inside that frame. updateLayout must run
 * before drawing or placing elements. It rebuilds the scaled resolution from the window size and
 * recomputes the static columnGap and rowGap. It also centers the frame and places the logo
 * centered horizontally, straddling the top edge. getElementX and getElementY read those static
 * gaps, so every overlay shares them.
 */
package ru.talvevo.advancedtab.gui.hud;

import com.teltavel.client.gui.component.Widget;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;
import net.minecraftforge.client.event.RenderGameOverlayEvent.ElementType;

import ru.talvevo.advancedtab.TabUtils;
import ru.talvevo.advancedtab.config.AdvancedTabConfig;
import ru.talvevo.advancedtab.tab.TabConfig;
import ru.talvevo.advancedtab.tab.TabWidget;

public class PlayerListOverlay
  extends Widget
{
  public static final ResourceLocation backgroundTexture = new ResourceLocation(
    "advancedtab", "textures/gui/guimain.png");
  private final LogoButton logo;
  public static double columnGap = 0.0D;
  public static double rowGap = 0.0D;
  
  public PlayerListOverlay(GuiScreen parentScreen)
  {
    super(parentScreen);
    // The frame and the logo each take their size from the config as scale factors.
    scaler.scaleY = AdvancedTabConfig.tabHeight;
    scaler.scaleX = AdvancedTabConfig.tabWidth;
    logo = new LogoButton(parentScreen);
    logo.scaler.scaleY = AdvancedTabConfig.logoHeight;
    logo.scaler.scaleX = AdvancedTabConfig.logoWidth;
  }
  
  @Override
  public void draw(int mouseX, int mouseY)
  {
    drawTexture(backgroundTexture);
    String countText = TabUtils.getPlayerCountText();
    logo.draw(mouseX, mouseY);
    // The title is centered by subtracting half its rendered width from the frame's midpoint, and
    // it sits 12% of the height below the top.
    mc.field_71466_p.func_85187_a(
      StatCollector.func_74837_a("advancedtab.titles.players", countText), 
      getX() + 
      getScaledWidth() / 2 - 
      mc.field_71466_p.func_78256_a(StatCollector.func_74837_a("advancedtab.titles.players", countText)) / 2, 
      getY() + (int)(getScaledHeight() * 0.12D), 
      16777120, false);
    // The post event fires only when the count text is not empty.
    if (!countText.isEmpty()) {
      TabUtils.firePostEvent(ElementType.PLAYER_LIST);
    }
  }
  
  @Override
  public boolean mousePressed(int mouseX, int mouseY)
  {
    logo.mousePressed(mouseX, mouseY);
    return false;
  }
  
  public int getElementX(TabWidget element)
  {
    // Any side other than RIGHT is left-aligned one column gap in from the frame's left edge.
    // RIGHT puts the element's right edge one gap in from the frame's right edge.
    switch (element.getInfo().getSide())
    {
    default: 
      return getX() + (int)(getScaledResolution().func_78327_c() * columnGap);
    case RIGHT: 
      return 
        getX() + getScaledWidth() - (int)(getScaledResolution().func_78327_c() * columnGap) - 
        element.getScaledWidth();
    }
  }
  
  public int getElementY(TabWidget element)
  {
    // Rows count from 1 below the logo's lower half, and row r starts after r-1 element heights
    // plus r row gaps. For example, row 2 with height 20 and a 5-pixel gap sits at top + logo/2 +
    // 20 + 10. Row 0 or below is pinned to the bottom, one gap above the frame's lower edge.
    if (element.getInfo().getRow() > 0) {
      return 
        getY() + logo.getScaledHeight() / 2 + element.getScaledHeight() * (element.getInfo().getRow() - 1) + 
        (int)(getScaledResolution().func_78324_d() * rowGap) * 
        element.getInfo().getRow();
    }
    return 
      getY() + getScaledHeight() - (int)(getScaledResolution().func_78324_d() * rowGap) - 
      element.getScaledHeight();
  }
  
  public void updateLayout()
  {
    setScaledResolution(new ScaledResolution(mc, 
      mc.field_71443_c, 
      mc.field_71440_d));
    TabUtils.centerX = (getScaledResolution().func_78326_a() / 2);
    TabUtils.centerY = (getScaledResolution().func_78328_b() / 2);
    // The gap is what is left after two default-scale columns, split three ways, plus 1% of the
    // width. For example, width 0.8 and default 0.3 give 0.2/3 + 0.008 ≈ 0.0747 of the screen
    // width.
    columnGap = (scaler.scaleX - TabConfig.getDefaultScale() * 2.0D) / 3.0D + scaler.scaleX * 0.01D;
    
    rowGap = TabConfig.getMinScale() / 2.0D;
    setPosition(
      TabUtils.left(getScaledWidth(), 0), 
      TabUtils.top(getScaledHeight(), 0));
    // Half of the logo sits above the frame's top edge.
    logo.setPosition(
      TabUtils.left(logo.getScaledWidth(), 0), 
      getY() - logo.getScaledHeight() / 2);
  }
}
