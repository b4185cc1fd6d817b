/*
 * Builds a greeting tab that holds a greeting widget and two configurable buttons in one
 * container, and places them relative to a background whenever the layout is revalidated.
 * createGui creates the widget and the buttons and puts them in the container; revalidateGui
 * recomputes their positions and the container bounds. Almost every call to another object goes
 * through a small static helper that links a call site on first use and caches it in a 28-slot
 * table shared by the whole class. The helper fields are only assigned in createGui, so
 * revalidateGui passes null widgets to the helpers if it runs before any createGui.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.ScaledResolution;

import ru.talvevo.advancedtab.buttons.ButtonExc;
import ru.talvevo.advancedtab.buttons.ButtonProperties;
import ru.talvevo.advancedtab.config.ConfigMain;
import ru.talvevo.advancedtab.gui.widgets.WidgetGreetings;
import ru.talvevo.advancedtab.gui.widgets.WidgetMain;

/**
 * Acts as its own button handler: both ButtonExc instances are built with this tab as their
 * handler.
 */
public class TabGreetings extends TabBasic implements Button.ButtonHandler {

    /**
     * Assigned in createGui and repositioned on each revalidateGui, so it is null until createGui
     * has run.
     */
    private WidgetGreetings helloWidget;

    public TabGreetings() {
        super(null);
    }

    /**
     * Both buttons are built from ConfigMain.buttonsForHello entries in createGui and placed along
     * the background's lower edge in revalidateGui.
     */
    private ButtonExc leftBtn;
    private ButtonExc rightBtn;

    @Override
    protected void revalidateGui() {
        // The parent layout runs first, so every position below is computed from values read after
        // the parent has updated its own layout.
        super.revalidateGui();

        // Right button x is background x plus background width, minus the button width, minus a
        // margin of func_78327_c() times WidgetMain.dWidthPercent truncated to int; y is
        // background y plus height minus 1.5 button heights. With x 100, width 300, button width
        // 50, a 400 value and a 0.05 percent: 100+300-50-20 = 330; with y 50, height 200 and a
        // button height 20: 50+200-30 = 220.
        setRightBtnPosition(rightBtn, getBackgroundX(background) + getBackgroundWidth(background) - getRightBtnWidth(rightBtn) - (int)(getScaledResolution().func_78327_c()*WidgetMain.dWidthPercent), getBackgroundY(background) + getBackgroundHeight(background) - (int) (getRightBtnHeight(rightBtn)*1.5));
        // Mirrors the right button: the same margin is added from the left edge, and the 1.5
        // factor is cut by the int cast, so a button height of 15 subtracts 22, not 22.5.
        setLeftBtnPosition(leftBtn, getBackgroundLeft(background) + (int)(getScaledResolution1().func_78327_c()*WidgetMain.dWidthPercent), getBackgroundTop(background) + getBackgroundHeight1(background)  - (int) (getLeftBtnHeight(leftBtn)*1.5));
        // The greeting's y gets 13 percent of the background height added, e.g. 26 for a height of
        // 200; truncation drops the fraction.
        setHelloPosition(helloWidget, combineCoordinates(getHelloX(helloWidget), 0), combineCoordinates1(getHelloY(helloWidget), 0) + (int) (getBackgroundHeight2(background)*0.13));
        
        // The container spans from 0,0 to the two inherited size fields, so it is reset on every
        // revalidation, not only once.
        setContainerBounds(container, 0, 0, field_146294_l, field_146295_m);
    }

    @Override
    protected void createGui() {
        // The parent setup runs first; the close button and container used below are inherited
        // state.
        super.createGui();

        helloWidget = new WidgetGreetings();
        // Sizes are fractions of the main tab's configured fractions: a mainTabHeightPerc of 0.8
        // gives 0.8*0.87 = 0.696.
        helloWidget.size.heightPercent = ConfigMain.mainTabHeightPerc*0.87;
        helloWidget.size.widthPercent  = ConfigMain.mainTabWidthPerc*0.93;
        
        // The configured list must have entries at indices 0, 1 and 2: the first is the left
        // button, the second only gives a color to the close button, and the third is the right
        // button.
        ButtonProperties leftBtnProp = ConfigMain.buttonsForHello.get(0);
        // The color is read from a new ButtonProperties built from entry 1, then applied to the
        // close button's properties.
        applyColor(getButtonProperties(closeBtn), getButtonColor(new ButtonProperties(ConfigMain.buttonsForHello.get(1))));
        ButtonProperties rightBtnProp = ConfigMain.buttonsForHello.get(2);

        // The flag is set on both property objects before the ButtonExc instances are built from
        // them.
        setFlag(leftBtnProp, true);
        setFlag1(rightBtnProp, true);

        // Each button receives its property object and this tab as its handler.
        rightBtn = new ButtonExc(rightBtnProp, this);
        leftBtn = new ButtonExc(leftBtnProp, this);

        // The children are given in the order greeting, right button, left button.
        setChildren(container, new Widget[]{ helloWidget, rightBtn, leftBtn });
        // The container is added to the inherited list and also made the selected one, so this tab
        // opens with it active.
        containers.add(container);
        selectedContainer = container;
    }

    /**
     * Builds a call site from an encoded data string: it derives a key from the name, XOR-decodes
     * the data in place, reads an owner class, a method name and a descriptor from the result, and
     * looks up a static or virtual handle. The handle is adapted to the requested type, so the
     * returned site's target type always equals type, which CallSiteCell.site later checks.
     */
    private static Object linkBootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data){
        try {
            // the first eight characters of the name seed the key
            char[] nameChars = name.toCharArray();
            int[] key = new int[4];
            // Each key int packs two characters, the second in the high 16 bits: 'B'(66) and
            // 'A'(65) give 66<<16 | 65 = 4325441.
            key[0] = nameChars[1] << 16 | nameChars[0];
            key[1] = nameChars[3] << 16 | nameChars[2];
            key[2] = nameChars[5] << 16 | nameChars[4];
            key[3] = nameChars[7] << 16 | nameChars[6];
            // The four accumulators start at zero for every call, so the same name and data always
            // decode to the same characters.
            int mixA = 0;
            int mixB = 0;
            int mixC = 0;
            int mixD = 0;
            char[] chars = data.toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                // the mixing state is stirred again before every block of eight characters
                if (i % 8 == 0) {
                    // Forty-eight rounds run per block, and each round adds key[round % 4] plus
                    // the round number, so all four key ints are used twelve times each.
                    for (int round = 0; round <= 47; round++) {
                        mixB += mixA + (mixA << 6 ^ mixA >> 8) + (key[round % 4] + round);
                        mixA += mixB + (mixB << 6 ^ mixB >> 8) + (key[round % 4] + round);
                        mixD += mixC + (mixC << 6 ^ mixC >> 8) + (key[round % 4] + round);
                        mixC += mixD + (mixD << 6 ^ mixD >> 8) + (key[round % 4] + round);
                    }
                }
                // Because the state only changes at the start of a block, positions i and i+4 of a
                // block are XORed with the same value.
                switch (i % 8) {
                    case 0:
                        // The even positions use the top 16 bits of mixA or mixC via the shift.
                        chars[i] = (char) (mixA >> 16 ^ chars[i]);
                        break;
                    case 1:
                        // The odd positions use the low 16 bits, which the char cast keeps from
                        // mixB or mixD.
                        chars[i] = (char) (mixB ^ chars[i]);
                        break;
                    case 2:
                        chars[i] = (char) (mixC >> 16 ^ chars[i]);
                        break;
                    case 3:
                        chars[i] = (char) (mixD ^ chars[i]);
                        break;
                    case 4:
                        chars[i] = (char) (mixA >> 16 ^ chars[i]);
                        break;
                    case 5:
                        chars[i] = (char) (mixB ^ chars[i]);
                        break;
                    case 6:
                        chars[i] = (char) (mixC >> 16 ^ chars[i]);
                        break;
                    case 7:
                        chars[i] = (char) (mixD ^ chars[i]);
                        break;
                    default:
                        break;
                }
            }
            // decoded layout: kind, owner length, owner, name length, name, descriptor
            MethodHandle mh;
            // A first character of 184 selects a static lookup; any other value falls through to a
            // virtual lookup with the same field layout.
            switch (chars[0]) {
                case 184:
                    // If the owner length chars[1] is 5, the owner is chars 2 to 6; chars[7] is
                    // the name length, say 3, so the name is chars 8 to 10, and the descriptor
                    // runs from index 11 to the end.
                    mh = lookup.findStatic(Class.forName(new String(chars, 2, chars[1])),
                    new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                    MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                                      chars.length - (chars[1] + chars[chars[1] + 2] + 3)), TabGreetings.class.getClassLoader()));
                    break;
                default:
                    mh = lookup.findVirtual(Class.forName(new String(chars, 2, chars[1])),
                    new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                    MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                                      chars.length - (chars[1] + chars[chars[1] + 2] + 3)), TabGreetings.class.getClassLoader()));
                    break;
            }
            // asType adapts the found handle to the call-site type, so callers can invoke it with
            // Object-typed arguments.
            return new ConstantCallSite(mh.asType(type));
        }
        catch (Exception e) {
            // any failure is reported below as a bootstrap error
        }
        // Only Exceptions reach this line; Errors raised while decoding, loading a class or
        // looking up a handle leave the method unchanged.
        throw new BootstrapMethodError();
    }

    /**
     * Links slot 0 on first use and calls its (Object)int target. The other call-site helpers
     * follow the same scheme, each with its own slot, because a shared slot would hand back a site
     * of another type.
     */
    private static int getBackgroundX(Object instance) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        // An empty slot means no call has linked it yet; concurrent first calls may both link, but
        // keep stores only one result.
        if (linked == null) {
            try {
                // The arguments after the bootstrap handle are passed to linkBootstrap as lookup,
                // name, type and data, in that order.
                linked = CallSiteCell.keep(0, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            }
            catch (LinkageError e) {
                // A linking failure is cached as well, so every later call rethrows the same error
                // without trying to link again.
                linked = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact static type (Object)int, so changing the cast or the
            // argument type causes a WrongMethodTypeException.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(instance);
        }
        catch(Throwable throwable) {
            // pass rethrows any Throwable unchanged, including checked ones, so the helper needs
            // no throws clause.
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Caches in slot 1 the handle that every other helper uses for linking, so the reflective
     * lookup happens once.
     */
    private static MethodHandle linkBootstrapHandle(){
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                // The handle is looked up as a static method of this class with the signature
                // built by linkBootstrapType.
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(TabGreetings.class, "", linkBootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // Reflective exceptions are turned into LinkageErrors so they can be cached and
                // rethrown by CallSiteCell.get.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(1, null, e);
            }
        }
        // For a cached failure, get throws the stored error.
        return (MethodHandle) linked.get();
    }

    /**
     * Gives the (Lookup, String, MethodType, String)Object signature, matching linkBootstrap's
     * parameters.
     */
    private static MethodType linkBootstrapType() {
        Class<?>[] parameters = new Class[4];
        int index = 0;
        parameters[index++] = MethodHandles.Lookup.class; parameters[index++] = String.class; parameters[index++] = MethodType.class;
        parameters[index++] = String.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type for the int-returning one-argument helpers; it is passed as args[2] and checked against
     * the linked target.
     */
    private static MethodType objectToIntType() {
        Class<?>[] parameters = new Class[1];
        int index = 0;
        parameters[index++] = Object.class;
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 2, (Object)int.
     */
    private static int getBackgroundWidth(Object instance) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(2, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(instance);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 3, (Object)int.
     */
    private static int getRightBtnWidth(Object instance) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(instance);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 4; the target takes no arguments and returns a ScaledResolution.
     */
    private static ScaledResolution getScaledResolution() {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", scaledResolutionType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            // The cast to ScaledResolution is part of the exact call type and must match
            // scaledResolutionType.
            return (ScaledResolution) ((CallSite) linked.get()).getTarget().invokeExact();
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Builds a zero-argument type returning ScaledResolution.
     */
    private static MethodType scaledResolutionType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(ScaledResolution.class, parameters);
    }

    /**
     * Slot 5; the void target takes the object and two ints, and nothing is returned.
     */
    private static void setRightBtnPosition(Object instance, int x, int y) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectIntIntToVoidType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(5, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(instance, x, y);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Type for the (Object, int, int)void helpers used for the three placements.
     */
    private static MethodType objectIntIntToVoidType() {
        Class<?>[] parameters = new Class[3];
        int index = 0;
        parameters[index++] = Object.class; parameters[index++] = int.class; parameters[index++] = int.class;
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 6, (Object)int.
     */
    private static int getBackgroundY(Object instance) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(6, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(instance);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 7, (Object)int.
     */
    private static int getBackgroundHeight(Object instance) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(7, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(instance);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 8, (Object)int.
     */
    private static int getRightBtnHeight(Object instance) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(8, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(instance);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 9, (Object)int.
     */
    private static int getBackgroundLeft(Object instance) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(9, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(instance);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Has the same type as the slot 4 helper but links its own call site in slot 10.
     */
    private static ScaledResolution getScaledResolution1() {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", scaledResolutionType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(10, null, e);
            }
        }
        try {
            return (ScaledResolution) ((CallSite) linked.get()).getTarget().invokeExact();
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 11, (Object, int, int)void.
     */
    private static void setLeftBtnPosition(Object instance, int x, int y) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectIntIntToVoidType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(11, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(instance, x, y);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 12, (Object)int.
     */
    private static int getBackgroundTop(Object instance) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(12, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(instance);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 13, (Object)int, linked separately from slots 7 and 20.
     */
    private static int getBackgroundHeight1(Object instance) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(13, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(instance);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 14, (Object)int.
     */
    private static int getLeftBtnHeight(Object instance) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(14, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(instance);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 15, (Object, int, int)void.
     */
    private static void setHelloPosition(Object instance, int x, int y) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectIntIntToVoidType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(15, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(instance, x, y);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 16; both arguments and the result are primitive ints, so no boxing takes place in the
     * exact call.
     */
    private static int combineCoordinates(int i1, int i2) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", intIntToIntType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(16, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(i1, i2);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Type for the two int-to-int helpers in slots 16 and 18.
     */
    private static MethodType intIntToIntType() {
        Class<?>[] parameters = new Class[2];
        int index = 0;
        parameters[index++] = int.class; parameters[index++] = int.class;
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 17, (Object)int.
     */
    private static int getHelloX(Object instance) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(17, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(instance);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 18, the same (int,int)int type as slot 16 but linked on its own.
     */
    private static int combineCoordinates1(int i1, int i2) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", intIntToIntType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(18, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(i1, i2);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 19, (Object)int.
     */
    private static int getHelloY(Object instance) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(19, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(instance);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 20, (Object)int.
     */
    private static int getBackgroundHeight2(Object instance) {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(20, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(instance);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 21, the only five-argument call: the object, then four ints in the order they are
     * passed.
     */
    private static void setContainerBounds(Object instance, int x, int y, int width, int height) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectFourIntsToVoidType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(21, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(instance, x, y, width, height);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Builds (Object, int, int, int, int)void for setContainerBounds.
     */
    private static MethodType objectFourIntsToVoidType() {
        Class<?>[] parameters = new Class[5];
        int index = 0;
        parameters[index++] = Object.class; parameters[index++] = int.class; parameters[index++] = int.class;
        parameters[index++] = int.class; parameters[index++] = int.class;
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 22; both arguments are typed Object, so any reference may be passed.
     */
    private static void applyColor(Object instance, Object colorButton1) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectObjectToVoidType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(22, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(instance, colorButton1);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Builds (Object, Object)void for applyColor.
     */
    private static MethodType objectObjectToVoidType() {
        Class<?>[] parameters = new Class[2];
        int index = 0;
        parameters[index++] = Object.class; parameters[index++] = Object.class;
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 23; returns a ButtonProperties from any object argument.
     */
    private static ButtonProperties getButtonProperties(Object instance) {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectToButtonPropertiesType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(23, null, e);
            }
        }
        try {
            // The cast to ButtonProperties must stay in step with objectToButtonPropertiesType for
            // invokeExact to accept the call.
            return (ButtonProperties) ((CallSite) linked.get()).getTarget().invokeExact(instance);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Builds (Object)ButtonProperties for getButtonProperties.
     */
    private static MethodType objectToButtonPropertiesType() {
        Class<?>[] parameters = new Class[1];
        int index = 0;
        parameters[index++] = Object.class;
        return MethodType.methodType(ButtonProperties.class, parameters);
    }

    /**
     * Slot 24; the result is cast exactly to ButtonProperties.Color.
     */
    private static ButtonProperties.Color getButtonColor(Object instance) {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(24, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectToColorType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(24, null, e);
            }
        }
        try {
            return (ButtonProperties.Color) ((CallSite) linked.get()).getTarget().invokeExact(instance);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Builds (Object)ButtonProperties.Color for getButtonColor.
     */
    private static MethodType objectToColorType() {
        Class<?>[] parameters = new Class[1];
        int index = 0;
        parameters[index++] = Object.class;
        return MethodType.methodType(ButtonProperties.Color.class, parameters);
    }

    /**
     * Slot 25; the flag must stay a primitive boolean, because a Boolean would not match the exact
     * type.
     */
    private static void setFlag(Object instance, boolean booleanButtonProperties) {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(25, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectBooleanToVoidType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(25, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(instance, booleanButtonProperties);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Builds (Object, boolean)void for both flag helpers.
     */
    private static MethodType objectBooleanToVoidType() {
        Class<?>[] parameters = new Class[2];
        int index = 0;
        parameters[index++] = Object.class; parameters[index++] = boolean.class;
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 26, the same type as slot 25 but with its own call site.
     */
    private static void setFlag1(Object instance, boolean booleanButtonProperties1) {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectBooleanToVoidType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(26, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(instance, booleanButtonProperties1);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 27, the last index of the 28-slot table; a new helper needs a new index and a larger
     * table.
     */
    private static void setChildren(Object instance, Widget[] widgetArray) {
        CallSiteCell linked = CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(27, CallSiteCell.site(linkBootstrapHandle(), MethodHandles.lookup(), "", objectWidgetsToVoidType(), ""), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(27, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(instance, widgetArray);
        }
        catch(Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * The second parameter is Widget[], so the children are passed as one array argument, not
     * spread out.
     */
    private static MethodType objectWidgetsToVoidType() {
        Class<?>[] parameters = new Class[2];
        int index = 0;
        parameters[index++] = Object.class; parameters[index++] = Widget[].class;
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; a cell is never replaced
     * once it is stored in the table.
     */
    private static final class CallSiteCell {
        /**
         * Index i belongs to the helper that passes i; its size must cover the highest slot used,
         * 27.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(28);
        /**
         * At most one of the two is non-null for a given cell: keep is called with a value and
         * null, or with null and an error.
         */
        final Object value; final LinkageError throwable;
        CallSiteCell(Object obj, LinkageError e) {
            this.value = obj; this.throwable = e;
        }

        static CallSiteCell keep(int i, Object obj, LinkageError e) {
            // compareAndSet stores only the first cell for a slot, and reading back returns
            // whichever cell won, so racing callers all share one result.
            cells.compareAndSet(i, null, new CallSiteCell(obj, e));
            return cells.get(i);
        }

        /**
         * Rethrows the same cached error object on every call, so a slot that failed once keeps
         * failing.
         */
        Object get() {
            if (throwable != null){
                throw throwable;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the given arguments and accepts only a CallSite whose target
         * type equals args[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object object = bootstrapMethod.invokeWithArguments(args);
                if (!(object instanceof CallSite)){
                    throw new ClassCastException();
                }
                // This check is what makes the later invokeExact calls in the helpers
                // type-correct.
                if(!((CallSite)object).getTarget().type().equals(args[2])){
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error e) {
                throw e; 
            } catch (Throwable e) {
                throw new BootstrapMethodError(e); 
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, then passes
         * its result through an identity handle of the class in args[2], which casts it to that
         * class.
         */
        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error e) {
                throw e; 
            } catch (Throwable e) {
                throw new BootstrapMethodError(e); 
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as it
         * is, otherwise the error kind follows the exception type, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause(); 
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage()); 
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage()); 
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage()); 
            }
            // The new error's cause is the original cause, or the exception itself when it has
            // none; a NoSuchMethodException without a cause gives a NoSuchMethodError caused by
            // that exception.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T)ex;
        }
    }
}
