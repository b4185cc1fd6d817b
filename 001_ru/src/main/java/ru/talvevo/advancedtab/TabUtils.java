/*
 * Shared helpers for the tab screen: edge coordinates worked out from a shared screen centre,
 * opening links in the system browser, and reading the connected players. Both player readers
 * first post a Forge overlay Pre event for PLAYER_LIST and back off if any listener cancels it.
 */
package ru.talvevo.advancedtab;

import com.teltavel.client.gui.component.Widget;

import java.awt.Desktop;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiPlayerInfo;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent.ElementType;
import net.minecraftforge.client.event.RenderGameOverlayEvent.Post;
import net.minecraftforge.client.event.RenderGameOverlayEvent.Pre;
import net.minecraftforge.common.MinecraftForge;

public class TabUtils {
   /**
    * Screen centre used by top, bottom, left and right; it starts at 0, so it must be set before
    * those helpers give useful results.
    */
   public static int centerX;
   public static int centerY;
   /**
    * Overwritten by each pre or post event fired here.
    */
   private static RenderGameOverlayEvent lastEvent;

   public static int top(int height, int offset) {
      return centerY - height / 2 + offset;
   }

   public static int bottom(int height, int offset) {
      return centerY + height / 2 + offset;
   }

   /**
    * Half the size is integer-divided: with centerX 200, width 101 and offset 0, left gives 150
    * and right gives 250, so an odd size loses one pixel.
    */
   public static int left(int width, int offset) {
      return centerX - width / 2 + offset;
   }

   public static int right(int width, int offset) {
      return centerX + width / 2 + offset;
   }

   public static void openUri(URI uri) {
      // When the desktop or its browse action is unavailable the call does nothing, and browse
      // failures are only printed.
      Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
      if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
         try {
            desktop.browse(uri);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public static void openUrl(URL url) {
      try {
         openUri(url.toURI());
      } catch (URISyntaxException e) {
         e.printStackTrace();
      }

   }

   // Returns the connected players sorted by name, or null if the player list overlay was cancelled.
   public static List getPlayerList() {
      NetHandlerPlayClient netHandler = Minecraft.func_71410_x().field_71439_g.field_71174_a;
      if (firePreEvent(ElementType.PLAYER_LIST)) {
         return null;
      } else {
         Minecraft.func_71410_x().field_71424_I.func_76320_a("playerList");
         List playerInfos = netHandler.field_147303_b;
         // Sorts the handler's own list in place, ignoring case, so its order changes for every
         // other reader of that list too.
         playerInfos.sort((Comparator<GuiPlayerInfo>) (first, second) -> first.field_78831_a.toLowerCase().compareTo(second.field_78831_a.toLowerCase()));
         Minecraft.func_71410_x().field_71424_I.func_76319_b();
         return playerInfos;
      }
   }

   public static String getPlayerCountText() {
      NetHandlerPlayClient netHandler;
      // A missing player throws an NPE here, which is reported as an empty count instead.
      try {
         netHandler = Minecraft.func_71410_x().field_71439_g.field_71174_a;
      } catch (NullPointerException e) {
         return "";
      }

      if (firePreEvent(ElementType.PLAYER_LIST)) {
         return "";
      } else {
         Minecraft.func_71410_x().field_71424_I.func_76320_a("playerList");
         String playerCount = String.valueOf(netHandler.field_147303_b.size());
         Minecraft.func_71410_x().field_71424_I.func_76319_b();
         return playerCount;
      }
   }

   // Returns true if a listener cancelled rendering of the given overlay element.
   private static boolean firePreEvent(ElementType type) {
      // Partial ticks 0 and mouse position 0,0 are passed, with the resolution taken from
      // Widget.getScaledResolution.
      lastEvent = new RenderGameOverlayEvent(0.0F, Widget.getScaledResolution(), 0, 0);
      return MinecraftForge.EVENT_BUS.post(new Pre(lastEvent, type));
   }

   public static void firePostEvent(ElementType type) {
      lastEvent = new RenderGameOverlayEvent(0.0F, Widget.getScaledResolution(), 0, 0);
      MinecraftForge.EVENT_BUS.post(new Post(lastEvent, type));
   }
}
