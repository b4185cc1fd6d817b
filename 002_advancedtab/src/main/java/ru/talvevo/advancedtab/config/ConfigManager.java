/*
 * Decrypts a text file into another file by chaining Base64 decoding, a JCE Cipher in mode 2 and
 * two string conversions. Each step other than the Base64 decoding goes through a small static
 * wrapper. The wrapper links a call site on first use: it passes an encoded target string to
 * bootstrapCallSite, which turns it into a method handle. The result, or the LinkageError raised
 * while linking, is cached per slot in CallSiteLinkage, so later calls reuse it. Slots are filled
 * with compare-and-set, so concurrent first calls agree on a single linked site.
 */
package ru.talvevo.advancedtab.config;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.Key;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;

public class ConfigManager {
	/**
	 * Any Exception ends the method silently, and targetFile is only written once every earlier
	 * step succeeds. Errors such as a cached LinkageError or a BootstrapMethodError are not
	 * Exceptions, so they propagate to the caller.
	 */
	public static void decodeFile(File sourceFile, File targetFile) {
        try {
          // The file text passes through normalizeInput (slot 0) before Base64 decoding, so the
          // decoder sees whatever that linked target returns.
          byte[] encodeCode = Base64.decodeBase64(normalizeInput(FileUtils.readFileToString(sourceFile)));
          // The key text and the algorithm names all come from ConfigManager$ConfigServers.decode.
          // toKeyBytes (slot 2) turns the key text into the raw bytes for SecretKeySpec.
          String key = ConfigManager$ConfigServers.decode("");
          Key secretKey = new SecretKeySpec((byte[])toKeyBytes(key), ConfigManager$ConfigServers.decode(""));
          Cipher c = createCipher(ConfigManager$ConfigServers.decode(""));
          // The value 2 is Cipher.DECRYPT_MODE, so the cipher is initialised for decryption with
          // the key built above.
          initCipher(c, 2, secretKey);
          // The decrypted bytes become a String using the platform default charset. The String is
          // then passed through formatOutput (slot 6) before it is written.
          String decoded = new String((byte[])doFinal(c, encodeCode));
          FileUtils.writeStringToFile(targetFile, formatOutput(decoded));
        } catch (Exception e1) {
          return;
        }
      }

	// Decodes an encoded method reference and binds it as a constant call site.
	private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type, String encodedTarget) {
        // Only a non-null target produces a call site, and any failure inside the try leaves
        // target null.
        Object target = null;
        boolean attempted = false;
        Exception lastError = null;

        // The loop body runs exactly once, because attempted is set to true before anything in the
        // body can throw.
        while(!attempted) {
          try {
            attempted = true;
            int mixA = 0;
            int mixB = 0;
            int mixC = 0;
            int mixD = 0;
            int[] seeds = new int[4];
            char[] nameChars = name.toCharArray();
            // The first eight characters of name are packed in pairs into four 32-bit seeds, with
            // the odd character in the high half. A name shorter than eight characters throws here
            // and ends in BootstrapMethodError.
            seeds[0] = nameChars[1] << 16 | nameChars[0];
            seeds[1] = nameChars[3] << 16 | nameChars[2];
            seeds[2] = nameChars[5] << 16 | nameChars[4];
            seeds[3] = nameChars[7] << 16 | nameChars[6];
            char[] chars = encodedTarget.toCharArray();
            int length = chars.length;

            for(int index = 0; index < length; ++index) {
              // The four accumulators are re-mixed for 48 rounds before every block of eight
              // characters. They carry over between blocks, so each block uses a fresh part of the
              // key stream.
              if (index % 8 == 0) {
                for(int round = 0; round <= 47; ++round) {
                  mixB += mixA + ((mixA << 6 ^ mixA >> 8) + (seeds[round % 4] + round));
                  mixA += mixB + ((mixB << 6 ^ mixB >> 8) + (seeds[round % 4] + round));
                  mixD += mixC + ((mixC << 6 ^ mixC >> 8) + (seeds[round % 4] + round));
                  mixC += mixD + ((mixD << 6 ^ mixD >> 8) + (seeds[round % 4] + round));
                }
              }

              // Positions 0, 2, 4 and 6 are XORed with the high 16 bits of an accumulator. The
              // other positions use its low 16 bits through the char cast.
              switch(index % 8) {
                case 0:
                  chars[index] = (char)(mixA >> 16 ^ chars[index]);
                  break;
                case 1:
                  chars[index] = (char)(mixB ^ chars[index]);
                  break;
                case 2:
                  chars[index] = (char)(mixC >> 16 ^ chars[index]);
                  break;
                case 3:
                  chars[index] = (char)(mixD ^ chars[index]);
                  break;
                case 4:
                  chars[index] = (char)(mixA >> 16 ^ chars[index]);
                  break;
                case 5:
                  chars[index] = (char)(mixB ^ chars[index]);
                  break;
                case 6:
                  chars[index] = (char)(mixC >> 16 ^ chars[index]);
                  break;
                case 7:
                  chars[index] = (char)(mixD ^ chars[index]);
              }
            }

            // Decoded layout: chars[1] holds the owner name length n, and the owner name fills
            // chars 2 to n+1. For example, with n = 5 and a method name length m = 3 stored at
            // chars[7], the method name is chars 8 to 10 and the descriptor runs from chars 11 to
            // the end.
            Class owner = Class.forName(new String(chars, 2, chars[1]));
            Object handle = null;
            // chars[0] selects the lookup: the value 184 gives a static method, and every other
            // value gives a virtual one. For a virtual method the receiver becomes the first
            // parameter of the handle.
            switch(chars[0]) {
              case 184:
                handle = lookup.findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ConfigManager.class.getClassLoader()));
                break;
              default:
                handle = lookup.findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ConfigManager.class.getClassLoader()));
            }

            // asType adapts the handle to the call site's type, for example an Object receiver or
            // an int argument. If the types cannot be converted it throws, and that also ends in
            // BootstrapMethodError.
            target = ((MethodHandle)handle).asType(type);
          } catch (Exception e) {
            lastError = e;
          }
        }

        if (target != null) {
          return new ConstantCallSite((MethodHandle)target);
        } else {
          throw new BootstrapMethodError();
        }
      }

      /**
       * Links slot 0 as a call site of type (Object)String on first use. Each later call reuses
       * the cached site or rethrows the cached LinkageError.
       */
      private static String normalizeInput(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
          try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromObjectType(), ""), null);
          } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
          }
        }

        try {
          // invokeExact needs the call site type to match (Object)String exactly, and
          // CallSiteLinkage.site has already checked that before caching. Checked throwables
          // escape unwrapped through pass.
          return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
        }
      }

      /**
       * Slot 1 caches the handle to this class's bootstrap method, which is shared by all six call
       * site slots. A reflective failure is converted into the matching LinkageError before it is
       * cached.
       */
      private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
          try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ConfigManager.class, "", bootstrapType()), null);
          } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
          } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
          }
        }

        return (MethodHandle)linked.get();
      }

      /**
       * This type must match bootstrapCallSite's signature for the findStatic lookup in
       * bootstrapHandle to succeed.
       */
      private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
      }

      private static MethodType stringFromObjectType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(String.class, parameters);
      }

      /**
       * Same pattern as normalizeInput, on slot 2 with type (Object)byte[].
       */
      private static byte[] toKeyBytes(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
          try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesFromObjectType(), ""), null);
          } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
          }
        }

        try {
          return (byte[])((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
        }
      }

      private static MethodType bytesFromObjectType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(byte[].class, parameters);
      }

      /**
       * Same pattern on slot 3, returning the Cipher built by the linked target.
       */
      private static Cipher createCipher(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
          try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", cipherFromObjectType(), ""), null);
          } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
          }
        }

        try {
          return (Cipher)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
        }
      }

      private static MethodType cipherFromObjectType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Cipher.class, parameters);
      }

      /**
       * Slot 4 links a void call taking a receiver, an int mode and a key object. Any result is
       * discarded and failures rethrow unchanged.
       */
      private static void initCipher(Object cipher, int mode, Object key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
          try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidInitType(), ""), null);
          } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
          }
        }

        try {
          ((CallSite)linked.get()).getTarget().invokeExact(cipher, mode, key);
        } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
        }
      }

      /**
       * The int parameter is kept primitive, so the mode is passed without boxing when invokeExact
       * is called.
       */
      private static MethodType voidInitType() {
        Class<?>[] parameters = new Class[]{Object.class, Integer.TYPE, Object.class};
        return MethodType.methodType(Void.TYPE, parameters);
      }

      /**
       * Slot 5 takes the cipher and the input bytes, and returns the output bytes of the linked
       * call.
       */
      private static byte[] doFinal(Object cipher, byte[] input) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
          try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesFromObjectAndBytesType(), ""), null);
          } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
          }
        }

        try {
          return (byte[])((CallSite)linked.get()).getTarget().invokeExact(cipher, input);
        } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
        }
      }

      private static MethodType bytesFromObjectAndBytesType() {
        Class<?>[] parameters = new Class[]{Object.class, byte[].class};
        return MethodType.methodType(byte[].class, parameters);
      }

      /**
       * Slot 6 reuses the (Object)String type of slot 0 but is linked independently, with its own
       * call site.
       */
      private static String formatOutput(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
          try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromObjectType(), ""), null);
          } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
          }
        }

        try {
          return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
          throw CallSiteLinkage.pass(thrown);
        }
      }

      // Lazily linked call sites and handles, cached per slot together with any linkage failure.
      private static final class CallSiteLinkage {
        /**
         * Seven slots: 0 and 2 to 6 hold call sites, and 1 holds the bootstrap handle. A null cell
         * means the slot has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
          this.value = value;
          this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
          // Only the first stored value for a cell is kept. A thread that loses the race gets the
          // winner's entry back, even if its own attempt failed differently.
          cells.compareAndSet(cell, (CallSiteLinkage)null, new CallSiteLinkage(value, error));
          return (CallSiteLinkage)cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every access, so a slot that failed once never
         * retries linking.
         */
        Object get() {
          if (this.error != null) {
            throw this.error;
          } else {
            return this.value;
          }
        }

        /**
         * arguments[2] is the expected MethodType. A bootstrap that returns something other than a
         * CallSite, or a site of another type, is rejected.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
          try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
              throw new ClassCastException();
            } else {
              CallSite callSite = (CallSite)made;
              if (!callSite.getTarget().type().equals(arguments[2])) {
                throw new WrongMethodTypeException();
              } else {
                return callSite;
              }
            }
          } catch (Error error) {
            // Errors pass through unchanged, and all other throwables are wrapped in
            // BootstrapMethodError.
            throw error;
          } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
          }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
          try {
            // The bootstrap must take at least two parameters with a Lookup first. Its result is
            // then passed through identity of the class in arguments[2], which casts the result to
            // that class.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
              Object made = bootstrap.invokeWithArguments(arguments);
              return MethodHandles.identity((Class)arguments[2]).invoke(made);
            } else {
              throw new BootstrapMethodError();
            }
          } catch (Error error) {
            throw error;
          } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
          }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type picks the error
         * subtype, and IncompatibleClassChangeError is used when none of the three checks matches.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
          if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
          } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
              error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
              error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
              error = new NoSuchFieldError(thrown.getMessage());
            }

            ((Error)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            // The new error keeps the original exception, or that exception's own cause, as its
            // cause.
            return (LinkageError)error;
          }
        }

        /**
         * Rethrows any throwable without declaring it, so callers can write throw pass(x) and the
         * compiler accepts a checked exception. The method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
          throw (T)thrown;
        }
      }
}
