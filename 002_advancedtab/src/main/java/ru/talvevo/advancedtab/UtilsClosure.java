/*
 * Orders tab-list player entries by two pairwise calls on values taken from each entry's
 * field_78831_a. The first call's result only decides whether the entries are equal, and the sign
 * of the second call decides their order. Each helper reaches its target through a call site that
 * is linked on first use and cached in one of seven slots of a shared atomic array. A link failure
 * is cached the same way and rethrown on every later call. The bootstrap method decodes a
 * character payload with a key-derived stream and reads an owner class, a method name and a
 * descriptor from it.
 */
package ru.talvevo.advancedtab;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.GuiPlayerInfo;

final class UtilsClosure implements Comparator<GuiPlayerInfo> {
   @Override
   public int compare(GuiPlayerInfo first, GuiPlayerInfo second) {
      // A zero from sameName returns 0 whatever compareName would give; otherwise only the sign of
      // compareName counts. For example, 3 and then -7 give -1.
      return sameName(firstName(first.field_78831_a), secondName(second.field_78831_a)) == 0 ? 0 : (compareName(firstKey(first.field_78831_a), secondKey(second.field_78831_a)) < 0 ? -1 : 1);
   }

   // Decodes the encoded target descriptor and binds the resolved method handle to a call site.
   private static Object resolveBootstrap(MethodHandles.Lookup lookup, String keyText, MethodType type, String encoded) {
      int state = 0;
      Object result = null;
      int attempt = 0;
      Exception lastError = null;
      // The loop body runs at most once, because attempt is set to 2 before anything can throw. A
      // caught exception therefore leaves the loop and ends in the BootstrapMethodError below.
      while (attempt == 0) {
         MethodHandle handle;
         try {
            attempt = 2;
            int mixA = 0;
            int mixB = 0;
            int mixC = 0;
            int mixD = 0;
            // Packs eight key characters into four ints: the even-indexed character fills the low
            // 16 bits and the odd-indexed one the high 16 bits. keyText must have at least eight
            // characters.
            int[] key = new int[4];
            char[] keyChars = keyText.toCharArray();
            key[0] = keyChars[1] << 16 | keyChars[0];
            key[1] = keyChars[3] << 16 | keyChars[2];
            key[2] = keyChars[5] << 16 | keyChars[4];
            key[3] = keyChars[7] << 16 | keyChars[6];
            char[] payload = encoded.toCharArray();
            int length = payload.length;
            // At the start of every block of eight characters, 48 rounds advance four running
            // states, using the key words in turn. The states carry over from block to block, so
            // each character's mask depends on its position in the whole payload.
            for (int index = 0; index < length; index++) {
               if (index % 8 == 0) {
                  for (int round = 0; round <= 47; round++) {
                     mixB += mixA + (mixA << 6 ^ mixA >> 8) + (key[round % 4] + round);
                     mixA += mixB + (mixB << 6 ^ mixB >> 8) + (key[round % 4] + round);
                     mixD += mixC + (mixC << 6 ^ mixC >> 8) + (key[round % 4] + round);
                     mixC += mixD + (mixD << 6 ^ mixD >> 8) + (key[round % 4] + round);
                  }
               }

               // Each character is XORed with 16 bits of one state. Cases 0 and 4 use the high
               // half of mixA, cases 2 and 6 the high half of mixC, and the odd cases the low half
               // of mixB or mixD. The low half is kept by the char cast. For example, mixA =
               // 0x12345678 gives a mask of 0x1234.
               switch (index % 8) {
               case 0:
                  payload[index] = (char)(mixA >> 16 ^ payload[index]);
                  break;
               case 1:
                  payload[index] = (char)(mixB ^ payload[index]);
                  break;
               case 2:
                  payload[index] = (char)(mixC >> 16 ^ payload[index]);
                  break;
               case 3:
                  payload[index] = (char)(mixD ^ payload[index]);
                  break;
               case 4:
                  payload[index] = (char)(mixA >> 16 ^ payload[index]);
                  break;
               case 5:
                  payload[index] = (char)(mixB ^ payload[index]);
                  break;
               case 6:
                  payload[index] = (char)(mixC >> 16 ^ payload[index]);
                  break;
               case 7:
                  payload[index] = (char)(mixD ^ payload[index]);
                  break;
               default:
                  break;
               }
            }

            // Decoded layout: payload[0] picks the kind of lookup, and payload[1] is the owner
            // name length n, with the name at 2..n+1. payload[n+2] is the method name length m,
            // with the name at n+3..n+m+2, and the descriptor fills the rest. With n=5 and m=3,
            // the name is at 8..10 and the descriptor starts at 11.
            Class<?> owner = Class.forName(new String(payload, 2, payload[1]));
            MethodHandle found;
            // The value 184 selects a static lookup; every other value selects a virtual one.
            switch (payload[0]) {
            case 184:
               found = lookup.findStatic(owner, new String(payload, payload[1] + 3, payload[payload[1] + 2]),
                       MethodType.fromMethodDescriptorString(new String(payload, payload[1] + payload[payload[1] + 2] + 3,
                       payload.length - (payload[1] + payload[payload[1] + 2] + 3)), UtilsClosure.class.getClassLoader()));
               break;
            default:
               found = lookup.findVirtual(owner, new String(payload, payload[1] + 3, payload[payload[1] + 2]),
                       MethodType.fromMethodDescriptorString(new String(payload, payload[1] + payload[payload[1] + 2] + 3,
                       payload.length - (payload[1] + payload[payload[1] + 2] + 3)), UtilsClosure.class.getClassLoader()));
               break;
            }

            // Adapts the found handle to the requested call-site type so that callers' invokeExact
            // matches. A type that cannot be converted throws here and ends in
            // BootstrapMethodError.
            handle = found.asType(type);
         } catch (Exception caught) {
            lastError = caught;
            continue;
         }

         // A constant call site keeps this target for as long as the cached slot holds it.
         return new ConstantCallSite(handle);
      }

      Exception failure = lastError;
      throw new BootstrapMethodError();
   }

   /**
    * Uses slot 0, whose call site has type (Object,Object)int.
    */
   private static int sameName(Object left, Object right) {
      LinkageCell linked = LinkageCell.cells.get(0);
      // Links only when the slot is empty. A LinkageError is stored instead of a target, so later
      // calls rethrow it rather than linking again.
      if (linked == null) {
         try {
            linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairType(), ""), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(0, null, error);
         }
      }

      try {
         // The cast to int and the two Object arguments make the call's type exactly
         // (Object,Object)int, which invokeExact requires.
         return (int)((CallSite)linked.get()).getTarget().invokeExact(left, right);
      } catch (Throwable thrown) {
         // pass rethrows the throwable unchecked; the throw keyword only satisfies the compiler.
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Caches in slot 1 a handle to a static method of this class with the bootstrap signature. A
    * reflective failure is first turned into the matching LinkageError.
    */
   private static MethodHandle bootstrapHandle() {
      LinkageCell linked = LinkageCell.cells.get(1);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(UtilsClosure.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Builds (Lookup,String,MethodType,String)Object, the same shape as resolveBootstrap.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[4];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      parameters[3] = String.class;
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType intPairType() {
      Class<?>[] parameters = new Class<?>[2];
      parameters[0] = Object.class;
      parameters[1] = Object.class;
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   /**
    * Uses slot 2, whose call site has type (Object)String, linked and cached like sameName.
    */
   private static String firstName(Object value) {
      LinkageCell linked = LinkageCell.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType stringType() {
      Class<?>[] parameters = new Class<?>[1];
      parameters[0] = Object.class;
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Uses slot 3; it has the same type and linking as firstName but its own cached call site.
    */
   private static String secondName(Object value) {
      LinkageCell linked = LinkageCell.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Uses slot 4, whose call site has type (Object,Object)int.
    */
   private static int compareName(Object left, Object right) {
      LinkageCell linked = LinkageCell.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairType(), ""), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(4, null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(left, right);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Uses slot 5 with type (Object)String.
    */
   private static String firstKey(Object value) {
      LinkageCell linked = LinkageCell.cells.get(5);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Uses slot 6, the last of the seven slots.
    */
   private static String secondKey(Object value) {
      LinkageCell linked = LinkageCell.cells.get(6);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError that stopped linking; get returns the first
    * or throws the second.
    */
   private static final class LinkageCell {
      /**
       * Seven slots: 0 and 2–6 hold call sites, and 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(7);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs a cell only into an empty slot, and the slot's current content is
       * then returned. When threads race, every thread therefore uses the first cell stored, and
       * the others' results are dropped.
       */
      static LinkageCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LinkageCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the requested MethodType. The result must be a CallSite whose target has
       * exactly that type.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!(((CallSite)made).getTarget().type()).equals(arguments[2])) {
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to the matching LinkageError. A cause that is already a
       * LinkageError is returned as it is; otherwise IncompatibleClassChangeError is the default,
       * and each later check can replace it.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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

            // The new error's cause is the inner cause if there is one, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      // Rethrows any throwable unchecked.
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The cast to T is erased, so the original throwable is thrown unwrapped, and checked
         // exceptions escape without being declared.
         throw (T)thrown;
      }
   }
}
