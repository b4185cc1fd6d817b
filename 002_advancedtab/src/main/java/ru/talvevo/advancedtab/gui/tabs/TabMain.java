/*
 * A tab screen that fills its container with one ButtonExc per available configured button and, on
 * each revalidation, moves the visible ones to coordinates computed from the background. None of
 * the widget, property or layout members are called directly: each private static helper links a
 * call site once through the handle from bootstrapHandle, keeps it (or its linkage error) in its
 * own slot of CallSiteCache.cache, and then calls the site's target with invokeExact.
 * resolveCallSite decodes a string argument into an owner class, a method name and a descriptor,
 * then finds a static or virtual handle and adapts it to the requested type. createGui registers
 * the container in containers and makes it the selected one.
 */
package ru.talvevo.advancedtab.gui.tabs;

import com.mcf.davidee.guilib.core.Button;
import com.mcf.davidee.guilib.core.Widget;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.GuiScreen;

import ru.talvevo.advancedtab.buttons.ButtonExc;
import ru.talvevo.advancedtab.buttons.ButtonProperties;
import ru.talvevo.advancedtab.config.ConfigMain;

public class TabMain extends TabBasic implements Button.ButtonHandler
{
	public TabMain(GuiScreen lastScreen) 
	{
		super(lastScreen);
	}
	
	@Override
	protected void revalidateGui()
	{
		super.revalidateGui();
	
		// Only ButtonExc widgets whose properties report visible are repositioned; any other
		// widget keeps the position it already had.
		for (Widget wdg : widgetsOf(container)) {
			if (wdg instanceof ButtonExc && isVisible(propertiesOf((ButtonExc)wdg))) {
				setPosition(wdg, getButtonX(background, (ButtonExc) wdg), getButtonY(background, (ButtonExc) wdg));
			}
		}
		
		// Runs after the buttons are placed, so the container is sized from the origin to
		// field_146294_l by field_146295_m.
		setBounds(container, 0, 0, field_146294_l, field_146295_m);
	}
	
	@Override
	protected void createGui()
	{
		super.createGui();
		
		// The order of ConfigMain.buttons sets the widget order, and buttons that are not
		// available get no widget at all, so revalidateGui can never show them.
		for (ButtonProperties btn : ConfigMain.buttons) {
			if (isAvailable(btn)) {
				// Each button is added on its own and gets this tab as its handler.
				addWidgets(container, new Widget[] {new ButtonExc(btn, this)});
			}
		}
		
		// The close button's properties are set to the DEFAULT color on every build.
		setColor(closeProperties(closeBtn), ButtonProperties.Color.DEFAULT);
		
		containers.add(container);
		selectedContainer = container;
	}
	
	// Decodes the owner class, method name and descriptor of a call target and links it
	private static Object resolveCallSite(MethodHandles.Lookup lookup, String key, MethodType type, String encoded)
	{
		int counter = 0;
		Object result = null;
		int state = 0;
		Exception failure = null;
		// The state is set to 2 at the start of the try, so a failure's continue ends the loop
		// after one attempt and the method throws a BootstrapMethodError with no cause.
		while (state == 0) {
			MethodHandle handle;
			try {
				state = 2;
				int mixA = 0;
				int mixB = 0;
				int mixC = 0;
				int mixD = 0;
				// The key's first eight chars are packed into four 32-bit words, two chars per
				// word with the lower-index char in the low half; for example 'a' (0x61) and 'b'
				// (0x62) give 0x00620061. A key shorter than eight chars throws inside the try.
				int[] keyWords = new int[4];
				char[] keyChars = key.toCharArray();
				keyWords[0] = keyChars[1] << 16 | keyChars[0];
				keyWords[1] = keyChars[3] << 16 | keyChars[2];
				keyWords[2] = keyChars[5] << 16 | keyChars[4];
				keyWords[3] = keyChars[7] << 16 | keyChars[6];
				char[] data = encoded.toCharArray();
				int length = data.length;
				for (int pos = 0; pos < length; pos++) {
					// At each multiple of eight chars, 48 rounds refresh the four mix words from
					// the key words and the round number, so every block of eight chars uses new
					// values.
					if (pos % 8 == 0) {
						for (int round = 0; round <= 47; round++) {
							mixB += mixA + (mixA << 6 ^ mixA >> 8) + (keyWords[round % 4] + round);
							mixA += mixB + (mixB << 6 ^ mixB >> 8) + (keyWords[round % 4] + round);
							mixD += mixC + (mixC << 6 ^ mixC >> 8) + (keyWords[round % 4] + round);
							mixC += mixD + (mixD << 6 ^ mixD >> 8) + (keyWords[round % 4] + round);
						}
					}
					// Positions 0–3 and 4–7 of a block use the same pattern: the high half of
					// mixA, the low half of mixB, the high half of mixC, then the low half of
					// mixD. The char cast keeps only the low 16 bits.
					switch (pos % 8) {
						case 0:
							data[pos] = (char) (mixA >> 16 ^ data[pos]);
							break;
						case 1:
							data[pos] = (char) (mixB ^ data[pos]);
							break;
						case 2:
							data[pos] = (char) (mixC >> 16 ^ data[pos]);
							break;
						case 3:
							data[pos] = (char) (mixD ^ data[pos]);
							break;
						case 4:
							data[pos] = (char) (mixA >> 16 ^ data[pos]);
							break;
						case 5:
							data[pos] = (char) (mixB ^ data[pos]);
							break;
						case 6:
							data[pos] = (char) (mixC >> 16 ^ data[pos]);
							break;
						case 7:
							data[pos] = (char) (mixD ^ data[pos]);
							break;
						default:
							break;
					}
				}
				// After decoding, data[0] picks the lookup kind, data[1] is the owner name's
				// length from index 2, and the char at data[1]+2 is the method name's length. For
				// example, with data[1]=5 the owner is at 2..6 and the name starts at 8; a name of
				// length 3 means the descriptor fills everything from 11 on.
				Class owner = Class.forName(new String(data, 2, data[1]));
				MethodHandle found;
				switch (data[0]) {
					case '\u00b8': // invokestatic opcode
						found = lookup.findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]),
								MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
								data.length - (data[1] + data[data[1] + 2] + 3)), TabMain.class.getClassLoader()));
						break;
					default:
						// Any kind other than 0xB8 is looked up as a virtual method of the owner.
						found = lookup.findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]),
								MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
								data.length - (data[1] + data[data[1] + 2] + 3)), TabMain.class.getClassLoader()));
						break;
				}
				// asType adapts the handle to the call site's type; a mismatch throws, is caught
				// above and ends in the BootstrapMethodError.
				handle = found.asType(type);
			} catch (Exception e) {
				failure = e;
				continue;
			}
			// The site is constant, so its target never changes after linking.
			return new ConstantCallSite(handle);
		}
		Exception lastFailure = failure;
		throw new BootstrapMethodError();
	}
	
	private static List widgetsOf(Object object)
	{
		// The lookup is lazy. If two threads link at once, store keeps only the first entry and
		// both get that winner.
		CallSiteCache site = CallSiteCache.cache.get(0);
		if (site == null) {
			try {
				site = CallSiteCache.store(0, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), 
						"", widgetsType(), ""), null);
			} catch (LinkageError e) {
				// The linkage error is cached too, so every later call rethrows it from get
				// instead of trying to link again.
				site = CallSiteCache.store(0, null, e);
			}
		}
		try {
			// invokeExact needs the call shape to match the site type exactly, (Object)List here,
			// which is why the result is cast to List right at the call.
			return (List)((CallSite)site.get()).getTarget().invokeExact(object);
		} catch (Throwable e) {
			// rethrow passes any Throwable, checked or not, to the caller unchanged.
			throw CallSiteCache.rethrow(e);
		}
	}
	
	private static MethodHandle bootstrapHandle()
	{
		CallSiteCache site = CallSiteCache.cache.get(1);
		if (site == null) {
			try {
				// The handle targets a static method of TabMain with the (Lookup, String,
				// MethodType, String)Object shape that resolveCallSiteType builds.
				MethodHandle handle = MethodHandles.lookup().findStatic(TabMain.class, 
						"", resolveCallSiteType());
				site = CallSiteCache.store(1, handle, null);
			} catch (ReflectiveOperationException e) {
				// Reflective failures are turned into the matching LinkageError before they are
				// cached.
				site = CallSiteCache.store(1, null, CallSiteCache.toError(e));
			} catch (LinkageError e) {
				site = CallSiteCache.store(1, null, e);
			}
		}
		return (MethodHandle)site.get();
	}
	
	private static MethodType resolveCallSiteType()
	{
		return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
	}
	
	private static MethodType widgetsType()
	{
		// Each type helper must match its invokeExact call exactly; if a parameter or return type
		// changes here, linking fails in makeSite.
		return MethodType.methodType(List.class, new Class[] {Object.class});
	}
	
	private static boolean isVisible(Object object)
	{
		CallSiteCache site = CallSiteCache.cache.get(2);
		if (site == null) {
			try {
				site = CallSiteCache.store(2, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), 
						"", booleanObjectType(), ""), null);
			} catch (LinkageError e) {
				site = CallSiteCache.store(2, null, e);
			}
		}
		try {
			return (boolean)((CallSite)site.get()).getTarget().invokeExact(object);
		} catch (Throwable e) {
			throw CallSiteCache.rethrow(e);
		}
	}
	
	private static MethodType booleanObjectType()
	{
		// Both isVisible and isAvailable use this type.
		return MethodType.methodType(boolean.class, new Class[] {Object.class});
	}
	
	private static ButtonProperties propertiesOf(Object object)
	{
		CallSiteCache site = CallSiteCache.cache.get(3);
		if (site == null) {
			try {
				site = CallSiteCache.store(3, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), 
						"", propertiesType(), ""), null);
			} catch (LinkageError e) {
				site = CallSiteCache.store(3, null, e);
			}
		}
		try {
			return (ButtonProperties)((CallSite)site.get()).getTarget().invokeExact(object);
		} catch (Throwable e) {
			throw CallSiteCache.rethrow(e);
		}
	}
	
	private static MethodType propertiesType()
	{
		// Both propertiesOf and closeProperties use this type.
		return MethodType.methodType(ButtonProperties.class, new Class[] {Object.class});
	}
	
	private static void setPosition(Object object, int x, int y)
	{
		CallSiteCache site = CallSiteCache.cache.get(4);
		if (site == null) {
			try {
				site = CallSiteCache.store(4, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), 
						"", voidObjectIntIntType(), ""), null);
			} catch (LinkageError e) {
				site = CallSiteCache.store(4, null, e);
			}
		}
		try {
			((CallSite)site.get()).getTarget().invokeExact(object, x, y);
		} catch (Throwable e) {
			throw CallSiteCache.rethrow(e);
		}
	}
	
	private static MethodType voidObjectIntIntType()
	{
		return MethodType.methodType(void.class, new Class[] {Object.class, int.class, int.class});
	}
	
	private static int getButtonX(Object background, Object button)
	{
		CallSiteCache site = CallSiteCache.cache.get(5);
		if (site == null) {
			try {
				site = CallSiteCache.store(5, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), 
						"", intObjectsType(), ""), null);
			} catch (LinkageError e) {
				site = CallSiteCache.store(5, null, e);
			}
		}
		try {
			return (int)((CallSite)site.get()).getTarget().invokeExact(background, button);
		} catch (Throwable e) {
			throw CallSiteCache.rethrow(e);
		}
	}
	
	private static MethodType intObjectsType()
	{
		// Both getButtonX and getButtonY use this type, though each keeps its own cache slot.
		return MethodType.methodType(int.class, new Class[] {Object.class, Object.class});
	}
	
	private static int getButtonY(Object background, Object button)
	{
		CallSiteCache site = CallSiteCache.cache.get(6);
		if (site == null) {
			try {
				site = CallSiteCache.store(6, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), 
						"", intObjectsType(), ""), null);
			} catch (LinkageError e) {
				site = CallSiteCache.store(6, null, e);
			}
		}
		try {
			return (int)((CallSite)site.get()).getTarget().invokeExact(background, button);
		} catch (Throwable e) {
			throw CallSiteCache.rethrow(e);
		}
	}
	
	private static void setBounds(Object object, int x, int y, int width, int height)
	{
		CallSiteCache site = CallSiteCache.cache.get(7);
		if (site == null) {
			try {
				site = CallSiteCache.store(7, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), 
						"", voidObjectIntsType(), ""), null);
			} catch (LinkageError e) {
				site = CallSiteCache.store(7, null, e);
			}
		}
		try {
			((CallSite)site.get()).getTarget().invokeExact(object, x, y, width, height);
		} catch (Throwable e) {
			throw CallSiteCache.rethrow(e);
		}
	}
	
	private static MethodType voidObjectIntsType()
	{
		return MethodType.methodType(void.class, new Class[] {Object.class, int.class, int.class, int.class, int.class});
	}
	
	private static boolean isAvailable(Object object)
	{
		CallSiteCache site = CallSiteCache.cache.get(8);
		if (site == null) {
			try {
				site = CallSiteCache.store(8, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), 
						"", booleanObjectType(), ""), null);
			} catch (LinkageError e) {
				site = CallSiteCache.store(8, null, e);
			}
		}
		try {
			return (boolean)((CallSite)site.get()).getTarget().invokeExact(object);
		} catch (Throwable e) {
			throw CallSiteCache.rethrow(e);
		}
	}
	
	private static void addWidgets(Object object, Widget[] widgets)
	{
		CallSiteCache site = CallSiteCache.cache.get(9);
		if (site == null) {
			try {
				site = CallSiteCache.store(9, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), 
						"", voidObjectWidgetsType(), ""), null);
			} catch (LinkageError e) {
				site = CallSiteCache.store(9, null, e);
			}
		}
		try {
			((CallSite)site.get()).getTarget().invokeExact(object, widgets);
		} catch (Throwable e) {
			throw CallSiteCache.rethrow(e);
		}
	}
	
	private static MethodType voidObjectWidgetsType()
	{
		return MethodType.methodType(void.class, new Class[] {Object.class, Widget[].class});
	}
	
	private static void setColor(Object object, Object color)
	{
		CallSiteCache site = CallSiteCache.cache.get(10);
		if (site == null) {
			try {
				site = CallSiteCache.store(10, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), 
						"", voidObjectsType(), ""), null);
			} catch (LinkageError e) {
				site = CallSiteCache.store(10, null, e);
			}
		}
		try {
			((CallSite)site.get()).getTarget().invokeExact(object, color);
		} catch (Throwable e) {
			throw CallSiteCache.rethrow(e);
		}
	}
	
	private static MethodType voidObjectsType()
	{
		return MethodType.methodType(void.class, new Class[] {Object.class, Object.class});
	}
	
	private static ButtonProperties closeProperties(Object object)
	{
		CallSiteCache site = CallSiteCache.cache.get(11);
		if (site == null) {
			try {
				site = CallSiteCache.store(11, CallSiteCache.makeSite(bootstrapHandle(), MethodHandles.lookup(), 
						"", propertiesType(), ""), null);
			} catch (LinkageError e) {
				site = CallSiteCache.store(11, null, e);
			}
		}
		try {
			return (ButtonProperties)((CallSite)site.get()).getTarget().invokeExact(object);
		} catch (Throwable e) {
			throw CallSiteCache.rethrow(e);
		}
	}
	
	/**
	 * Holds one linked result per helper: either a value or the LinkageError that linking raised,
	 * never read as both.
	 */
	private static final class CallSiteCache
	{
		final Object value;
		final LinkageError error;
		
		/**
		 * Slots 0 to 11 each belong to exactly one helper, from widgetsOf at 0 to closeProperties
		 * at 11; a new helper needs its own index and a larger array.
		 */
		static final AtomicReferenceArray<CallSiteCache> cache = new AtomicReferenceArray(12);
		
		CallSiteCache(Object object, LinkageError sulpur)
		{
			value = object;
			error = sulpur;
		}
		
		static CallSiteCache store(int index, Object object, LinkageError sulpur)
		{
			// compareAndSet only fills an empty slot, so the first stored entry wins and later
			// ones are dropped. Reading the slot back returns whichever entry is kept.
			cache.compareAndSet(index, null, new CallSiteCache(object, sulpur));
			return (CallSiteCache)cache.get(index);
		}
		
		Object get()
		{
			if (error != null) {
				// The cached error is thrown again on each access, so a site that failed to link
				// fails the same way on every call.
				throw error;
			}
			return value;
		}
		
		static Object makeSite(MethodHandle handle, Object... values )
		{
			try {
				// values is the lookup, the name, the MethodType and the extra string, in the
				// order the bootstrap handle expects.
				Object object = handle.invokeWithArguments(values);
				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				}
				// values[2] is the requested MethodType; a site whose target has any other type is
				// rejected.
				if (!((CallSite)object).getTarget().type().equals(values[2])) {
					throw new WrongMethodTypeException();
				}
				return object;
			} catch (Error error) {
				throw error;
			} catch (Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}
		
		static Object constant(MethodHandle handle, Object... values)
		{
			try {
				// The handle is accepted only if it takes at least two parameters and the first is
				// a Lookup.
				if (handle.type().parameterCount() < 2 || handle.type().parameterType(0)!= MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// The bootstrap result goes through an identity handle for the class in values[2],
				// so a value of the wrong type fails there.
				return MethodHandles.identity((Class)values[2]).invoke(handle.invokeWithArguments(values));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}
		
		static LinkageError toError(ReflectiveOperationException e)
		{
			LinkageError re;
			// A cause that is already a LinkageError is reused as it is.
			if (e.getCause() instanceof LinkageError) {
				re = (LinkageError)e.getCause();
			} else {
				// The later checks replace this default, so IllegalAccess, NoSuchMethod and
				// NoSuchField map to their own errors and any other exception becomes an
				// IncompatibleClassChangeError.
				re = new IncompatibleClassChangeError(e.getMessage());
				if (e instanceof IllegalAccessException) {
					re = new IllegalAccessError(e.getMessage());
				}
				if (e instanceof NoSuchMethodException) {
					re = new NoSuchMethodError(e.getMessage());
				}
				if (e instanceof NoSuchFieldException) {
					re = new NoSuchFieldError(e.getMessage());
				}
				// The new error's cause is the original cause if there is one, otherwise the
				// exception itself.
				re.initCause(e.getCause() != null ? e.getCause() : e);
			}
			return re;
		}
		
		static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T
		{
			// The cast to T is erased at runtime, so any Throwable is thrown as it is. The
			// RuntimeException return type only lets callers write throw.
			throw (T)error;
		}
	}
}
