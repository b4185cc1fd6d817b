/*
 * Utils supports the tab-list overlay: it places widgets around a shared center point, reads the
 * client's player list after posting a Forge pre-render event for the PLAYER_LIST element, and
 * opens web pages in the desktop browser. centerWidth and centerHeight must be set before any
 * widget* call, because all four bounds are offsets from them. Several private helpers link their
 * targets at runtime through bootstrap and keep each result in its own CallSiteCache slot. Each
 * slot is linked once; later calls reuse the stored target or throw the stored error again.
 */
package ru.talvevo.advancedtab;

import java.awt.Desktop;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiPlayerInfo;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Stateless apart from the two center fields, eventParent and the CallSiteCache slots, so all
 * members are static.
 */
public class Utils
{
	/**
	 * The center is shared by every widget bound calculation and is read, never written, inside
	 * this class.
	 */
	public static int centerWidth;
	public static int centerHeight;
	/**
	 * Overwritten by each pre and post call, so it only ever holds the parent of the latest posted
	 * event.
	 */
	private static RenderGameOverlayEvent eventParent;

	/**
	 * Half the size is floored by integer division, so odd sizes lose a pixel; with centerHeight
	 * 120, height 51 and offset 10, top is 120 - 25 + 10 = 105 and bottom is 155, a span of 50.
	 */
	public static int widgetTop(final int widgetHeight, final int widgetHeightOffset)
	{
		return centerHeight - widgetHeight / 2 + widgetHeightOffset;
	}

	public static int widgetBottom(final int widgetHeight, final int widgetHeightOffset)
	{
		return centerHeight + widgetHeight / 2 + widgetHeightOffset;
	}

	public static int widgetLeft(final int widgetWidth, final int widgetWidthOffset)
	{
		return centerWidth - widgetWidth / 2 + widgetWidthOffset;
	}

	public static int widgetRight(final int widgetWidth, final int widgetWidthOffset)
	{
		return centerWidth + widgetWidth / 2 + widgetWidthOffset;
	}

    /**
     * Nothing happens when browsing or the BROWSE action is unavailable. A failure while opening
     * the page is logged, not thrown to the caller.
     */
    public static void openWebpage(final URI uri) 
    {
        // getDesktop runs only after isBrowsingSupported returns true; otherwise desktop stays
        // null and the null check below skips all work.
        final Desktop desktop = isBrowsingSupported() ? getDesktop() : null;
        if (desktop != null && isActionSupported(desktop, Desktop.Action.BROWSE))
        {
        	try
        	{
        		browse(desktop, uri);
        	}
        	catch (final Exception e)
        	{
        		logError(e);
        	}
        }
    }

    public static void openWebpage(URL url)
    {
		try
		{
			// toUri declares no checked exception, so this unreachable throw lets the
			// URISyntaxException catch compile; toUri can still throw one through
			// CallSiteCache.rethrow.
			if (false)
			{
				throw (URISyntaxException) null;
			}
			openWebpage(toUri(url));
		}
		catch (final URISyntaxException e)
		{
			logUrlError(e);
		}
    }
    
	public static List<GuiPlayerInfo> getPlayers()
	{
		// This chain is not guarded, so a missing player or handler surfaces as a
		// NullPointerException to the caller, unlike getPlayersOnline.
		final NetHandlerPlayClient handler = Minecraft.func_71410_x().field_71439_g.field_71174_a;

		// A listener that cancels the Pre event suppresses the list, and callers get null instead
		// of a list.
		if (Utils.pre(RenderGameOverlayEvent.ElementType.PLAYER_LIST))
		{
			return null;
		}
		Minecraft.func_71410_x().field_71424_I.func_76320_a(AdvancedTabMod$Utils.decode(""));

		// The returned list is the handler's own list object, passed to sortPlayers with a new
		// UtilsClosure before it is returned.
		final List<GuiPlayerInfo> players = handler.field_147303_b;
		sortPlayers(players, new UtilsClosure());
		return players;
	}

	public static String getPlayersOnline()
	{
		NetHandlerPlayClient handler;
		// A missing player or handler yields an empty string instead of an exception.
		try
		{
			handler = Minecraft.func_71410_x().field_71439_g.field_71174_a;
		}
		catch (final NullPointerException e)
		{
			return "";
		}

		if (Utils.pre(RenderGameOverlayEvent.ElementType.PLAYER_LIST))
		{
			return "";
		}
		Minecraft.func_71410_x().field_71424_I.func_76320_a(AdvancedTabMod$Utils.decode(""));

		// The handler's list size, for example 7, is passed to formatCount as an int and its
		// String result is returned.
		return formatCount(handler.field_147303_b.size());
	}

	/**
	 * Returns the EVENT_BUS.post result, which is true when a listener cancels the event. The
	 * partial tick and the two trailing ints are fixed at zero.
	 */
	private static boolean pre(final RenderGameOverlayEvent.ElementType type)
	{
		eventParent = new RenderGameOverlayEvent(0.0f, resolutionForPre(), 0, 0);
		return MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(eventParent, type));
	}

	/**
	 * Counterpart to pre for callers to run after drawing; its post result is not returned.
	 */
	public static void post(final RenderGameOverlayEvent.ElementType type)
	{
		eventParent = new RenderGameOverlayEvent(0.0f, resolutionForPost(), 0, 0);
		MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(eventParent, type));
	}

	// Decodes the call target packed in data, keyed by the invocation name, and links it
	private static Object bootstrap( MethodHandles.Lookup caller, String invocationName, MethodType invocationType, String data )
	{
		try
		{
			// Four 32-bit key words are built from the first eight chars of invocationName, two
			// chars per word with the odd-indexed char in the high half.
			final int[] codeAr = new int[4];
			final char[] keyAr = invocationName.toCharArray();
			codeAr[0] = (keyAr[1]<<16)|keyAr[0];
			codeAr[1] = (keyAr[3]<<16)|keyAr[2];
			codeAr[2] = (keyAr[5]<<16)|keyAr[4];
			codeAr[3] = (keyAr[7]<<16)|keyAr[6];
			// The state values carry over between blocks, so each char's key depends on every
			// block before it.
			int state = 0,state0=0,state1=0,state2=0,state3=0;
			final char[] b = data.toCharArray();
			for (int idx=0;idx<b.length;idx++)
			{
				// At the start of every 8-char block, 48 rounds mix state with state0 and state1
				// with state2, adding the key words in turn.
				if (idx%8==0) for (int i=0;i<48;i++) { state += state0 + ((state0<<6)^(state0>>8)) + (codeAr[i%4]+i); state0 += state + ((state<<6)^(state>>8)) + (codeAr[i%4]+i); state2 += state1 + ((state1<<6)^(state1>>8)) + (codeAr[i%4]+i); state1 += state2 + ((state2<<6)^(state2>>8)) + (codeAr[i%4]+i); }
				switch (idx%8)
				{
				// Each char is XORed with one of four state values chosen by its position in the
				// block; the cast keeps the low 16 bits.
				case 0: b[idx]=(char) ((b[idx] ^ (state0>>16))); break;case 1: b[idx]=(char) ((b[idx] ^ (state))); break;case 2: b[idx]=(char) ((b[idx] ^ (state1>>16))); break;case 3: b[idx]=(char) ((b[idx] ^ (state2))); break;case 4: b[idx]=(char) ((b[idx] ^ (state0>>16))); break;case 5: b[idx]=(char) ((b[idx] ^ (state))); break;case 6: b[idx]=(char) ((b[idx] ^ (state1>>16))); break;case 7: b[idx]=(char) ((b[idx] ^ (state2))); break;
				}
			}
			// In the decoded chars, b[1] holds the class name length n and the name fills b[2] to
			// b[n+1]. For n = 5, b[7] holds the method name length m, the name starts at b[8], and
			// the descriptor runs from b[8+m] to the end.
			final Class<?> receiver = Class.forName(new String(b,2,b[1])); MethodHandle mh = null;
			// The first decoded char selects the lookup: '\270' means a static method, and any
			// other value means a virtual method on the receiver class.
			switch (b[0])
			{
			case 000+'\270': mh = caller.findStatic(receiver, new String(b,b[1]+3,b[b[1]+2]), MethodType.fromMethodDescriptorString(new String(b,b[1]+b[b[1]+2]+3,b.length-(b[1]+b[b[1]+2]+3)), Utils.class.getClassLoader())); break;
			default: mh = caller.findVirtual(receiver, new String(b,b[1]+3,b[b[1]+2]), MethodType.fromMethodDescriptorString(new String(b,b[1]+b[b[1]+2]+3,b.length-(b[1]+b[b[1]+2]+3)), Utils.class.getClassLoader())); break;
			}
			// asType adapts the handle to the type at the call site, and ConstantCallSite keeps
			// that target fixed.
			return new ConstantCallSite(mh.asType(invocationType));
		}
		catch (final Exception e)
		{
			// Any failure, including a too-short invocationName or bad decoded text, becomes a
			// BootstrapMethodError with no cause attached.
			throw new BootstrapMethodError();
		}
	}

	private static boolean isBrowsingSupported()
	{
		// Slot 0 is linked the first time this runs; a LinkageError is stored as well, so later
		// calls fail the same way without linking again.
		CallSiteCache _cs = CallSiteCache.cells.get(0);
		if (_cs == null)
		{
			try
			{
				_cs = CallSiteCache.store(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", typeSupported(), ""), null);
			}
			catch (final LinkageError e)
			{
				_cs = CallSiteCache.store(0, null, e);
			}
		}
		try
		{
			// invokeExact needs the exact call-site type, here ()boolean, which link checked
			// against the target's type.
			return (boolean)((CallSite)_cs.get()).getTarget().invokeExact();
		}
		catch (final Throwable thr)
		{
			// rethrow always throws; the throw keyword only tells the compiler that this path does
			// not return.
			throw CallSiteCache.<RuntimeException>rethrow(thr);
		}
	}

	/**
	 * Slot 1 holds a MethodHandle to bootstrap rather than a CallSite, and every other slot links
	 * through it.
	 */
	private static MethodHandle bootstrapHandle()
	{
		CallSiteCache _cs = CallSiteCache.cells.get(1);
		if (_cs == null)
		{
			try
			{
				_cs = CallSiteCache.store(1, MethodHandles.lookup().findStatic(Utils.class, "", bootstrapType()), null);
			}
			catch (final ReflectiveOperationException e)
			{
				// Reflective lookup failures are turned into a LinkageError so that they can be
				// stored in the slot like other link errors.
				_cs = CallSiteCache.store(1, null, CallSiteCache.failure(e));
			}
			catch (final LinkageError e)
			{
				_cs = CallSiteCache.store(1, null, e);
			}
		}
		return (MethodHandle)_cs.get();
	}

	private static MethodType bootstrapType()
	{
		// The signature bootstrap must have: lookup, invocation name, invocation type and data
		// string, returning Object.
		return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
	}

	private static MethodType typeSupported()
	{
		return MethodType.methodType(boolean.class, new Class<?>[0]);
	}

	private static Desktop getDesktop()
	{
		CallSiteCache _cs = CallSiteCache.cells.get(2);
		if (_cs == null)
		{
			try
			{
				_cs = CallSiteCache.store(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", typeGetDesktop(), ""), null);
			}
			catch (final LinkageError e)
			{
				_cs = CallSiteCache.store(2, null, e);
			}
		}
		try
		{
			return (Desktop)((CallSite)_cs.get()).getTarget().invokeExact();
		}
		catch (final Throwable thr)
		{
			throw CallSiteCache.<RuntimeException>rethrow(thr);
		}
	}

	private static MethodType typeGetDesktop()
	{
		return MethodType.methodType(Desktop.class, new Class<?>[0]);
	}

	private static boolean isActionSupported(Object arg1, Object arg2)
	{
		CallSiteCache _cs = CallSiteCache.cells.get(3);
		if (_cs == null)
		{
			try
			{
				_cs = CallSiteCache.store(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", typeIsSupported(), ""), null);
			}
			catch (final LinkageError e)
			{
				_cs = CallSiteCache.store(3, null, e);
			}
		}
		try
		{
			return (boolean)((CallSite)_cs.get()).getTarget().invokeExact(arg1, arg2);
		}
		catch (final Throwable thr)
		{
			throw CallSiteCache.<RuntimeException>rethrow(thr);
		}
	}

	private static MethodType typeIsSupported()
	{
		return MethodType.methodType(boolean.class, new Class<?>[] { Object.class, Object.class });
	}

	private static void browse(Object arg1, Object arg2)
	{
		CallSiteCache _cs = CallSiteCache.cells.get(4);
		if (_cs == null)
		{
			try
			{
				_cs = CallSiteCache.store(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", typeVoidTwoArgs(), ""), null);
			}
			catch (final LinkageError e)
			{
				_cs = CallSiteCache.store(4, null, e);
			}
		}
		try
		{
			((CallSite)_cs.get()).getTarget().invokeExact(arg1, arg2);
		}
		catch (final Throwable thr)
		{
			// Without a return value, rethrow still throws the Throwable unchanged, including
			// checked exceptions.
			CallSiteCache.<RuntimeException>rethrow(thr);
		}
	}

	private static MethodType typeVoidTwoArgs()
	{
		return MethodType.methodType(void.class, new Class<?>[] { Object.class, Object.class });
	}

	private static void logError(Object arg1)
	{
		CallSiteCache _cs = CallSiteCache.cells.get(5);
		if (_cs == null)
		{
			try
			{
				_cs = CallSiteCache.store(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", typeVoidOneArg(), ""), null);
			}
			catch (final LinkageError e)
			{
				_cs = CallSiteCache.store(5, null, e);
			}
		}
		try
		{
			((CallSite)_cs.get()).getTarget().invokeExact(arg1);
		}
		catch (final Throwable thr)
		{
			CallSiteCache.<RuntimeException>rethrow(thr);
		}
	}

	private static MethodType typeVoidOneArg()
	{
		return MethodType.methodType(void.class, new Class<?>[] { Object.class });
	}

	private static URI toUri(Object arg1)
	{
		CallSiteCache _cs = CallSiteCache.cells.get(6);
		if (_cs == null)
		{
			try
			{
				_cs = CallSiteCache.store(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", typeToUri(), ""), null);
			}
			catch (final LinkageError e)
			{
				_cs = CallSiteCache.store(6, null, e);
			}
		}
		try
		{
			return (URI)((CallSite)_cs.get()).getTarget().invokeExact(arg1);
		}
		catch (final Throwable thr)
		{
			throw CallSiteCache.<RuntimeException>rethrow(thr);
		}
	}

	private static MethodType typeToUri()
	{
		return MethodType.methodType(URI.class, new Class<?>[] { Object.class });
	}

	private static void logUrlError(Object arg1)
	{
		CallSiteCache _cs = CallSiteCache.cells.get(7);
		if (_cs == null)
		{
			try
			{
				_cs = CallSiteCache.store(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", typeVoidOneArg(), ""), null);
			}
			catch (final LinkageError e)
			{
				_cs = CallSiteCache.store(7, null, e);
			}
		}
		try
		{
			((CallSite)_cs.get()).getTarget().invokeExact(arg1);
		}
		catch (final Throwable thr)
		{
			CallSiteCache.<RuntimeException>rethrow(thr);
		}
	}

	private static void sortPlayers(Object arg1, Object arg2)
	{
		CallSiteCache _cs = CallSiteCache.cells.get(8);
		if (_cs == null)
		{
			try
			{
				_cs = CallSiteCache.store(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", typeVoidTwoArgs(), ""), null);
			}
			catch (final LinkageError e)
			{
				_cs = CallSiteCache.store(8, null, e);
			}
		}
		try
		{
			((CallSite)_cs.get()).getTarget().invokeExact(arg1, arg2);
		}
		catch (final Throwable thr)
		{
			CallSiteCache.<RuntimeException>rethrow(thr);
		}
	}

	private static String formatCount(int arg1)
	{
		CallSiteCache _cs = CallSiteCache.cells.get(9);
		if (_cs == null)
		{
			try
			{
				_cs = CallSiteCache.store(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", typeFormatCount(), ""), null);
			}
			catch (final LinkageError e)
			{
				_cs = CallSiteCache.store(9, null, e);
			}
		}
		try
		{
			return (String)((CallSite)_cs.get()).getTarget().invokeExact(arg1);
		}
		catch (final Throwable thr)
		{
			throw CallSiteCache.<RuntimeException>rethrow(thr);
		}
	}

	private static MethodType typeFormatCount()
	{
		return MethodType.methodType(String.class, new Class<?>[] { int.class });
	}

	private static ScaledResolution resolutionForPre()
	{
		CallSiteCache _cs = CallSiteCache.cells.get(10);
		if (_cs == null)
		{
			try
			{
				_cs = CallSiteCache.store(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", typeResolution(), ""), null);
			}
			catch (final LinkageError e)
			{
				_cs = CallSiteCache.store(10, null, e);
			}
		}
		try
		{
			return (ScaledResolution)((CallSite)_cs.get()).getTarget().invokeExact();
		}
		catch (final Throwable thr)
		{
			throw CallSiteCache.<RuntimeException>rethrow(thr);
		}
	}

	private static MethodType typeResolution()
	{
		return MethodType.methodType(ScaledResolution.class, new Class<?>[0]);
	}

	private static ScaledResolution resolutionForPost()
	{
		CallSiteCache _cs = CallSiteCache.cells.get(11);
		if (_cs == null)
		{
			try
			{
				_cs = CallSiteCache.store(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", typeResolution(), ""), null);
			}
			catch (final LinkageError e)
			{
				_cs = CallSiteCache.store(11, null, e);
			}
		}
		try
		{
			return (ScaledResolution)((CallSite)_cs.get()).getTarget().invokeExact();
		}
		catch (final Throwable thr)
		{
			throw CallSiteCache.<RuntimeException>rethrow(thr);
		}
	}
	/**
	 * Each instance holds either a linked value or the LinkageError from linking, and cells has
	 * one slot per helper, indexed 0 to 11.
	 */
	private static final class CallSiteCache
	{
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(12);
		final Object value;
		final LinkageError error;
		CallSiteCache( final Object val, final LinkageError err )
		{
			this.value = val; this.error = err;
		}
		static CallSiteCache store( final int idx, final Object _val, final LinkageError _err )
		{
			// compareAndSet keeps only the first stored result, so threads racing to link the same
			// slot all get the same stored result back.
			cells.compareAndSet(idx, null, new CallSiteCache(_val, _err));
			return cells.get(idx);
		}
		Object get()
		{
			// A stored error is thrown again on every access, so a failed link is never retried.
			if ( this.error != null ) throw this.error;
			return this.value;
		}
		static Object link( final MethodHandle mh, final Object... data )
		{
			try
			{
				// data is passed in order as lookup, name, type and data string, which matches
				// bootstrapType.
				final Object cs = mh.invokeWithArguments(data);
				if ( !(cs instanceof CallSite) ) throw new ClassCastException();
				// data[2] is the requested MethodType; a target of any other type is rejected so
				// that the callers' invokeExact matches.
				if ( !((CallSite)cs).getTarget().type().equals(data[2]) ) throw new WrongMethodTypeException();
				return cs;
			}
			catch ( final Error e )
			{
				throw e;
			}
			catch ( final Throwable e )
			{
				throw new BootstrapMethodError(e);
			}
		}
		static Object constant( final MethodHandle mh, final Object... data )
		{
			try
			{
				// The handle must take at least two parameters with a Lookup first, as a bootstrap
				// method does.
				if ( mh.type().parameterCount() < 2 ) throw new BootstrapMethodError();
				if ( mh.type().parameterType(0) != MethodHandles.Lookup.class ) throw new BootstrapMethodError();
				// The handle's result goes through an identity handle of the type given in
				// data[2], so invoke converts it to that type.
				return MethodHandles.identity((Class<?>)data[2]).invoke(mh.invokeWithArguments(data));
			}
			catch ( final Error e )
			{
				throw e;
			}
			catch ( final Throwable e )
			{
				throw new BootstrapMethodError(e);
			}
		}
		static LinkageError failure( final ReflectiveOperationException exc )
		{
			// An existing LinkageError cause is returned as is; otherwise the closest error type
			// is chosen, falling back to IncompatibleClassChangeError.
			if ( exc.getCause() instanceof LinkageError ) return (LinkageError) exc.getCause();
			LinkageError lex = new IncompatibleClassChangeError(exc.getMessage());
			if ( exc instanceof IllegalAccessException ) lex = new IllegalAccessError(exc.getMessage());
			if ( exc instanceof NoSuchMethodException ) lex = new NoSuchMethodError(exc.getMessage());
			if ( exc instanceof NoSuchFieldException ) lex = new NoSuchFieldError(exc.getMessage());
			lex.initCause(exc.getCause() == null ? exc : exc.getCause());
			return lex;
		}
		/**
		 * T is erased to Throwable at runtime, so the cast does no check and any Throwable leaves
		 * without being declared.
		 */
		@SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException rethrow( final Throwable t ) throws T
		{
			throw (T) t;
		}
	}
}
