/*
 * A button action that sends the tab's player list widget to the page just below the page count
 * returned for that widget. Both click overloads take the same path: the tab goes to an accessor
 * returning the widget, the widget goes to an accessor returning an int, and widget plus that int
 * minus one go to a void call. Each accessor is linked on first use through bootstrap, which
 * resolves a static or virtual method handle and wraps it in a constant call site. Results and
 * failures are cached per accessor in Linkage.cells, so each link is made at most once and later
 * calls reuse it.
 */
package ru.talvevo.advancedtab.gui.tabs;

import com.mcf.davidee.guilib.core.Button;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.GuiScreen;

import ru.talvevo.advancedtab.buttons.ButtonProperties;
import ru.talvevo.advancedtab.gui.widgets.WidgetPlayersList;

class TabPlayersListPrevPage extends ButtonProperties {
   /**
    * Tab passed to every linked accessor; both click handlers read it and never reassign it.
    */
   final TabPlayersList tab;

   /**
    * The six display settings go unchanged to ButtonProperties; only the tab is kept here.
    */
   TabPlayersListPrevPage(TabPlayersList tab, String title, String value, String type, String color, int row, String side) {
      super(title, value, type, color, row, side);
      this.tab = tab;
   }

   @Override
   public void buttonClicked(Button button, GuiScreen parent) {
      // If the count call returns 3, page 2 is passed; a count of 0 would pass -1, since nothing
      // here clamps it.
      setPage(getList(this.tab), getPages(fetchList(this.tab)) - 1);
   }

   @Override
   public void buttonClicked(Button button) {
      // Same steps as the two-argument overload, through separate cache slots (5 to 8), so each
      // overload links its own call sites.
      changePage(loadList(this.tab), countPages(findList(this.tab)) - 1);
   }

   // Decodes the encoded member reference and binds it to a constant call site.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
      // Zero means keep looping; it is set to 2 before any work, so the loop body runs at most
      // once.
      int state = 0;
      Exception failure = null;
      while (state == 0) {
         MethodHandle handle;
         try {
            // Setting the state first means a thrown exception ends the loop instead of retrying
            // forever.
            state = 2;
            int first = 0;
            int second = 0;
            int third = 0;
            int fourth = 0;
            int[] key = new int[4];
            char[] nameChars = name.toCharArray();
            // Each key word packs two name characters, the odd-indexed one in the high 16 bits, so
            // the name must have at least eight characters; a shorter one throws here and ends in
            // a BootstrapMethodError.
            key[0] = nameChars[1] << 16 | nameChars[0];
            key[1] = nameChars[3] << 16 | nameChars[2];
            key[2] = nameChars[5] << 16 | nameChars[4];
            key[3] = nameChars[7] << 16 | nameChars[6];
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            // The four accumulators persist across blocks, so every eight characters 48 more
            // mixing rounds advance them and give a new set of 16-bit masks.
            for (int index = 0; index < length; index++) {
               if (index % 8 == 0) {
                  for (int round = 0; round <= 47; round++) {
                     second += first + (first << 6 ^ first >> 8) + (key[round % 4] + round);
                     first += second + (second << 6 ^ second >> 8) + (key[round % 4] + round);
                     fourth += third + (third << 6 ^ third >> 8) + (key[round % 4] + round);
                     third += fourth + (fourth << 6 ^ fourth >> 8) + (key[round % 4] + round);
                  }
               }

               // Positions 0 and 4 use the high half of first, 1 and 5 the low half of second, 2
               // and 6 the high half of third, 3 and 7 the low half of fourth; the char cast keeps
               // only 16 bits.
               switch (index % 8) {
               case 0:
                  chars[index] = (char)(first >> 16 ^ chars[index]);
                  break;
               case 1:
                  chars[index] = (char)(second ^ chars[index]);
                  break;
               case 2:
                  chars[index] = (char)(third >> 16 ^ chars[index]);
                  break;
               case 3:
                  chars[index] = (char)(fourth ^ chars[index]);
                  break;
               case 4:
                  chars[index] = (char)(first >> 16 ^ chars[index]);
                  break;
               case 5:
                  chars[index] = (char)(second ^ chars[index]);
                  break;
               case 6:
                  chars[index] = (char)(third >> 16 ^ chars[index]);
                  break;
               case 7:
                  chars[index] = (char)(fourth ^ chars[index]);
                  break;
               default:
                  break;
               }
            }

            // Decoded layout: a kind tag at index 0, the owner name length at index 1, then the
            // owner name. If chars[1] is 5, the name fills indexes 2 to 6, the member name length
            // sits at 7, and the member name starts at 8; with that length 3, the descriptor runs
            // from 11 to the end.
            Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
            MethodHandle found;
            // The tag below selects a static lookup; any other tag value selects a virtual one,
            // where the receiver becomes the first parameter.
            switch (chars[0]) {
            case '\u00b8':
               found = lookup.findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), TabPlayersListPrevPage.class.getClassLoader()));
               break;
            default:
               found = lookup.findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), TabPlayersListPrevPage.class.getClassLoader()));
               break;
            }
            // asType adapts the found handle to the requested type, so exact invocation by the
            // callers below matches.
            handle = found.asType(type);
         } catch (Exception caught) {
            failure = caught;
            // The caught exception is not attached to the error thrown after the loop.
            continue;
         }
         return new ConstantCallSite(handle);
      }

      throw new BootstrapMethodError();
   }

   private static void setPage(Object widget, int page) {
      // Slot 0 belongs to this accessor alone; null means it has not been linked yet.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // A linkage failure is cached as an error, so every later call rethrows it instead of
            // retrying.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setPageType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      // invokeExact needs the static argument types (Object, int) and the void return to match
      // setPageType exactly, which Linkage.site has already checked.
      try {
         ((CallSite)linked.get()).getTarget().invokeExact(widget, page);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 1 caches the handle to bootstrap itself, shared by all eight accessors.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TabPlayersListPrevPage.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Mirrors bootstrap's signature: lookup, name, requested type and encoded string, returning
    * Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Shape of both void page-setting calls: a receiver typed as Object plus an int.
    */
   private static MethodType setPageType() {
      Class<?>[] parameters = new Class<?>[]{Object.class, int.class};
      return MethodType.methodType(void.class, parameters);
   }

   /**
    * Slot 2; the result cast follows listType, whose return type is WidgetPlayersList.
    */
   private static WidgetPlayersList getList(Object owner) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (WidgetPlayersList)((CallSite)linked.get()).getTarget().invokeExact(owner);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Shared by all four widget accessors, each linked in its own slot.
    */
   private static MethodType listType() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(WidgetPlayersList.class, parameters);
   }

   /**
    * Slot 3; the int cast matches pagesType's return type, as exact invocation requires.
    */
   private static int getPages(Object widget) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pagesType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(widget);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Shared by both page-count accessors.
    */
   private static MethodType pagesType() {
      Class<?>[] parameters = new Class<?>[]{Object.class};
      return MethodType.methodType(int.class, parameters);
   }

   /**
    * Slot 4; same type as getList, but linked and cached apart.
    */
   private static WidgetPlayersList fetchList(Object owner) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (WidgetPlayersList)((CallSite)linked.get()).getTarget().invokeExact(owner);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 5, used only by the single-argument click handler.
    */
   private static void changePage(Object widget, int page) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setPageType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact(widget, page);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 6.
    */
   private static WidgetPlayersList loadList(Object owner) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (WidgetPlayersList)((CallSite)linked.get()).getTarget().invokeExact(owner);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 7.
    */
   private static int countPages(Object widget) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pagesType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(widget);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Slot 8, the last of the nine cells.
    */
   private static WidgetPlayersList findList(Object owner) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listType(), ""), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (WidgetPlayersList)((CallSite)linked.get()).getTarget().invokeExact(owner);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Holds a cached value or error for one slot; it holds the error when value linking failed.
    */
   private static final class Linkage {
      /**
       * Nine slots: 0 and 2 to 8 for the accessors, 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first stored entry; a thread that loses the race gets the
         // winner's entry back from the read below.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the same cached error on every call, so a failed link keeps failing the same way.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the requested MethodType, passed the same way to bootstrap.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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

      /**
       * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
       * parameters.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            // Passing the bootstrap result through an identity handle for the class in
            // arguments[2] converts it to that type or fails.
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A cause that is already a LinkageError is returned as is.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // Later checks override earlier ones, so IncompatibleClassChangeError remains only
            // when no specific type matches.
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the original cause when present, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Throws any throwable, checked or not, without wrapping; it never returns, and the return
       * type lets callers write throw in front of the call.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
