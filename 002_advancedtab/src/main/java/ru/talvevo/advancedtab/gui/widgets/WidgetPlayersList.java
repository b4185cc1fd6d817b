/*
 * Draws a paged, two-column list of players' team-formatted names inside a GUI widget, recomputing
 * the page count from the list size on every render. Some values are reached through method
 * handles rather than direct calls: the scale factor, the player list, the page-count rounding and
 * the final overlay draw. Each handle is linked on first use by the private bootstrap routine and
 * cached in a CallSiteCell slot. Later calls reuse that handle, or rethrow the linkage error
 * stored for that slot.
 */
package ru.talvevo.advancedtab.gui.widgets;

import com.mcf.davidee.guilib.core.Widget;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiPlayerInfo;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.lwjgl.opengl.GL11;

import ru.talvevo.advancedtab.config.ConfigMain;

public class WidgetPlayersList extends Widget {
   /**
    * Zero-based internally, while getPage and setPage speak one-based; pages starts at 999, so
    * setPage is effectively unclamped until renderPlayerList first recomputes it.
    */
   private int page = 0;
   private int pages = 999;

   public WidgetPlayersList() {
      super(null);
      // Page 1 maps to internal page 0.
      this.setPage(1);
   }

   public boolean isFirstPage() {
      return this.page == 0;
   }

   public boolean isLastPage() {
      // With pages = 3, internal page 2 (shown as page 3) is the last.
      return this.page >= this.pages - 1;
   }

   public int getPage() {
      return this.page + 1;
   }

   /**
    * Converts a one-based page to zero-based and clamps it: n below 1 gives 0; with pages = 3, n =
    * 5 gives 2, and n = 2 gives 1.
    */
   public void setPage(int n) {
      if(n < 1) {
         this.page = 0;
      } else {
         this.page = n > this.pages?this.pages - 1:n - 1;
      }

   }

   public int realStringHeight() {
      int scl = scaled.func_78325_e();
      // Maps scale values 3, 2 and 1 to heights 3, 5 and 9; any other value also yields 9.
      return scl == 3?3:(scl == 2?5:(scl == 1?9:9));
   }

   @Override
   public void draw(int mouseX, int mouseY) {
      this.renderPlayerList();
   }

   @Override
   public boolean click(int x, int y) {
      // The list never consumes clicks.
      return false;
   }

   public void renderPlayerList() {
      // Fraction of the display height used by the list, for example mainTabHeightPerc 0.5 and
      // scaleFactor() 0.02 give 0.44 - 0.06 = 0.38.
      double heightPerc = ConfigMain.mainTabHeightPerc * 0.88D - scaleFactor() * 3.0D;
      int columns = 2;
      int perPage = 26;
      // 26 / 2 = 13 rows, so each row gets heightPerc / 13 of the display height.
      double height = heightPerc / (double)(perPage / columns);
      FontRenderer font = this.mc.field_71466_p;
      List playerList = players();
      // With no list nothing is drawn and pages keeps its previous value.
      if(playerList == null) {
         return;
      }
      int size = playerList.size();
      int columnWidth = this.getWidth() / columns;
      // pageCount receives the fractional page count, for example 30 players give 30 / 26 ≈ 1.154;
      // the result is truncated to int and never drops below 1.
      this.pages = Math.max(1, (int)pageCount(size / (double)perPage));
      func_73734_a(this.getX(), this.getY(), this.getX() + columnWidth * columns, this.getY() + (int)(this.getScaledDisplay().func_78328_b() * heightPerc), Integer.MIN_VALUE);

      // Walks the global indices of the current page, so internal page 1 covers 26 through 51.
      for(int i = perPage * this.page; i < perPage * (this.page + 1); ++i) {
         // Even indices go left and odd right; the row is the offset within the page divided by 2,
         // so offset 5 sits in column 1, row 2.
         int column = i % columns;
         int x = this.getX() + column * columnWidth;
         int y = this.getY() + (i - perPage * this.page) / columns * (int)(this.getScaledDisplay().func_78328_b() * height);
         // Each cell is one pixel narrower than its column and 87% of the row height, leaving gaps
         // between cells.
         func_73734_a(x, y, x + columnWidth - 1, y + (int)(this.getScaledDisplay().func_78328_b() * height * 0.87D), 553648127);
         GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
         GL11.glEnable(GL11.GL_ALPHA_TEST);
         // Slots past the end of the list still get an empty cell; only the name is skipped.
         if(i < playerList.size() && i >= 0) {
            GuiPlayerInfo info = (GuiPlayerInfo)playerList.get(i);
            // The team is looked up by info.field_78831_a, and that same string is then formatted
            // with the team to give the drawn name.
            ScorePlayerTeam team = this.mc.field_71441_e.func_96441_U().func_96509_i(info.field_78831_a);
            String name = ScorePlayerTeam.func_96667_a(team, info.field_78831_a);
            // Text starts one pixel in and 15% of a row down from the cell top.
            font.func_78261_a(name, x + 1, y + (int)(this.getScaledDisplay().func_78328_b() * height * 0.15D), 16777215);
         }
      }

      // Runs after every cell has been drawn, with the player-list overlay element type.
      drawElement(RenderGameOverlayEvent.ElementType.PLAYER_LIST);
   }

   // Decodes the encoded target description and links it to a constant call site
   private static Object bootstrap(MethodHandles.Lookup _L, String name, MethodType type, String secret) {
      // state is set to 2 at the top of the try, so the loop runs once: success returns a call
      // site, and any exception exits to the BootstrapMethodError below.
      int index = 0;
      Object result = null;
      int state = 0;
      Exception lastError = null;

      while(state == 0) {
         MethodHandle var4;
         try {
            state = 2;
            int sbi2 = 0;
            int sbi3 = 0;
            int sbi4 = 0;
            int sbi1 = 0;
            int[] idKey = new int[4];
            char[] app = name.toCharArray();
            // The key packs the first eight chars of name two per int, so a shorter name throws
            // inside the try and ends in BootstrapMethodError.
            idKey[0] = app[1] << 16 | app[0];
            idKey[1] = app[3] << 16 | app[2];
            idKey[2] = app[5] << 16 | app[4];
            idKey[3] = app[7] << 16 | app[6];
            char[] sca = secret.toCharArray();
            int len = sca.length;

            // At every eighth char the four accumulators advance through 48 mixing rounds driven
            // by the key; each char is then XORed with 16 bits of one accumulator, chosen by its
            // position modulo 8.
            for(int ix = 0; ix < len; ++ix) {
               int i;
               if(ix % 8 == 0) {
                  for(i = 0; i <= 47; ++i) {
                     sbi3 += sbi2 + (sbi2 << 6 ^ sbi2 >> 8) + (idKey[i % 4] + i);
                     sbi2 += sbi3 + (sbi3 << 6 ^ sbi3 >> 8) + (idKey[i % 4] + i);
                     sbi1 += sbi4 + (sbi4 << 6 ^ sbi4 >> 8) + (idKey[i % 4] + i);
                     sbi4 += sbi1 + (sbi1 << 6 ^ sbi1 >> 8) + (idKey[i % 4] + i);
                  }
               }

               switch(ix % 8) {
               case 0:
                  sca[ix] = (char)(sca[ix] ^ sbi2 >> 16);
                  break;
               case 1:
                  sca[ix] = (char)(sca[ix] ^ sbi3);
                  break;
               case 2:
                  sca[ix] = (char)(sca[ix] ^ sbi4 >> 16);
                  break;
               case 3:
                  sca[ix] = (char)(sca[ix] ^ sbi1);
                  break;
               case 4:
                  sca[ix] = (char)(sca[ix] ^ sbi2 >> 16);
                  break;
               case 5:
                  sca[ix] = (char)(sca[ix] ^ sbi3);
                  break;
               case 6:
                  sca[ix] = (char)(sca[ix] ^ sbi4 >> 16);
                  break;
               case 7:
                  sca[ix] = (char)(sca[ix] ^ sbi1);
                  break;
               default:
                  break;
               }
            }

            // Decoded layout: char 0 is the kind, char 1 the owner name length, and the owner name
            // starts at index 2; for example, with sca[1] = 5 the name length sits at index 7, the
            // member name starts at index 8, and the descriptor fills the rest.
            Class owner = Class.forName(new String(sca, 2, sca[1]));
            MethodHandle target;
            // Kind 184 resolves a static method; any other kind resolves a virtual one.
            switch(sca[0]) {
            case 184:
               target = _L.findStatic(owner, new String(sca, sca[1] + 3, sca[sca[1] + 2]), MethodType.fromMethodDescriptorString(new String(sca, sca[1] + sca[sca[1] + 2] + 3, sca.length - (sca[1] + sca[sca[1] + 2] + 3)), WidgetPlayersList.class.getClassLoader()));
               break;
            default:
               target = _L.findVirtual(owner, new String(sca, sca[1] + 3, sca[sca[1] + 2]), MethodType.fromMethodDescriptorString(new String(sca, sca[1] + sca[sca[1] + 2] + 3, sca.length - (sca[1] + sca[sca[1] + 2] + 3)), WidgetPlayersList.class.getClassLoader()));
               break;
            }

            // Adapts the target to the requested type so the callers' invokeExact signatures
            // match.
            var4 = target.asType(type);
         } catch (Exception ex) {
            lastError = ex;
            continue;
         }

         return new ConstantCallSite(var4);
      }

      // The caught exception is not attached to the thrown error.
      Exception cause = lastError;
      throw new BootstrapMethodError();
   }

   /**
    * Uses slot 0: the first call links through bootstrapHandle and stores either the call site or
    * the LinkageError, and later calls reuse that cell.
    */
   private static double scaleFactor() {
      CallSiteCell linked = CallSiteCell.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", scaleFactorType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(0, null, error);
         }
      }

      try {
         // invokeExact demands the exact (double) cast that matches scaleFactorType.
         return (double)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw without wrapping it.
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Slot 1 holds the handle to this class's static bootstrap method; a reflective lookup failure
    * is turned into a LinkageError by failure, so it can be cached like the other slots.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCell linked = CallSiteCell.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(WidgetPlayersList.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches bootstrap's signature: (Lookup, String, MethodType, String) returning Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType scaleFactorType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(double.class, parameters);
   }

   /**
    * Same pattern as scaleFactor, using slot 2 and a no-argument handle returning List.
    */
   private static List players() {
      CallSiteCell linked = CallSiteCell.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playersType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(2, null, error);
         }
      }

      try {
         return (List)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodType playersType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(List.class, parameters);
   }

   /**
    * Slot 3; forwards value and returns the handle's double.
    */
   private static double pageCount(double value) {
      CallSiteCell linked = CallSiteCell.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pageCountType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(3, null, error);
         }
      }

      try {
         return (double)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodType pageCountType() {
      Class<?>[] parameters = {double.class};
      return MethodType.methodType(double.class, parameters);
   }

   /**
    * Slot 4; the handle takes one Object and returns nothing.
    */
   private static void drawElement(Object value) {
      CallSiteCell linked = CallSiteCell.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", drawElementType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(4, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodType drawElementType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(void.class, parameters);
   }

   // Caches each linked call site, or the error raised while linking it
   private static final class CallSiteCell {
      /**
       * One slot per linked handle, indices 0 to 4, as used by the helpers above.
       */
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet makes the first stored cell win; when two threads race, both return that
       * same cell.
       */
      static CallSiteCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCell(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is rethrown on every call, so a failed link is not retried.
       */
      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args[2] must be the MethodType, and the produced CallSite's target must have exactly that
       * type; Errors pass through unchanged, while other throwables are wrapped in
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as is; otherwise the exception kind selects
       * IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or by default
       * IncompatibleClassChangeError, whose cause is the original's cause or, failing that, the
       * exception itself.
       */
      static LinkageError failure(ReflectiveOperationException ex) {
         if(ex.getCause() instanceof LinkageError) {
            return (LinkageError)ex.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if(ex instanceof IllegalAccessException) {
               error = new IllegalAccessError(ex.getMessage());
            }

            if(ex instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(ex.getMessage());
            }

            if(ex instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(ex.getMessage());
            }

            error.initCause(ex.getCause() == null?ex:ex.getCause());
            return error;
         }
      }

      // Rethrows any throwable unchanged, checked or not
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The cast to T is erased, so nothing is checked; the RuntimeException return type lets
         // callers write throw pass(...).
         throw (T)thrown;
      }
   }
}
