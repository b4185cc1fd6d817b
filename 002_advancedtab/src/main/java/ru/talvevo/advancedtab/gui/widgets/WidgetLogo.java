/*
 * Draws the widget's bounds as a textured quad, switching textures while the cursor is over it. A
 * click inside the bounds builds a URL from ConfigMain.logoUrl and passes it to openLogoUrl, or
 * passes a MalformedURLException to reportLogoError. Both helpers take a call site from the shared
 * CallSiteCell array and link it on first use through bootstrapHandle, which looks up
 * bootstrapCallSite with the bootstrapType signature. bootstrapCallSite derives a key from the
 * call site name, turns the info string into a class, method name and descriptor, and resolves a
 * static or virtual handle. Each slot is written once, so a failed link is cached and rethrown on
 * every later use.
 */
package ru.talvevo.advancedtab.gui.widgets;

import com.mcf.davidee.guilib.core.Widget;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

import ru.talvevo.advancedtab.config.ConfigMain;

public class WidgetLogo extends Widget {
    /**
     * Texture bound when the cursor is outside the bounds; both parts of the location come from
     * StringDecoder.decode.
     */
    public static final ResourceLocation LOGO_TEXTURE = new ResourceLocation(StringDecoder.decode(""), StringDecoder.decode(""));
    public static final ResourceLocation LOGO_HOVER_TEXTURE = new ResourceLocation(StringDecoder.decode(""), StringDecoder.decode(""));

    public WidgetLogo(GuiScreen screen) {
        super(screen);
    }

    @Override
    public void draw(int mouseX, int mouseY) {
        // Blending by source alpha lets transparent texels show the screen beneath; with depth and
        // alpha tests off the quad is neither hidden by earlier geometry nor stripped of partly
        // transparent pixels.
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glDisable(GL11.GL_ALPHA_TEST);

        // The hover check runs on every draw, so the texture follows the cursor frame by frame.
        if (inBounds(mouseX, mouseY)) {
            mc.func_110434_K().func_110577_a(LOGO_HOVER_TEXTURE);
        } else {
            mc.func_110434_K().func_110577_a(LOGO_TEXTURE);
        }

        Tessellator tessellator = Tessellator.field_78398_a;
        // Four vertices at z -90 cover the bounds with texture coordinates 0 to 1, from
        // bottom-left round to top-left; a widget at (10,20) sized 32x16 gets corners (10,36),
        // (42,36), (42,20), (10,20).
        tessellator.func_78382_b();
        tessellator.func_78374_a(this.getX(), (this.getY() + getHeight()), -90.0D, 0.0D, 1.0D);
        tessellator.func_78374_a((this.getX() + getWidth()), (this.getY() + getHeight()), -90.0D, 1.0D, 1.0D);
        tessellator.func_78374_a((this.getX() + getWidth()), this.getY(), -90.0D, 1.0D, 0.0D);
        tessellator.func_78374_a(this.getX(), this.getY(), -90.0D, 0.0D, 0.0D);
        tessellator.func_78381_a();

        // Restores depth test and alpha test and turns blending off, so later rendering is not
        // left with this widget's state.
        GL11.glDepthMask(true);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    @Override
    public boolean click(int mouseX, int mouseY) {
        // Only clicks inside the bounds act, and the method returns false in every case, including
        // after a successful call.
        if (inBounds(mouseX, mouseY)) {
            try {
                URL siteURL = new URL(ConfigMain.logoUrl);
                openLogoUrl(siteURL);
            } catch (MalformedURLException e) {
                reportLogoError(e);
            }
        }

        return false;
    }

    // Resolves the target method encoded in the call site info, keyed by the call site name.
    private static Object bootstrapCallSite(MethodHandles.Lookup bootstrapLookup, String callSiteName, MethodType callSiteType, String callSiteInfo) {

        // The key packs the first eight name characters two per int, the higher index in the upper
        // 16 bits: key[0] = chars[1] << 16 | chars[0]; a name shorter than eight characters
        // throws, which ends in BootstrapMethodError.
        Exception lastException = null;
        try {
            int a0 = 0;
            int b0 = 0;
            int c0 = 0;
            int d0 = 0;
            int[] key = new int[4];
            char[] keyChars = callSiteName.toCharArray();
            key[0] = keyChars[1] << 16 | keyChars[0];
            key[1] = keyChars[3] << 16 | keyChars[2];
            key[2] = keyChars[5] << 16 | keyChars[4];
            key[3] = keyChars[7] << 16 | keyChars[6];

            char[] data = callSiteInfo.toCharArray();
            for (int i = 0, length = data.length; i < length; i++) {
                // At the start of each block of eight characters, 48 rounds mix the four
                // accumulators with the key and the round index; the accumulators carry over
                // between blocks, so each block gets fresh values.
                if (i % 8 == 0) {

                    for (int j = 0; j <= 47; j++) {
                        b0 += a0 + (a0 << 6 ^ a0 >> 8) +
                                (key[j % key.length] + j);
                        a0 += b0 + (b0 << 6 ^ b0 >> 8) +
                                (key[j % key.length] + j);
                        d0 += c0 + (c0 << 6 ^ c0 >> 8) +
                                (key[j % key.length] + j);
                        c0 += d0 + (d0 << 6 ^ d0 >> 8) +
                                (key[j % key.length] + j);
                    }

                }

                // The position within the block picks the accumulator: positions 0, 2, 4 and 6 use
                // the upper halves of a0 or c0, the others the low bits of b0 or d0; the compound
                // XOR keeps only 16 bits.
                switch (i % 8) {

                    case 0:
                        data[i] ^= a0 >> 16;
                        break;
                    case 1:
                        data[i] ^= b0;
                        break;
                    case 2:
                        data[i] ^= c0 >> 16;
                        break;
                    case 3:
                        data[i] ^= d0;
                        break;
                    case 4:
                        data[i] ^= a0 >> 16;
                        break;
                    case 5:
                        data[i] ^= b0;
                        break;
                    case 6:
                        data[i] ^= c0 >> 16;
                        break;
                    case 7:
                        data[i] ^= d0;
                        break;
                }

            }

            // Decoded layout: data[0] selects the lookup kind, data[1] is the class name length n,
            // characters 2 to n+1 hold the class name, data[n+2] is the method name length m, the
            // next m characters hold the method name, and the rest is the descriptor; for n = 3
            // the name length sits at index 5 and the name starts at 6.
            Class<?> callSiteClass = Class.forName(new String(data, 2, data[1]));
            MethodHandle methodTemp;
            // 184 is the JVM invokestatic opcode and selects findStatic; every other value selects
            // findVirtual.
            switch (data[0]) {
                case 184: {
                    methodTemp = bootstrapLookup.findStatic(callSiteClass,
                            new String(data, data[1] + 3, data[data[1] + 2]),
                            MethodType.fromMethodDescriptorString(
                                    new String(data, data[1] + data[data[1] + 2] + 3,
                                            data.length - (data[1] + data[data[1] + 2] + 3)),
                                    WidgetLogo.class.getClassLoader())
                    );
                    break;
                }
                default:
                    methodTemp = bootstrapLookup.findVirtual(callSiteClass,
                            new String(data, data[1] + 3, data[data[1] + 2]),
                            MethodType.fromMethodDescriptorString(
                                    new String(data, data[1] + data[data[1] + 2] + 3,
                                            data.length - (data[1] + data[data[1] + 2] + 3)),
                                    WidgetLogo.class.getClassLoader())
                    );

            }

            MethodHandle method = methodTemp;
            // asType adapts the handle to the call site's type, and a ConstantCallSite keeps that
            // target permanently.
            return new ConstantCallSite(method.asType(callSiteType));

        } catch (Exception ex) {

            // Any exception, including a short name or a bad layout, ends at the
            // BootstrapMethodError below, which carries no cause.
            lastException = ex;

        }

        throw new BootstrapMethodError();
    }

    private static void openLogoUrl(Object urlObject) {
        // Slot 0 is linked on first use; if threads race, keep stores only the first cell and
        // every thread then uses that one.
        CallSiteCell localCallSite = (CallSiteCell.cells.get(0));
        if (localCallSite == null) {
            try {
                localCallSite = (CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", voidObjectType(), ""), null));
            } catch (LinkageError localLinkageError) {
                // The LinkageError is stored, so this and every later call rethrows it from get
                // instead of linking again.
                localCallSite = (CallSiteCell.keep(0, (null), localLinkageError));
            }
        }
        try {
            ((CallSite) localCallSite.get()).getTarget().invokeExact(urlObject);
        } catch (Throwable localThrowable) {
            // pass rethrows the throwable from the target unchanged, checked ones included.
            throw CallSiteCell.pass(localThrowable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to bootstrapCallSite; a reflective failure is turned into a
        // LinkageError by failure before it is stored.
        CallSiteCell localCallSite = (CallSiteCell.cells.get(1));
        if (localCallSite == null) {
            try {
                localCallSite = (CallSiteCell.keep(1, MethodHandles.lookup().findStatic(WidgetLogo.class,
                        "", bootstrapType()), null));
            } catch (ReflectiveOperationException localReflectiveOperationException) {
                localCallSite = (CallSiteCell.keep(1, (null), CallSiteCell.failure(
                        localReflectiveOperationException)));
            } catch (LinkageError localLinkageError) {
                localCallSite = (CallSiteCell.keep(1, (null), localLinkageError));
            }
        }
        return (MethodHandle) (localCallSite.get());
    }

    /**
     * Matches bootstrapCallSite: Object returned from Lookup, name, MethodType and info string.
     */
    private static MethodType bootstrapType() {
        return (MethodType
                .methodType(
                        Object.class,
                        new Class[]{MethodHandles.Lookup.class, String.class,
                                MethodType.class,
                                String.class}));
    }

    /**
     * site requires the linked target's type to equal this void(Object) type, which arrives as the
     * third argument.
     */
    private static MethodType voidObjectType() {
        return (MethodType
                .methodType(
                        void.class,
                        new Class[]{Object.class}));
    }

    private static void reportLogoError(Object urlError) {
        // Slot 2 follows the same once-only linking and error caching as slot 0.
        CallSiteCell localCallSite = (CallSiteCell.cells.get(2));
        if (localCallSite == null) {
            try {
                localCallSite = (CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", voidObjectType(), ""), null));
            } catch (LinkageError localLinkageError) {
                localCallSite = (CallSiteCell.keep(2, (null), localLinkageError));
            }
        }
        try {
            ((CallSite) localCallSite.get()).getTarget().invokeExact(urlError);
        } catch (Throwable localThrowable) {
            throw CallSiteCell.pass(localThrowable);
        }
    }


    // Lazily linked, cached call sites and handles used by this widget.
    private static final class CallSiteCell {
        /**
         * Slot 0 serves openLogoUrl, slot 1 the bootstrap handle, slot 2 reportLogoError.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object paramObject, LinkageError paramLinkageError) {
            this.value = paramObject;
            this.error = paramLinkageError;
        }

        static CallSiteCell keep(int paramInt, Object paramObject, LinkageError paramLinkageError) {
            // compareAndSet from null means only the first write to a slot succeeds; the cell
            // returned is whatever the slot holds, possibly one stored by another thread.
            cells.compareAndSet(paramInt, (null), new CallSiteCell(paramObject, paramLinkageError));

            return (CallSiteCell.cells.get(paramInt));
        }

        /**
         * A cell holding an error rethrows it on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return (this.value);
        }

        static Object site(MethodHandle paramMethodHandle, Object... paramVarArgs) {
            try {
                Object res = paramMethodHandle.invokeWithArguments(paramVarArgs);
                // The bootstrap result must be a CallSite whose target type equals the third
                // argument; Errors pass through as they are, and any other throwable is wrapped in
                // BootstrapMethodError.
                if (!(res instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) res).getTarget().type().equals(paramVarArgs[2]))) {
                    throw new WrongMethodTypeException();
                }

                return (res);
            } catch (Error localError) {
                throw localError;
            } catch (Throwable localThrowable) {
                throw new BootstrapMethodError(localThrowable);
            }
        }

        static Object constant(MethodHandle paramMethodHandle, Object... paramVarArgs) {
            try {
                // Requires a handle with at least two parameters, the first a Lookup; the result
                // is then cast through an identity handle for the class given as the third
                // argument.
                if ((paramMethodHandle.type().parameterCount() < 2) || (paramMethodHandle.type().parameterType(0) != MethodHandles.Lookup.class)) {

                    throw new BootstrapMethodError();
                }

                return (MethodHandles.identity((Class) paramVarArgs[2])
                        .invoke(paramMethodHandle.invokeWithArguments(paramVarArgs)));
            } catch (Error localError) {
                throw localError;
            } catch (Throwable localThrowable) {
                throw new BootstrapMethodError(localThrowable);
            }
        }

        static LinkageError failure(ReflectiveOperationException paramReflectiveOperationException) {
            // A LinkageError cause is returned as it is; otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError for any other type.
            if ((paramReflectiveOperationException.getCause() instanceof LinkageError)) {
                return ((LinkageError) paramReflectiveOperationException.getCause());
            }
            Object localObject = new IncompatibleClassChangeError(paramReflectiveOperationException.getMessage());
            if ((paramReflectiveOperationException instanceof IllegalAccessException)) {
                localObject = new IllegalAccessError(paramReflectiveOperationException.getMessage());
            }
            if ((paramReflectiveOperationException instanceof NoSuchMethodException)) {
                localObject = new NoSuchMethodError(paramReflectiveOperationException.getMessage());
            }
            if ((paramReflectiveOperationException instanceof NoSuchFieldException)) {
                localObject = new NoSuchFieldError(paramReflectiveOperationException.getMessage());
            }
            ((LinkageError) localObject).initCause(paramReflectiveOperationException.getCause() == null ? paramReflectiveOperationException : paramReflectiveOperationException.getCause());

            return ((LinkageError) localObject);
        }

        static <T extends Throwable> RuntimeException pass(Throwable paramThrowable) throws T {
            // The cast to T is erased, so the throwable is thrown unchanged; the RuntimeException
            // return type lets callers write throw pass(...).
            throw (T) paramThrowable;
        }
    }
}
