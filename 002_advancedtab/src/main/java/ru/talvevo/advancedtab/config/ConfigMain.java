/*
 * Loads the tab GUI settings: each run rebuilds a working configuration file, then reads buttons,
 * panel sizes, a logo address and greeting buttons from it into static fields. init recreates or
 * removes the working file, copies a second file from the same directory into it, loads it with
 * Forge's Configuration and runs tabInit before the read-only step. File and string operations go
 * through small private helpers. Each helper links a call site once through bootstrap and caches
 * it in a CallSiteCell slot. The static lists and numbers are shared state that other code reads
 * after init has run.
 */
package ru.talvevo.advancedtab.config;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraftforge.common.config.Configuration;

import ru.talvevo.advancedtab.buttons.ButtonProperties;

/*
    This is config file management class
*/
public class ConfigMain {
    /**
     * Set by init to the Configuration over the working file; tabInit reads every value through
     * it, so init must assign and load it first.
     */
    public static Configuration cfg;
    /**
     * Filled by tabInit from a string property whose default also comes from the decoded text.
     */
    public static String logoUrl;

    /**
     * The order matters: the working file is prepared first, then filled by copyFile, then loaded,
     * parsed and finally marked read-only. The setWritable(true) branch undoes that last step from
     * an earlier run before the delete helper is called.
     */
    public static void init(File file) {
        // Both file names come from ConfigManager.decode and resolve relative to the directory
        // passed in.
        File decConfig = new File(file, ConfigServers$ConfigManager.decode(""));
        if (exists(decConfig)) {
            // the previous start left it read-only, which blocks its deletion on some systems
            decConfig.setWritable(true);
            delete(decConfig);
        } else {
            try {
                createNewFile(decConfig);
            } catch (IOException e) {
                // A failure to create the file is only printed; execution continues to the copy
                // step.
                printStackTrace(e);
            }
        }
        copyFile(new File(file, ConfigServers$ConfigManager.decode("")), decConfig);
        // Forge's Configuration.get adds any missing property with its default. The values tabInit
        // reads are therefore valid even when the copied file lacks a key.
        cfg = new Configuration(decConfig);
        cfg.load();
        tabInit();
        setReadOnly(decConfig);
    }

    /**
     * Appended to by tabInit and never cleared here, so calling init twice adds every button a
     * second time.
     */
    public static List<ButtonProperties> buttons = new ArrayList<>();
    /**
     * Always gets exactly three entries per tabInit call, in a fixed order.
     */
    public static List<ButtonProperties> buttonsForHello = new ArrayList<>();
    /**
     * Read by tabInit with defaults of 0.58, 0.72, 0.3 and 0.3 when the keys are absent.
     */
    public static double mainTabWidthPerc, mainTabHeightPerc, logoTabWidthPerc, logoTabHeightPerc;

    /**
     * Stays false until tabInit runs. It then takes the stored value, or true when the property is
     * missing or cannot be parsed.
     */
    public static boolean isGreetingsAllowed = false;

    /**
     * Scans every category and keeps those whose name passes the prefix test. Each kept category
     * becomes one ButtonProperties built from six properties, so three such categories yield three
     * buttons, in the order getCategoryNames returns them.
     */
    public static void tabInit() {
        for (String str : cfg.getCategoryNames()) {
            // Buttons related configuration
            if (startsWith(str, ConfigServers$ConfigManager.decode(""))) {
                println(System.out,str);
                // Four string properties default to an empty string and the int property defaults
                // to -1. The sixth property defaults to a decoded string.
                ButtonProperties btn = new ButtonProperties(
                        cfg.get(str, ConfigServers$ConfigManager.decode(""), "").getString(),
                        cfg.get(str, ConfigServers$ConfigManager.decode(""), "").getString(),
                        cfg.get(str, ConfigServers$ConfigManager.decode(""), "").getString(),
                        cfg.get(str, ConfigServers$ConfigManager.decode(""), "").getString(),
                        cfg.get(str, ConfigServers$ConfigManager.decode(""), -1).getInt(),
                        cfg.get(str, ConfigServers$ConfigManager.decode(""), ConfigServers$ConfigManager.decode("")).getString()
                );
                buttons.add(btn);
            }
        }

        // Main tab and logo configuration
        mainTabWidthPerc = cfg.get(ConfigServers$ConfigManager.decode(""), ConfigServers$ConfigManager.decode(""), 0.58d).getDouble();

        // Each size line reads one double from a category and key pair, so the stored value
        // overrides the literal default.
        mainTabHeightPerc = cfg.get(ConfigServers$ConfigManager.decode(""), ConfigServers$ConfigManager.decode(""), 0.72d).getDouble();

        logoTabWidthPerc = cfg.get(ConfigServers$ConfigManager.decode(""), ConfigServers$ConfigManager.decode(""), 0.3d).getDouble();

        logoTabHeightPerc = cfg.get(ConfigServers$ConfigManager.decode(""), ConfigServers$ConfigManager.decode(""), 0.3d).getDouble();

        logoUrl = cfg.get(ConfigServers$ConfigManager.decode(""), ConfigServers$ConfigManager.decode(""), ConfigServers$ConfigManager.decode("")).getString();

        // The getBoolean argument is the fallback for a value that cannot be read as a boolean.
        isGreetingsAllowed = cfg.get(ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode(""),true).getBoolean(true);

        // Hello buttons
        buttonsForHello.add(new ButtonProperties(
                cfg.get(ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode("")).getString(),
                cfg.get(ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode("")).getString(),
                cfg.get(ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode("")).getString(),
                cfg.get(ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode("")).getString(),
                -1,
                ConfigServers$ConfigManager.decode("")
        ));
        // The first three fields are fixed empty strings here; only the fourth field comes from
        // the configuration.
        buttonsForHello.add(new ButtonProperties(
                "",
                "",
                "",
                cfg.get(ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode("")).getString(),
                -1,
                ConfigServers$ConfigManager.decode("")
        ));
        // The int argument of all three greeting buttons is a fixed -1 rather than a configuration
        // value.
        buttonsForHello.add(new ButtonProperties(
                cfg.get(ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode("")).getString(),
                cfg.get(ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode("")).getString(),
                cfg.get(ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode("")).getString(),
                cfg.get(ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode(""),ConfigServers$ConfigManager.decode("")).getString(),
                -1,
                ConfigServers$ConfigManager.decode("")
        ));
    }

    // Decodes the call target from the encoded descriptor and links the call site; a single attempt is made
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
	// state is set to 2 at the top of the try block, so the loop body runs once. Any exception
	// falls through to the BootstrapMethodError below.
	int state = 0;
	while (state == 0) {
	    try {
		state = 2;
		// Four running sums form the keystream. They carry over between 8-character blocks, so
		// each block depends on all earlier rounds.
		int hashA = 0;
		int hashB = 0;
		int hashC = 0;
		int hashD = 0;
		int[] key = new int[4];
		char[] keyChars = name.toCharArray();
		// The key packs pairs of name characters into ints, so name must have at least eight
		// characters.
		key[0] = keyChars[1] << 16 | keyChars[0];
		key[1] = keyChars[3] << 16 | keyChars[2];
		key[2] = keyChars[5] << 16 | keyChars[4];
		key[3] = keyChars[7] << 16 | keyChars[6];
		char[] chars = descriptor.toCharArray();
		int length = chars.length;
		// At each multiple of 8 the sums go through 48 more mixing rounds, with key[round % 4] +
		// round added each step. Characters 0 to 7 therefore use the state after 48 rounds, and
		// characters 8 to 15 use the state after 96.
		for (int pos = 0; pos < length; pos++) {
		    if (pos % 8 == 0) for (int round = 0; round <= 47; round++) {
			hashB += hashA + ((hashA << 6) ^ (hashA >> 8)) + (key[round % 4] + round);
			hashA += hashB + ((hashB << 6) ^ (hashB >> 8)) + (key[round % 4] + round);
			hashD += hashC + ((hashC << 6) ^ (hashC >> 8)) + (key[round % 4] + round);
			hashC += hashD + ((hashD << 6) ^ (hashD >> 8)) + (key[round % 4] + round);
		    }
		    // Positions 0 and 4 use the high 16 bits of hashA, and 2 and 6 those of hashC.
		    // Positions 1, 5, 3 and 7 use the low bits of hashB and hashD, since the char cast
		    // keeps only 16 bits.
		    switch (pos % 8) {
			case 0: chars[pos] ^= hashA >> 16; break;
			case 1: chars[pos] ^= hashB; break;
			case 2: chars[pos] ^= hashC >> 16; break;
			case 3: chars[pos] ^= hashD; break;
			case 4: chars[pos] ^= hashA >> 16; break;
			case 5: chars[pos] ^= hashB; break;
			case 6: chars[pos] ^= hashC >> 16; break;
			case 7: chars[pos] ^= hashD; break;
		    }
		}
		// In the decoded layout, chars[1] holds the owner class name length and the name starts at
		// index 2. With chars[1] = 5 and a method name length of 3 stored at chars[7], the method
		// name is chars[8..10] and the method descriptor starts at index 11.
		Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
		MethodHandle handle;
		// A first character of 184 selects findStatic; any other value selects findVirtual, whose
		// handle takes the receiver as an extra first parameter.
		switch (chars[0]) {
		    case 184: handle = lookup.findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ConfigMain.class.getClassLoader())); break;
		    default: handle = lookup.findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ConfigMain.class.getClassLoader()));
		}
		// asType adapts the handle to the call site type. The helpers pass Object arguments, so
		// this inserts the casts to the real parameter types.
		MethodHandle adapted = handle.asType(type);
		return new ConstantCallSite(adapted);
	    } catch (Exception ignored) {
	    }
	}
	// Reached only after the single attempt has thrown; the original exception is discarded.
	throw new BootstrapMethodError();
    }

    /**
     * Links its call site on first use and stores it, or the LinkageError, in slot 0. Later calls
     * reuse that slot.
     */
    private static boolean exists(Object file) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
	if (cell == null) try {
	    cell = CallSiteCell.keep(0, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), ""), null);
	} catch (LinkageError error) { cell = CallSiteCell.keep(0, null, error); }
	// invokeExact needs the static types to match the (Object)boolean call site type exactly. This
	// holds because createSite rejects any site whose target type differs.
	try { return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(file);
	} catch (Throwable thrown) { throw CallSiteCell.rethrow(thrown); } }
    /**
     * Caches in slot 1 the handle to the bootstrap method that every other helper passes to
     * createSite. A lookup failure is turned into a LinkageError and cached.
     */
    private static MethodHandle bootstrapHandle() { CallSiteCell cell = CallSiteCell.cells.get(1);
	if (cell == null) try { cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ConfigMain.class, "", bootstrapType()), null);
	} catch (ReflectiveOperationException exception) { cell = CallSiteCell.keep(1, null, CallSiteCell.toLinkageError(exception)); }
	catch (LinkageError error) { cell = CallSiteCell.keep(1, null, error); }
	return (MethodHandle) cell.get(); } private static MethodType bootstrapType() { Class[] parameters = new Class[4];
	parameters[0] = MethodHandles.Lookup.class; parameters[1] = String.class; parameters[2] = MethodType.class; parameters[3] = String.class;
	// Describes a call site taking one Object and returning a primitive boolean.
	return MethodType.methodType(Object.class, parameters); } private static MethodType objectToBooleanType() { Class[] parameters = new Class[1];
	parameters[0] = Object.class;
	return MethodType.methodType(Boolean.TYPE, parameters); }
    /**
     * Same pattern as exists, using slot 2 and the same (Object)boolean type.
     */
    private static boolean delete(Object file) { CallSiteCell cell = CallSiteCell.cells.get(2); if (cell == null) try { cell = CallSiteCell.keep(2, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), ""), null); }
	catch (LinkageError error) { cell = CallSiteCell.keep(2, null, error); } try { return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(file); } catch (Throwable thrown) { throw CallSiteCell.rethrow(thrown); } }
    /**
     * Uses slot 3. rethrow lets an IOException raised by the target escape even though it is
     * called through a handle.
     */
    private static boolean createNewFile(Object file) throws IOException {
        CallSiteCell cell = CallSiteCell.cells.get(3); if (cell == null) try { cell = CallSiteCell.keep(3, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), ""), null); }
	catch (LinkageError error) { cell = CallSiteCell.keep(3, null, error); } try { return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(file); } catch (Throwable thrown) { throw CallSiteCell.rethrow(thrown); } }
    /**
     * Uses slot 4 with an (Object)void type, so nothing is returned.
     */
    private static void printStackTrace(Object exception) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
	if (cell == null) try {
	    cell = CallSiteCell.keep(4, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToVoidType(), ""), null);
	} catch (LinkageError error) { cell = CallSiteCell.keep(4, null, error); }
	try { ((CallSite) cell.get()).getTarget().invokeExact(exception);
	} catch (Throwable thrown) { throw CallSiteCell.rethrow(thrown); } } private static MethodType objectToVoidType() {
	Class[] parameters = new Class[1];
	parameters[0] = Object.class;
	return MethodType.methodType(Void.TYPE, parameters); }
    /**
     * Uses slot 5 and takes two Object arguments, passed in source then destination order.
     */
    private static void copyFile(Object source, Object destination) {
        CallSiteCell cell = CallSiteCell.cells.get(5); if (cell == null) try { cell = CallSiteCell.keep(5, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToVoidType(), ""), null); }
	catch (LinkageError error) { cell = CallSiteCell.keep(5, null, error); } try { ((CallSite) cell.get()).getTarget().invokeExact(source, destination); } catch (Throwable thrown) { throw CallSiteCell.rethrow(thrown); } }
    private static MethodType objectObjectToVoidType() { Class[] parameters = new Class[2];
	parameters[0] = Object.class; parameters[1] = Object.class;
	return MethodType.methodType(Void.TYPE, parameters); }
    /**
     * Uses slot 6. The boolean result is ignored by init.
     */
    private static boolean setReadOnly(Object file) { CallSiteCell cell = CallSiteCell.cells.get(6);
	if (cell == null) try { cell = CallSiteCell.keep(6, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), ""), null);
	} catch (LinkageError error) { cell = CallSiteCell.keep(6, null, error); } try { return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(file); } catch (Throwable thrown) { throw CallSiteCell.rethrow(thrown); } }
    /**
     * Uses slot 7; text and prefix are passed in that order.
     */
    private static boolean startsWith(Object text, Object prefix) {
        CallSiteCell cell = CallSiteCell.cells.get(7); if (cell == null) try { cell = CallSiteCell.keep(7, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToBooleanType(), ""), null); }
	catch (LinkageError error) { cell = CallSiteCell.keep(7, null, error); } try { return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(text, prefix); } catch (Throwable thrown) { throw CallSiteCell.rethrow(thrown); } }
    private static MethodType objectObjectToBooleanType() { Class[] parameters = new Class[2];
	parameters[0] = Object.class; parameters[1] = Object.class;
	return MethodType.methodType(Boolean.TYPE, parameters); }
    /**
     * Uses slot 8; init passes System.out as the first argument.
     */
    private static void println(Object stream, Object line) { CallSiteCell cell = CallSiteCell.cells.get(8);
	if (cell == null) try { cell = CallSiteCell.keep(8, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToVoidType(), ""), null);
	} catch (LinkageError error) { cell = CallSiteCell.keep(8, null, error); } try { ((CallSite) cell.get()).getTarget().invokeExact(stream, line);
	} catch (Throwable thrown) { throw CallSiteCell.rethrow(thrown); } }

    /**
     * Holds either a linked value or the LinkageError from linking it, so a failed link throws the
     * same error on every later call instead of retrying.
     */
    private static final class CallSiteCell {
	/**
	 * One slot per helper, indexed 0 to 8. The array lets threads publish results without locking.
	 */
	static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(9);
	final Object value;
	final LinkageError error;

	CallSiteCell(Object value, LinkageError error) { this.value = value;this.error = error; }

	/**
	 * compareAndSet stores a new cell only if the slot is still empty. If two threads link at
	 * once, both go on with whichever cell was stored first.
	 */
	static CallSiteCell keep(int index, Object value, LinkageError error) {
	    cells.compareAndSet(index, null, new CallSiteCell(value, error));
	    return cells.get(index);
	}

	/**
	 * Throws the cached error when there is one; otherwise returns the linked value.
	 */
	Object get() {
	    if (this.error != null) throw this.error;
	    return this.value;
	}

	/**
	 * The arguments are lookup, name, type and descriptor, in that order. The result must be a
	 * CallSite whose target type equals arguments[2]; checked failures are wrapped in
	 * BootstrapMethodError and Errors pass through unchanged.
	 */
	static Object createSite(MethodHandle bootstrap, Object... arguments) {
	    try {
		Object site = bootstrap.invokeWithArguments(arguments);
		if (!(site instanceof CallSite)) throw new ClassCastException();
		if (!((CallSite)site).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
		return site;
	    } catch (Error e) { throw e; } catch (Throwable th) { throw new BootstrapMethodError(th); }
	}

	/**
	 * Requires a bootstrap handle with at least two parameters whose first is a Lookup. Its result
	 * goes through an identity handle of the class in arguments[2], which casts or converts the
	 * value to that type.
	 */
	static Object createConstant(MethodHandle bootstrap, Object... arguments) {
	    try {
		if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) throw new BootstrapMethodError();
		return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
	    } catch (Error e) { throw e; } catch (Throwable th) { throw new BootstrapMethodError(th); }
	}

	/**
	 * Returns an existing LinkageError cause directly. Otherwise the later checks override the
	 * earlier ones: a NoSuchMethodException becomes NoSuchMethodError, and any unmatched type
	 * becomes IncompatibleClassChangeError.
	 */
	static LinkageError toLinkageError(ReflectiveOperationException e) {
	    if ((e.getCause() instanceof LinkageError)) return (LinkageError)e.getCause();
	    LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
	    if ((e instanceof IllegalAccessException)) e2 = new IllegalAccessError(e.getMessage());
	    if ((e instanceof NoSuchMethodException)) e2 = new NoSuchMethodError(e.getMessage());
	    if ((e instanceof NoSuchFieldException)) e2 = new NoSuchFieldError(e.getMessage());
	    e2.initCause(e.getCause() == null ? e : e.getCause());
	    return e2;
	}

	/**
	 * The unchecked cast to T erases to Throwable, so any throwable, checked or not, is thrown as
	 * is. The RuntimeException return type lets callers write throw rethrow(t) so their method
	 * still ends in a throw.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
    }
}
