/*
 * Builds a switch lookup table that maps ButtonProperties.Column constants to case numbers, with
 * RIGHT set to 1 and LEFT set to 2. The table's length and each constant's slot come from helper
 * methods that link call sites lazily. Linking goes through a bootstrap method that decodes a data
 * string into a static or virtual method handle. Linkage$ keeps each linked call site, or the
 * error raised while linking it, in one of four cells. Later calls reuse the stored site or
 * rethrow the stored error. The static initializer needs columnValues to run first, for the array
 * size, and then rightIndex and leftIndex.
 */
package ru.talvevo.advancedtab.gui.widgets;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import ru.talvevo.advancedtab.buttons.ButtonProperties;

class WidgetMain$1 {
   /**
    * The length equals the number of values returned by columnValues. Slots left unset stay 0,
    * which matches no case.
    */
   static final int[] $SwitchMap$ru$talvevo$advancedtab$buttons$ButtonProperties$Column = new int[((ButtonProperties.Column[]) columnValues()).length];

   static {
      try {
         // If the constant is missing at run time, NoSuchFieldError is swallowed and only that
         // slot stays 0.
         $SwitchMap$ru$talvevo$advancedtab$buttons$ButtonProperties$Column[rightIndex(ButtonProperties.Column.RIGHT)] = 1;
      } catch (NoSuchFieldError ex) {
      }
      try {
         $SwitchMap$ru$talvevo$advancedtab$buttons$ButtonProperties$Column[leftIndex(ButtonProperties.Column.LEFT)] = 2;
      } catch (NoSuchFieldError ex) {
      }
   }

   // Decodes the target class, method name and descriptor from the data string, keyed by the call name.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
      // The -1 start lets the loop body run. A success returns from inside the loop, and any
      // caught exception sets state to 0, which ends the loop and reaches the
      // BootstrapMethodError.
      int state = -1;
      Exception failure = null;

      while(state != 0) {
         MethodHandle target;
         try {
            state = 2;
            int h0 = 0;
            int h1 = 0;
            int h2 = 0;
            int h3 = 0;
            // Each key word packs two characters of the call name, with the higher index in the
            // upper 16 bits. For example, 'a' (0x61) at index 0 and 'b' (0x62) at index 1 give
            // 0x00620061. Names shorter than eight characters throw here, and that ends in
            // BootstrapMethodError.
            int[] key = new int[4];
            char[] nameChars = name.toCharArray();
            key[0] = nameChars[1] << 16 | nameChars[0];
            key[1] = nameChars[3] << 16 | nameChars[2];
            key[2] = nameChars[5] << 16 | nameChars[4];
            key[3] = nameChars[7] << 16 | nameChars[6];
            char[] chars = data.toCharArray();

            int length = chars.length;
            for(int index = 0; index < length; index++) {
               // Every eight characters the key stream is advanced.
               if (index % 8 == 0) {
                  // There are 48 mixing rounds over four running sums. h0 to h3 carry over between
                  // blocks, so each eight-character block gets fresh values.
                  for(int round = 0; round <= 47; ++round) {
                     h1 += h0 + (h0 << 6 ^ h0 >> 8) + (key[round % 4] + round);
                     h0 += h1 + (h1 << 6 ^ h1 >> 8) + (key[round % 4] + round);
                     h3 += h2 + (h2 << 6 ^ h2 >> 8) + (key[round % 4] + round);
                     h2 += h3 + (h3 << 6 ^ h3 >> 8) + (key[round % 4] + round);
                  }
               }

               // Even positions take the upper 16 bits of h0 or h2. Odd positions take the low 16
               // bits of h1 or h3, since the char cast truncates. XOR with the same stream undoes
               // itself.
               switch(index % 8) {
               case 0:
                  chars[index] = (char)(h0 >> 16 ^ chars[index]);
                  break;
               case 1:
                  chars[index] = (char)(h1 ^ chars[index]);
                  break;
               case 2:
                  chars[index] = (char)(h2 >> 16 ^ chars[index]);
                  break;
               case 3:
                  chars[index] = (char)(h3 ^ chars[index]);
                  break;
               case 4:
                  chars[index] = (char)(h0 >> 16 ^ chars[index]);
                  break;
               case 5:
                  chars[index] = (char)(h1 ^ chars[index]);
                  break;
               case 6:
                  chars[index] = (char)(h2 >> 16 ^ chars[index]);
                  break;
               case 7:
                  chars[index] = (char)(h3 ^ chars[index]);
                  break;
               default:
                  break;
               }
            }

            // Decoded layout: chars[0] selects the lookup kind, chars[1] is the class-name length,
            // and the class name starts at index 2. Next comes the method-name length, then the
            // name, then the descriptor up to the end. With a class name of length 10 and a method
            // name of length 5, the name starts at 13 and the descriptor at 10+5+3 = 18.
            Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
            MethodHandle resolved;
            switch(chars[0]) {
            case '\u00b8':
               resolved = lookup.findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), WidgetMain$1.class.getClassLoader()));
               break;
            default:
               resolved = lookup.findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), WidgetMain$1.class.getClassLoader()));
               break;
            }

            // asType adapts the resolved handle to the type the call site asked for, such as an
            // Object argument. An impossible adaptation throws and is caught above.
            target = resolved.asType(type);
         } catch (Exception e) {
            failure = e;
            state = 0;
            continue;
         }

         return new ConstantCallSite(target);
      }

      throw new BootstrapMethodError();
   }

   private static ButtonProperties.Column[] columnValues() {
      // Cell 0 belongs to columnValues. The null check and keep can race, but keep stores only
      // into an empty cell, so every thread ends up using the first result stored.
      Linkage$ linked = Linkage$.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage$.keep(0,
                  Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", columnValuesType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            // The error is cached so that later calls rethrow it without trying to link again.
            linked = Linkage$.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the target type to be exactly ()ButtonProperties.Column[], which
         // Linkage$.site checks against columnValuesType.
         return (ButtonProperties.Column[]) ((CallSite) linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle itself, which the three call-site helpers share.
      Linkage$ linked = Linkage$.cells.get(1);
      if (linked == null) {
         try {
            // The lookup only succeeds if bootstrapType matches the bootstrap method's signature:
            // (Lookup, String, MethodType, String) returning Object.
            linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(WidgetMain$1.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective exceptions are turned into a LinkageError so they fit the cache's error
            // slot.
            linked = Linkage$.keep(1, null, Linkage$.failure(error));
         } catch (LinkageError error) {
            linked = Linkage$.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType columnValuesType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(ButtonProperties.Column[].class, parameters);
   }

   private static int rightIndex(Object value) {
      // Cell 2 holds the site for RIGHT's index, and leftIndex uses cell 3. Both have type
      // (Object)int.
      Linkage$ linked = Linkage$.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage$.keep(2,
                  Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(2, null, error);
         }
      }
      try {
         // The argument is passed as Object and the result is cast to int so that the call matches
         // indexType exactly for invokeExact.
         return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static MethodType indexType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(int.class, parameters);
   }

   private static int leftIndex(Object value) {
      Linkage$ linked = Linkage$.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage$.keep(3,
                  Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(3, null, error);
         }
      }
      try {
         return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   // Caches each linked call site (or the error raised while linking it) once per cell.
   private static final class Linkage$ {
      static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      Linkage$(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage$ keep(int cell, Object value, LinkageError error) {
         // compareAndSet from null means the first stored value or error is never replaced.
         cells.compareAndSet(cell, null, new Linkage$(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cell that holds an error throws it on every read.
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are lookup, name, type and data, in that order. So arguments[2] is the
            // requested MethodType, and the site's target type must equal it.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as it is. Otherwise the exception type picks the
         // error: for example, NoSuchMethodException becomes NoSuchMethodError, and unknown types
         // become IncompatibleClassChangeError.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if (thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         // The chained cause is the original cause when there is one, and the reflective exception
         // itself otherwise.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      // Rethrows any throwable without wrapping it.
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The cast to T is unchecked and erased, so checked throwables leave without being
         // declared. The RuntimeException return type lets callers write throw pass(...).
         throw (T) thrown;
      }
   }
}
