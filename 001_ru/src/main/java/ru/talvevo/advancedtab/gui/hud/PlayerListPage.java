/*
 * Draws one page of online players as a two-column grid of 26 cells showing formatted names, then
 * fires the post event for the player list element. pageIndex is zero-based, while the page
 * numbers callers see are one-based. drawPlayers recomputes pageCount from the current list on
 * each draw. isLastPage and setPageNumber therefore clamp against the count from the previous
 * draw, which starts at 999.
 */
package ru.talvevo.advancedtab.gui.hud;

import com.teltavel.client.gui.component.Widget;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiPlayerInfo;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraftforge.client.event.RenderGameOverlayEvent.ElementType;

import org.lwjgl.opengl.GL11;

import ru.talvevo.advancedtab.TabUtils;
import ru.talvevo.advancedtab.config.AdvancedTabConfig;
import ru.talvevo.advancedtab.tab.TabConfig;

public class PlayerListPage
  extends Widget
{
  private int pageIndex = 0;
  private int pageCount = 999;
  
  public PlayerListPage()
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
    // The >= test means an index left past the end after the list shrinks still counts as the last
    // page.
    return this.pageIndex >= this.pageCount - 1;
  }
  
  public int getPageNumber()
  {
    return this.pageIndex + 1;
  }
  
  public void setPageNumber(int number)
  {
    // Numbers below 1 clamp to the first page and numbers above pageCount clamp to the last one.
    // For example, with 3 pages, asking for 5 gives index 2.
    if (number < 1) {
      this.pageIndex = 0;
    } else {
      this.pageIndex = (number > this.pageCount ? this.pageCount - 1 : 
        number - 1);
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
    drawPlayers();
  }
  
  @Override
  public boolean mousePressed(int mouseX, int mouseY)
  {
    return false;
  }
  
  public void drawPlayers()
  {
    // Heights are fractions of the screen height: 88% of the tab minus three minimum scales, split
    // into 13 rows (26 players over 2 columns).
    double drawableAreaHeight = AdvancedTabConfig.tabHeight * 0.88D - TabConfig.getMinScale() * 3.0D;
    int columns = 2;
    int maxPlayerCount = 26;
    double rowHeight = drawableAreaHeight / (maxPlayerCount / columns);
    FontRenderer fontRenderer = mc.field_71466_p;
    List players = TabUtils.getPlayerList();
    if (players == null) {
      return;
    }
    int playerCount = players.size();
    int columnWidth = getScaledWidth() / columns;
    // There is at least one page even with no players. For example, 27 players give ceil(27/26) =
    // 2 pages.
    this.pageCount = Math.max(1, (int)Math.ceil(playerCount / (double)maxPlayerCount));
    func_73734_a(getX(), getY(), getX() + columnWidth * columns, 
      getY() + (int)(getScaledResolution().func_78328_b() * drawableAreaHeight), 
      Integer.MIN_VALUE);
    // Each of the 26 cells on the page gets a background even when empty, so a partly filled last
    // page keeps the full grid shape.
    for (int i = maxPlayerCount * this.pageIndex; 
      i < maxPlayerCount * (this.pageIndex + 1); i++)
    {
      // Even indices fill the left column and odd ones the right. The row is the offset within the
      // page divided by 2, so index 29 on page index 1 is offset 3, which is row 1 in the right
      // column.
      int x = getX() + i % columns * columnWidth;
      int y = getY() + (
        i - maxPlayerCount * this.pageIndex) / columns * (
        int)(getScaledResolution().func_78328_b() * rowHeight);
      // Each cell is one pixel narrower than its column and 87% of a row tall, which leaves
      // visible gaps between cells.
      func_73734_a(x, y, x + columnWidth - 1, 
        y + (int)(getScaledResolution().func_78328_b() * rowHeight * 0.87D), 
        553648127);
      GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
      GL11.glEnable(GL11.GL_ALPHA_TEST);
      // A name is drawn only for indices inside the list, placed 15% of a row below the cell top
      // and formatted through ScorePlayerTeam with the team the world scoreboard gives for that
      // name.
      if ((i < players.size()) && (i >= 0))
      {
        GuiPlayerInfo player = (GuiPlayerInfo)players.get(i);
        fontRenderer.func_78261_a(
          ScorePlayerTeam.func_96667_a(
          mc.field_71441_e.func_96441_U().func_96509_i(player.field_78831_a), 
          player.field_78831_a), 
          x + 1, y + 
          (int)(getScaledResolution().func_78328_b() * rowHeight * 
          0.15D), 16777215);
      }
    }
    TabUtils.firePostEvent(ElementType.PLAYER_LIST);
  }
}
