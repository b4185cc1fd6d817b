/*
 * Draws a scaled, horizontally centred header line and then a block of wrapped body lines inside
 * the widget's bounds. renderHeader scales the GL matrix by scale, and renderStrings multiplies it
 * back by the inverse before drawing the body, so draw must call them in that order. The body text
 * is split by splitLines, each piece is wrapped to the widget width, and isEmpty filters the
 * pieces. splitLines and isEmpty link method handles lazily through bootstrap. Each linked handle,
 * or its linkage error, is cached in the shared CallSiteLinkage cells, so linking is attempted at
 * most once per slot.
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
import net.minecraft.util.StatCollector;

import org.lwjgl.opengl.GL11;

public class WidgetGreetings extends Widget {

    /**
     * Set from the client at the start of each draw, so it is null until draw runs and both render
     * steps rely on draw setting it first.
     */
    private FontRenderer fontrenderer = null;
    /**
     * Zero-based page index; getPage and setPage use one-based numbers.
     */
    private int page = 0; // 0 - first, 1 - second and etc
    /**
     * Upper bound for setPage and isLastPage; with 999 pages the last index is 998.
     */
    private int pages = 999;
    /**
     * renderHeader scales by this and renderStrings divides by it, so both must see the same value
     * for the matrix to return to unit scale.
     */
    private float scale = 1.5f;
    private int PERPAGE = 26;
    private final int COLUMNS = 2;

    public WidgetGreetings() {
        super(null);
        // One-based page 1 selects index 0.
        setPage(1);
    }

    public boolean isFirstPage() {
        return (page == 0);
    }

    public boolean isLastPage() {
        // True once the index reaches pages - 1, for example 998 when pages is 999.
        return (page >= pages - 1);
    }

    public int getPage() {
        return page + 1;
    }

    /**
     * Clamps a one-based number into index range 0 to pages - 1: 0 or a negative value gives 0, 5
     * gives 4, and 1500 gives 998.
     */
    public void setPage(int value) {
        if (value < 1) {
            page = 0;
        } else {
            page = (value > pages) ? pages - 1 : value - 1;
        }
    }

    public int realStringHeight() {
        // Maps the factor returned here to a line height: 3 gives 3, 2 gives 5, 1 gives 9, and any
        // other factor also gives 9.
        int scaleFactor = Widget.scaled.func_78325_e();
        if (scaleFactor == 3) {
            return 3;
        } else if (scaleFactor == 2) {
            return 5;
        } else if (scaleFactor == 1) {
            return 9;
        }
        return 9;
    }

    @Override
    public void draw(int mx, int my) {
        fontrenderer = mc.field_71466_p;
        // Order matters, because renderHeader leaves the matrix scaled and renderStrings undoes
        // that scaling.
        renderHeader();
        renderStrings();
    }

    private void renderHeader() {
        scale = 1.5f;
        // The scale is multiplied into the current matrix and not restored in this method.
        GL11.glScalef(scale, scale, scale);
        // Coordinates are in scaled space, so the widget centre is divided by scale before half
        // the measured text width is subtracted. For example, centre 300, scale 1.5 and text width
        // 100 give x = 200 - 50 = 150. y is 3 percent of the height below the top, also divided by
        // scale.
        fontrenderer.func_85187_a(StatCollector.func_74837_a(WidgetMain$WidgetGreetings.decode(""), mc.field_71439_g.getDisplayName()), //
                (int) ((((getX() + (getWidth() / 2)) / scale) - (fontrenderer.func_78256_a(StatCollector.func_74837_a(WidgetMain$WidgetGreetings.decode(""), mc.field_71439_g.getDisplayName())) / 2))), //
                (int) ((getY() + (int) (getHeight() * 0.03)) / scale), 0xffffa0, false);
    }

    @Override
    public boolean click(int mx, int my) {
        // Clicks are never consumed by this widget.
        return false;
    }

    public void renderStrings() {
        // Since GL scales multiply, scaling by 1/1.5 after 1.5 restores unit scale for the body
        // text.
        GL11.glScalef(1.0F / scale, 1.0F / scale, 1.0F / scale);
        String mainString = StatCollector.func_74837_a(WidgetGreetings$WidgetGreetings.decrypt(""));
        String[] splitedStrings = splitLines(mainString, WidgetGreetings$WidgetGreetings.decrypt(""));

        float yOffset = 0.0f;
        for (String str : splitedStrings) {
            // Breaks each split line into pieces no wider than 98 percent of the widget width.
            List<String> strings = fontrenderer.func_78271_c(str, (int) (getWidth() * 0.98));
            for (String buf : strings) {
                // Skipped pieces do not advance yOffset, so they leave no gap.
                if(isEmpty(buf)) {
                    continue;
                }
                // x is inset 2.5 percent of the width. y starts 15 percent down and moves 5
                // percent per drawn piece; with height 200 the pieces land at top + 30, 40, 50 and
                // so on.
                fontrenderer.func_78276_b(buf, (getX() + (int) (getWidth() * 0.025)), //
                        (getY() + (int) (getHeight() * (0.15 + yOffset))), 0xffffa0);
                yOffset += 0.05;
            }
        }
    }

    // Decodes the encoded member reference and binds it as a constant call site
    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String value) {
        int unusedCounter = 0;
        Object unusedResult = null;
        int state = 0;
        Exception lastError = null;

        // state is set to 2 at the start of the try, so a caught failure's continue ends the loop
        // and falls through to the throw below; success returns from inside the loop.
        while(state == 0) {
            MethodHandle target;
            try {
                state = 2;
                int p1 = 0, p2 = 0, p3 = 0, p4 = 0;
                int[] k = new int[4];
                // Each key word packs two characters of name, with the higher index in the upper
                // 16 bits, so name needs at least eight characters or the indexing throws and is
                // caught below.
                k[0] = name.toCharArray()[1] << 16 | name.toCharArray()[0];
                k[1] = name.toCharArray()[3] << 16 | name.toCharArray()[2];
                k[2] = name.toCharArray()[5] << 16 | name.toCharArray()[4];
                k[3] = name.toCharArray()[7] << 16 | name.toCharArray()[6];

                char[] data = value.toCharArray();
                int length = data.length;
                for (int index = 0; index < length; index++) {
                    // At the start of every block of eight characters, 48 rounds mix the four
                    // state words with the key. The state carries over between blocks, so each
                    // block depends on all earlier ones.
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            p2 += p1 + (p1 << 6 ^ p1 >> 8) + (k[round % 4] + round);
                            p1 += p2 + (p2 << 6 ^ p2 >> 8) + (k[round % 4] + round);
                            p4 += p3 + (p3 << 6 ^ p3 >> 8) + (k[round % 4] + round);
                            p3 += p4 + (p4 << 6 ^ p4 >> 8) + (k[round % 4] + round);
                        }
                    }

                    // Each character is XORed with a state word, and the char cast keeps only the
                    // low 16 bits: positions 0, 2, 4 and 6 use the upper halves of p1 and p3,
                    // while the odd positions use p2 and p4 directly.
                    switch (index % 8) {
                        case 0:
                            data[index] = (char) (p1 >> 16 ^ data[index]);
                            break;
                        case 1:
                            data[index] = (char) (p2 ^ data[index]);
                            break;
                        case 2:
                            data[index] = (char) (p3 >> 16 ^ data[index]);
                            break;
                        case 3:
                            data[index] = (char) (p4 ^ data[index]);
                            break;
                        case 4:
                            data[index] = (char) (p1 >> 16 ^ data[index]);
                            break;
                        case 5:
                            data[index] = (char) (p2 ^ data[index]);
                            break;
                        case 6:
                            data[index] = (char) (p3 >> 16 ^ data[index]);
                            break;
                        case 7:
                            data[index] = (char) (p4 ^ data[index]);
                            break;
                        default:
                            break;
                    }
                }
                // Decoded layout: data[0] is the kind, data[1] is the class-name length with the
                // name starting at index 2, then a length character and the member name, and the
                // remainder is a method descriptor. For example, with data[1] = 5 the class name
                // is data[2..6], its length character is data[7] and the member name starts at 8.
                Class ownerClass = Class.forName(new String(data, 2, data[1]));
                String memberName = new String(data, data[1] + 3, data[data[1] + 2]);
                MethodType memberType = MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), WidgetGreetings.class.getClassLoader());
                MethodHandle resolved;
                // 184 is the JVM invokestatic opcode and selects a static lookup; any other kind
                // resolves as a virtual method.
                switch (data[0]) {
                    case 184:
                        resolved = lookup.findStatic(ownerClass, memberName, memberType);
                        break;
                    default:
                        resolved = lookup.findVirtual(ownerClass, memberName, memberType);
                }

                // Adapts the resolved handle to the requested call-site type so the exact
                // invocations in splitLines and isEmpty match it.
                target = resolved.asType(type);
            } catch (Exception caught) {
                lastError = caught;
                continue;
            }

            return new ConstantCallSite(target);
        }

        Exception failure = lastError;
        throw new BootstrapMethodError();
    }

    /**
     * Links on first use and stores the result in cell 0; later calls reuse it. A LinkageError is
     * cached as well and rethrown by get on every call.
     */
    private static String[] splitLines(Object text, Object separator) {
        CallSiteLinkage linked = (CallSiteLinkage)WidgetGreetings.CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = WidgetGreetings.CallSiteLinkage.keep(0, WidgetGreetings.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", splitType(), ""), null);
            } catch (LinkageError error) {
                linked = WidgetGreetings.CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the static types (Object, Object) returning String[] to equal
            // the site's type, which site has already checked against splitType.
            return (String[])((CallSite)linked.get()).getTarget().invokeExact(text, separator);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, including checked ones, so no
            // wrapping happens here.
            throw WidgetGreetings.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches the handle of bootstrap in cell 1; reflective failures are turned into LinkageErrors
     * by failure so they can be cached too.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = (CallSiteLinkage)WidgetGreetings.CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = WidgetGreetings.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(WidgetGreetings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = WidgetGreetings.CallSiteLinkage.keep(1, null, WidgetGreetings.CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = WidgetGreetings.CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters: lookup, name, requested type and encoded value,
        // returning Object.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType splitType() {
        Class[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(String[].class, parameters);
    }

    /**
     * Same caching pattern as splitLines, using cell 2 and the type (Object) returning boolean.
     */
    private static boolean isEmpty(Object line) {
        CallSiteLinkage linked = (CallSiteLinkage)WidgetGreetings.CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = WidgetGreetings.CallSiteLinkage.keep(2, WidgetGreetings.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", isEmptyType(), ""), null);
            } catch (LinkageError error) {
                linked = WidgetGreetings.CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(line);
        } catch (Throwable thrown) {
            throw WidgetGreetings.CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType isEmptyType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Immutable per-slot record that holds either a linked value or the LinkageError raised while
     * linking.
     */
    private static final class CallSiteLinkage {

        /**
         * Slot 0 holds the splitLines site, slot 1 the bootstrap handle, and slot 2 the isEmpty
         * site.
         */
        static final AtomicReferenceArray<WidgetGreetings.CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only the first entry; reading the slot back makes a caller that
            // lost a race use the winner's entry.
            WidgetGreetings.CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)WidgetGreetings.CallSiteLinkage.cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on each access instead of retrying the link.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Requires the bootstrap result to be a CallSite whose target type equals arguments[2],
         * the requested type. Errors propagate as they are, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
                // Accepts only a bootstrap with at least two parameters whose first is a Lookup.
                // The result is passed through an identity handle for the class in arguments[2],
                // which casts it to that type.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         * A LinkageError cause is reused as is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError, with its cause set to the original's cause or the original
         * itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            Object error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return (LinkageError) error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so any throwable, checked or not, leaves
            // undeclared; the RuntimeException return type lets callers write throw pass(...).
            throw (T) thrown;
        }

        static {
            // Three slots, matching indices 0 to 2 used by the linking methods.
            cells = new AtomicReferenceArray(3);
        }
    }
}
