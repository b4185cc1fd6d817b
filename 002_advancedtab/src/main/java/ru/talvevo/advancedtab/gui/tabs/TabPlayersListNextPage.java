/*
 * Handles clicks on a tab's button by computing one plus an int read through the tab's players
 * list and passing that back with the list, then calling a refresh on the tab. Every one of these
 * steps goes through a private static helper that links a method handle on first use, through the
 * bootstrap method, and stores it in a shared atomic cell array under a fixed slot. Later calls
 * reuse the stored call site, or rethrow the stored linkage error, and invoke the target with
 * invokeExact. Each click overload uses its own set of slots, so the two are linked independently.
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

/**
 * Button properties that move the players list of a tab one page forward.
 */
class TabPlayersListNextPage extends ButtonProperties
{
    /**
     * Receiver passed as the single Object argument, or first argument, to every helper. Both
     * click overloads read it and never reassign it.
     */
    final TabPlayersList tab;

    /**
     * Forwards all display properties unchanged to ButtonProperties and only keeps the tab for the
     * click handlers.
     */
    TabPlayersListNextPage(final TabPlayersList tab, final String title, final String value, final String type, final String color, final int row, final String side) {
        super(title, value, type, color, row, side);
        this.tab = tab;
    }
    
    /**
     * Arguments are evaluated left to right, so slots are touched in the order 2, 4, 3, then 0 and
     * finally 5. If getPage returns 2, setPage receives 3. At Integer.MAX_VALUE the int addition
     * wraps to Integer.MIN_VALUE.
     */
    @Override
    public void buttonClicked(final Button buttonFromParent, final GuiScreen gui) {
        setPage(getPlayersList(tab), getPage(getPlayersList2(tab)) + 1);
        refresh(tab);
    }
    
    /**
     * Same sequence as the GUI overload but through slots 7, 9, 8, 6 and 10.
     */
    @Override
    public void buttonClicked(final Button buttonFromParent) {
        setPage2(getPlayersList3(tab), getPage2(getPlayersList4(tab)) + 1);
        refresh2(tab);
    }
    
    /**
     * Decodes the call site descriptor in {@code data} with a key derived from {@code name}
     * and resolves it to a constant call site.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type, final String data) {
        // The body runs at most once because attempted becomes true before any work. A caught
        // exception reaches continue, the loop test then fails, and the method ends in a
        // BootstrapMethodError.
        boolean attempted = false;
        while (!attempted) {
            MethodHandle mh;
            try {
                attempted = true;
                int s1 = 0;
                int s2 = 0;
                int s3 = 0;
                int s4 = 0;
                // Packs the first eight chars of name into four ints, two chars each, with the
                // odd-index char in the upper 16 bits. For example, chars 0x61 at index 0 and 0x62
                // at index 1 give seed[0] = 0x00620061. A name shorter than eight chars throws,
                // and the catch turns that into the failure path.
                final int[] seed = new int[4];
                final char[] chName = name.toCharArray();
                seed[0] = (chName[1] << 16 | chName[0]);
                seed[1] = (chName[3] << 16 | chName[2]);
                seed[2] = (chName[5] << 16 | chName[4]);
                seed[3] = (chName[7] << 16 | chName[6]);
                final char[] chData = data.toCharArray();
                // Each char of data is XORed in place with 16 bits taken from the four state ints
                // s1 to s4, so the array holds the transformed text afterwards.
                for (int length = chData.length, i = 0; i < length; ++i) {
                    // At every block of eight chars the state is stirred 48 more rounds. The state
                    // is never reset, so each block continues from the previous block's state.
                    if (i % 8 == 0) {
                        for (int j = 0; j <= 47; ++j) {
                            final int n = j % 4;
                            // Int addition and shifts wrap silently, and >> keeps the sign bit, so
                            // the state mixing never throws.
                            s2 += s1 + (s1 << 6 ^ s1 >> 8) + (seed[n] + j);
                            final int n2 = j % 4;
                            s1 += s2 + (s2 << 6 ^ s2 >> 8) + (seed[n2] + j);
                            final int n3 = j % 4;
                            s4 += s3 + (s3 << 6 ^ s3 >> 8) + (seed[n3] + j);
                            final int n4 = j % 4;
                            s3 += s4 + (s4 << 6 ^ s4 >> 8) + (seed[n4] + j);
                        }
                    }
                    // Even positions use the upper 16 bits of s1 or s3, and odd positions use s2
                    // or s4, where the char cast keeps only the low 16 bits of the XOR.
                    switch (i % 8) {
                        case 0: {
                            chData[i] = (char)((s1 >> 16) ^ chData[i]);
                            break;
                        }
                        case 1: {
                            chData[i] = (char)(s2 ^ chData[i]);
                            break;
                        }
                        case 2: {
                            chData[i] = (char)((s3 >> 16) ^ chData[i]);
                            break;
                        }
                        case 3: {
                            chData[i] = (char)(s4 ^ chData[i]);
                            break;
                        }
                        case 4: {
                            chData[i] = (char)((s1 >> 16) ^ chData[i]);
                            break;
                        }
                        case 5: {
                            chData[i] = (char)(s2 ^ chData[i]);
                            break;
                        }
                        case 6: {
                            chData[i] = (char)((s3 >> 16) ^ chData[i]);
                            break;
                        }
                        case 7: {
                            chData[i] = (char)(s4 ^ chData[i]);
                            break;
                        }
                    }
                }
                // Layout of the transformed chars: char 0 is a kind tag, char 1 is the class-name
                // length L with the name starting at 2, char L+2 is the member-name length M with
                // that name starting at L+3, and the rest from L+M+3 is a method descriptor. With
                // L=5 and M=3, the class name is chars 2..6, its length char is at 7, the name is
                // 8..10 and the descriptor starts at 11.
                final Class<?> refClass = Class.forName(new String(chData, 2, chData[1]));
                // Tag value 184 resolves a static method, and every other tag value resolves a
                // virtual one on refClass.
                switch (chData[0]) {
                    case 184: {
                        mh = lookup.findStatic(refClass, new String(chData, chData[1] + 3, chData[chData[1] + 2]), MethodType.fromMethodDescriptorString(new String(chData, chData[1] + chData[chData[1] + 2] + 3, chData.length - (chData[1] + chData[chData[1] + 2] + 3)), TabPlayersListNextPage.class.getClassLoader()));
                        break;
                    }
                    default: {
                        mh = lookup.findVirtual(refClass, new String(chData, chData[1] + 3, chData[chData[1] + 2]), MethodType.fromMethodDescriptorString(new String(chData, chData[1] + chData[chData[1] + 2] + 3, chData.length - (chData[1] + chData[chData[1] + 2] + 3)), TabPlayersListNextPage.class.getClassLoader()));
                        break;
                    }
                }
                // Adapts the resolved handle to the call-site type, so the helpers' invokeExact
                // calls with Object receivers match it exactly.
                mh = mh.asType(type);
            }
            catch (Exception ex) {
                continue;
            }
            // The target of a ConstantCallSite can never change, so caching it per slot is enough.
            return new ConstantCallSite(mh);
        }
        throw new BootstrapMethodError();
    }
    
    /**
     * Slot 0. If the slot is empty, the helper links through site and stores the result. A
     * LinkageError is stored instead, so every later call rethrows that same error without linking
     * again.
     */
    private static void setPage(final Object k, final int page) {
        CallSiteLink linked = CallSiteLink.cells.get(0);
        // Two threads may both find the slot empty and both link. keep installs only the first
        // result, and both threads then use that stored entry.
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", setPageType(), ""), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(k, page);
        }
        catch (Throwable t) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Slot 1 holds the handle to bootstrap shared by all other helpers. A reflective failure is
     * converted by failure into a LinkageError and cached like any other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(TabPlayersListNextPage.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(1, null, error);
            }
        }
        // get throws the cached error here if the lookup failed.
        return (MethodHandle)linked.get();
    }
    
    /**
     * Must match bootstrap's parameter list exactly, or findStatic fails with
     * NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }
    
    /**
     * Shared by setPage and setPage2. site requires the linked target to have exactly this type.
     */
    private static MethodType setPageType() {
        return MethodType.methodType(Void.TYPE, Object.class, Integer.TYPE);
    }
    
    /**
     * Slot 2. Same linking pattern as setPage. The cast succeeds because the target's declared
     * return type is WidgetPlayersList.
     */
    private static WidgetPlayersList getPlayersList(final Object k) {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", playersListType(), ""), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (WidgetPlayersList)((CallSite)linked.get()).getTarget().invokeExact(k);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Shared by all four players-list helpers, each of which links its own call site with it.
     */
    private static MethodType playersListType() {
        return MethodType.methodType(WidgetPlayersList.class, Object.class);
    }
    
    /**
     * Slot 3. Returns the primitive int produced by the target.
     */
    private static int getPage(final Object k) {
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", pageType(), ""), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(k);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    private static MethodType pageType() {
        return MethodType.methodType(Integer.TYPE, Object.class);
    }
    
    /**
     * Slot 4. Links separately from slot 2 even though the type is the same.
     */
    private static WidgetPlayersList getPlayersList2(final Object k) {
        CallSiteLink linked = CallSiteLink.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", playersListType(), ""), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (WidgetPlayersList)((CallSite)linked.get()).getTarget().invokeExact(k);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Slot 5. Called after setPage in the GUI overload.
     */
    private static void refresh(final Object k) {
        CallSiteLink linked = CallSiteLink.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", refreshType(), ""), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(k);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Shared by refresh and refresh2.
     */
    private static MethodType refreshType() {
        return MethodType.methodType(Void.TYPE, Object.class);
    }
    
    /**
     * Slot 6, used by the overload without a GuiScreen.
     */
    private static void setPage2(final Object k, final int page) {
        CallSiteLink linked = CallSiteLink.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", setPageType(), ""), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(k, page);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Slot 7.
     */
    private static WidgetPlayersList getPlayersList3(final Object k) {
        CallSiteLink linked = CallSiteLink.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", playersListType(), ""), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(7, null, error);
            }
        }
        try {
            return (WidgetPlayersList)((CallSite)linked.get()).getTarget().invokeExact(k);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Slot 8.
     */
    private static int getPage2(final Object k) {
        CallSiteLink linked = CallSiteLink.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", pageType(), ""), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(k);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Slot 9.
     */
    private static WidgetPlayersList getPlayersList4(final Object k) {
        CallSiteLink linked = CallSiteLink.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", playersListType(), ""), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            return (WidgetPlayersList)((CallSite)linked.get()).getTarget().invokeExact(k);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Slot 10, the last of the eleven slots.
     */
    private static void refresh2(final Object k) {
        CallSiteLink linked = CallSiteLink.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", refreshType(), ""), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(k);
        }
        catch (Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Lazily linked call site or linkage failure, cached per cell.
     */
    private static final class CallSiteLink
    {
        /**
         * Eleven slots, 0 to 10, one per helper, with slot 1 holding the bootstrap handle. Entries
         * are never cleared once set.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<CallSiteLink>(11);
        /**
         * Every keep call in this class passes either a value or an error, with the other argument
         * null.
         */
        final Object value;
        final LinkageError error;
        
        CallSiteLink(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * Installs the new entry only if the slot is still empty. It returns whatever the slot
         * holds, so a losing thread gets the winner's entry.
         */
        static CallSiteLink keep(final int index, final Object value, final LinkageError error) {
            CallSiteLink.cells.compareAndSet(index, null, new CallSiteLink(value, error));
            return CallSiteLink.cells.get(index);
        }
        
        /**
         * Rethrows the same stored error instance on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * args[2] must be the MethodType the caller expects. A result that is not a CallSite, or
         * whose target type differs from args[2], raises an exception that the Throwable catch
         * wraps as BootstrapMethodError. Errors thrown by the bootstrap pass through unchanged.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object linkage = bootstrap.invokeWithArguments(args);
                if (!(linkage instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)linkage).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return linkage;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It passes the
         * bootstrap result through an identity handle of class args[2], which checks the result
         * against that class.
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        /**
         * Returns the cause directly if it is already a LinkageError. Otherwise it maps an access,
         * missing-method or missing-field failure to the matching error and any other failure to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error has no cause yet, so initCause succeeds. It records the original
            // cause, or the exception itself if there is none.
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }
        
        /**
         * T is inferred as RuntimeException at each call, so any Throwable is rethrown unchanged
         * without a throws clause. It never returns normally, and the return type only lets
         * callers write throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
