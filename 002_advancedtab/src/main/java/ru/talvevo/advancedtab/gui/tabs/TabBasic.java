/*
 * Builds a screen with one Container holding a WidgetMain background and a ButtonExc close button,
 * placed relative to the background, and reacts to the Escape and Tab keys. createGui creates the
 * widgets and revalidateGui places them, with several steps going through private static helpers
 * instead of direct calls. Each helper links its target on first use: it runs a static handle of
 * this class that has the bootstrap signature, checks the returned CallSite, and stores it in a
 * slot of Cell.ALL. Later calls reuse that call site, and a LinkageError raised while linking is
 * stored the same way and rethrown on every later call.
 */
package ru.talvevo.advancedtab.gui.tabs;

import com.mcf.davidee.guilib.basic.BasicScreen;
import com.mcf.davidee.guilib.core.Button;
import com.mcf.davidee.guilib.core.Container;
import com.mcf.davidee.guilib.core.Widget;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

import ru.talvevo.advancedtab.buttons.ButtonExc;
import ru.talvevo.advancedtab.buttons.ButtonProperties;
import ru.talvevo.advancedtab.gui.widgets.WidgetMain;

public class TabBasic extends BasicScreen
  implements Button.ButtonHandler
{
  /**
   * Root container; createGui fills it and makes it the selected container, and revalidateGui
   * sizes it to the whole screen.
   */
  protected Container container;
  /**
   * Background widget, built with this screen; revalidateGui reads its position and size to place
   * the close button.
   */
  protected WidgetMain background;
  /**
   * Click callbacks for the close button, built in createGui as an anonymous subclass.
   */
  protected ButtonProperties closeBtnProp;
  protected ButtonExc closeBtn;

  public TabBasic(GuiScreen parent)
  {
    super(parent);
  }

  protected void reopenedGui()
  {
  }

  protected void unhandledKeyTyped(char c, int code)
  {
    // The two key checks are separate ifs, but one code cannot match both, so at most one call
    // runs: Escape passes getParent() and Tab passes null.
    if (code == Keyboard.KEY_ESCAPE) this.field_146297_k.func_147108_a(getParent()); 
    if (code == Keyboard.KEY_TAB) this.field_146297_k.func_147108_a(null);
  }

  protected void createGui()
  {
    // Widgets are created again on each createGui call, so the fields always hold the latest set.
    this.container = new Container();
    this.background = new WidgetMain(this);

    // The two-argument callback passes on the parent screen it is given, while the one-argument
    // callback passes null, matching what the Escape and Tab keys do.
    this.closeBtnProp = new ButtonProperties(TabBasicStrings.decode(""), "", TabBasicStrings.decode(""), TabBasicStrings.decode(""), -1, TabBasicStrings.decode(""))
    {
      public void buttonClicked(Button button, GuiScreen parent)
      {
        TabBasic.this.field_146297_k.func_147108_a(parent);
      }

      public void buttonClicked(Button button) {
        TabBasic.this.field_146297_k.func_147108_a(null);
      }
    };
    // Runs through helper slot 10 before the button is built from these properties.
    setPropertyFlag(this.closeBtnProp, true);
    // The close button receives both its properties and this screen's parent.
    this.closeBtn = new ButtonExc(this.closeBtnProp, getParent());

    // Order in the array is background first, then close button.
    addWidgets(this.container, new Widget[] { this.background, this.closeBtn });
    // selectedContainer is inherited; pointing it at the new container ties the screen to the
    // widgets just built.
    this.selectedContainer = this.container;
  }

  protected void revalidateGui()
  {
    // Slot 0 helper runs before the position math below, which reads the background's values
    // through other helpers.
    refreshBackground(this.background);
    // Example: background x 100 and width 200 with button width 40 give x = 100 + 100 - 20 = 180;
    // background y 50 and height 150 with button height 20 give y = 50 + 150 - (int)(20 * 1.5) =
    // 170, so the gap below the button is half its height.
    setPosition(this.closeBtn, 
      getBackgroundX(this.background) + getBackgroundWidth(this.background) / 2 - getCloseBtnWidth(this.closeBtn) / 2, 
      getBackgroundY(this.background) + getBackgroundHeight(this.background) - (int)(getCloseBtnHeight(this.closeBtn) * 1.5D));
    // Container spans from (0, 0) to field_146294_l by field_146295_m, the inherited screen size
    // fields.
    setBounds(this.container, 0, 0, this.field_146294_l, this.field_146295_m);
  }

  /**
   * Both handler methods do nothing; the close button's clicks go to closeBtnProp's own callbacks.
   */
  public void buttonClicked(Button button)
  {
  }

  public void buttonClicked(Button button, GuiScreen parent)
  {
  }

  protected void drawBackground()
  {
  }

  // Decodes the owner, name and descriptor from the encoded string and binds the target method.
  private static Object bootstrap(MethodHandles.Lookup lookup, String flag, MethodType type, String string)
  {
    // The loop body runs once at most: n2 becomes 2 at the start of the try, so a caught exception
    // ends the loop and reaches the BootstrapMethodError below.
    int n = 0;
    Object object = null;
    int n2 = n;
    Exception exception = null;
    while (n2 == 0) {
      MethodHandle handle;
      try {
        n2 = 2;
        int n3 = 0;
        int n4 = 0;
        int n5 = 0;
        int n6 = 0;
        // The first eight chars of flag are packed in pairs into four ints, each pair with the
        // higher-index char in the top 16 bits; flag must hold at least eight chars or the array
        // reads fail.
        int[] nArray = new int[4];
        char[] cArray = flag.toCharArray();
        nArray[0] = cArray[1] << 16 | cArray[0];
        nArray[1] = cArray[3] << 16 | cArray[2];
        nArray[2] = cArray[5] << 16 | cArray[4];
        nArray[3] = cArray[7] << 16 | cArray[6];
        char[] cArray2 = string.toCharArray();
        int n7 = cArray2.length;
        int n8 = 0;
        // Decodes string in place, one char at a time, by XOR with one of four running ints
        // n3..n6.
        while (n8 < n7) {
          int n9 = 47;
          // At every eighth char the four ints are stirred for 48 rounds (n12 from 0 to 47), each
          // round mixing in one key int chosen by n12 & 3.
          if ((n8 & 7) == 0)
          {
            int n12 = 0;
            while (n12 <= n9)
            {
              n4 += n3 + ((n3 << 6 ^ n3 >> 8) + (nArray[n12 & 3] + n12));
              n3 += n4 + ((n4 << 6 ^ n4 >> 8) + (nArray[n12 & 3] + n12));
              n6 += n5 + ((n5 << 6 ^ n5 >> 8) + (nArray[n12 & 3] + n12));
              n5 += n6 + ((n6 << 6 ^ n6 >> 8) + (nArray[n12 & 3] + n12));
              ++n12;
            }
          }
          // Chars 0 and 4 of each group of eight use the high half of n3, 1 and 5 the low half of
          // n4, 2 and 6 the high half of n5, 3 and 7 the low half of n6.
          switch (n8 & 7) { case 0:
            cArray2[n8] = (char)(n3 >> 16 ^ cArray2[n8]);
            break;
          case 1:
            cArray2[n8] = (char)(n4 ^ cArray2[n8]);
            break;
          case 2:
            cArray2[n8] = (char)(n5 >> 16 ^ cArray2[n8]);
            break;
          case 3:
            cArray2[n8] = (char)(n6 ^ cArray2[n8]);
            break;
          case 4:
            cArray2[n8] = (char)(n3 >> 16 ^ cArray2[n8]);
            break;
          case 5:
            cArray2[n8] = (char)(n4 ^ cArray2[n8]);
            break;
          case 6:
            cArray2[n8] = (char)(n5 >> 16 ^ cArray2[n8]);
            break;
          case 7:
            cArray2[n8] = (char)(n6 ^ cArray2[n8]); }

          n8 += 1;
        }
        // Decoded layout: char 0 is the kind, char 1 the owner name length, then the owner name,
        // then one char holding the method name length, the method name, and the descriptor
        // filling the rest.
        int n13 = cArray2[1];
        String string2 = new String(cArray2, 2, n13);
        Class<?> owner = Class.forName(string2);
        MethodHandle methodHandle;
        // A kind of 184 looks up a static method and any other kind a virtual one; both branches
        // split the name and descriptor the same way.
        switch (cArray2[0]) {
        case 184:
          int n14 = cArray2[1];
          // Example: owner length 5 puts the name length at index 7 and the name at index 8; name
          // length 4 starts the descriptor at 5 + 4 + 3 = 12.
          String string3 = new String(cArray2, n14 + 3, cArray2[(cArray2[1] + 2)]);
          int n15 = cArray2[1] + cArray2[(cArray2[1] + 2)] + 3;
          int n16 = cArray2.length - (cArray2[1] + cArray2[(cArray2[1] + 2)] + 3);
          String string4 = new String(cArray2, n15, n16);
          // The descriptor is resolved with this class's class loader, so classes it names must be
          // visible to that loader.
          MethodType methodType = MethodType.fromMethodDescriptorString(string4, TabBasic.class.getClassLoader());
          methodHandle = lookup.findStatic(owner, string3, methodType);
          break;
        default:
          int n17 = cArray2[1];
          String string5 = new String(cArray2, n17 + 3, cArray2[(cArray2[1] + 2)]);
          int n18 = cArray2[1] + cArray2[(cArray2[1] + 2)] + 3;
          int n19 = cArray2.length - (cArray2[1] + cArray2[(cArray2[1] + 2)] + 3);
          String string6 = new String(cArray2, n18, n19);
          MethodType methodType2 = MethodType.fromMethodDescriptorString(string6, TabBasic.class.getClassLoader());
          methodHandle = lookup.findVirtual(owner, string5, methodType2);
          break;
        }
        // asType adapts the found handle to the call site type, for example taking the receiver as
        // Object, and fails here if the types cannot be converted.
        handle = methodHandle.asType(type);
      }
      catch (Exception exception2) {
        exception = exception2;
        continue;
      }
      return new ConstantCallSite(handle);
    }

    Exception exception3 = exception;
    throw new BootstrapMethodError();
  }

  private static void refreshBackground(Object object)
  {
    // Slot 0 is linked with type (Object)void; this first-use pattern is repeated by each helper
    // below with its own slot and type.
    Object object2 = Cell.ALL.get(0);
    if (object2 == null) {
      try {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        // Cell.bsm passes the lookup, a name, the requested type and an encoded string to the
        // bootstrap handle, which must return a CallSite of exactly that type.
        object2 = Cell.make(0, Cell.bsm(bootstrapHandle(), lookup, "", objectToVoidType(), ""), null);
      }
      catch (LinkageError linkageError) {
        // A linking failure is stored too, so every later call rethrows the same error instead of
        // linking again.
        object2 = Cell.make(0, null, linkageError);
      }
    }
    try {
      MethodHandle methodHandle = ((CallSite)((Cell)object2).get()).getTarget();
      // invokeExact needs the handle type to equal the call shape exactly, which Cell.bsm checked
      // at link time.
      methodHandle.invokeExact(object);
    } catch (Throwable throwable) {
      // Any throwable, checked ones included, leaves this method unchanged.
      throw Cell.pass(throwable);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Slot 1 holds the bootstrap handle itself, shared by every helper slot.
    Object object = Cell.ALL.get(1);
    if (object == null) {
      try {
        object = Cell.make(1, MethodHandles.lookup().findStatic(TabBasic.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        // A failed reflective lookup becomes a LinkageError through Cell.failure so it can be
        // cached in the same way.
        object = Cell.make(1, null, Cell.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        object = Cell.make(1, null, linkageError);
      }
    }
    return (MethodHandle)((Cell)object).get();
  }

  private static MethodType bootstrapType() {
    // Matches the parameter list of bootstrap: lookup, name, call site type and encoded data.
    Class[] classArray = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
    return MethodType.methodType(Object.class, classArray);
  }

  private static MethodType objectToVoidType() {
    Class[] classArray = { Object.class };
    return MethodType.methodType(Void.TYPE, classArray);
  }

  private static void setPosition(Object object, int x, int y)
  {
    // Slot 2, type (Object, int, int)void; used to place the close button.
    Object object2 = Cell.ALL.get(2);
    if (object2 == null) {
      try {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        object2 = Cell.make(2, Cell.bsm(bootstrapHandle(), lookup, "", objectIntIntToVoidType(), ""), null);
      }
      catch (LinkageError linkageError) {
        object2 = Cell.make(2, null, linkageError);
      }
    }
    try {
      MethodHandle methodHandle = ((CallSite)((Cell)object2).get()).getTarget();
      methodHandle.invokeExact(object, x, y);
    } catch (Throwable throwable) {
      throw Cell.pass(throwable);
    }
  }

  private static MethodType objectIntIntToVoidType() {
    Class[] classArray = { Object.class, Integer.TYPE, Integer.TYPE };
    return MethodType.methodType(Void.TYPE, classArray);
  }

  private static int getBackgroundX(Object object)
  {
    // Slots 3 to 8 all use type (Object)int but each has its own slot, so each links its own
    // target.
    Object object2 = Cell.ALL.get(3);
    if (object2 == null) {
      try {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        object2 = Cell.make(3, Cell.bsm(bootstrapHandle(), lookup, "", objectToIntType(), ""), null);
      }
      catch (LinkageError linkageError) {
        object2 = Cell.make(3, null, linkageError);
      }
    }
    try {
      MethodHandle methodHandle = ((CallSite)((Cell)object2).get()).getTarget();
      // The (int) cast makes the call's return type int, as invokeExact needs.
      return (int) methodHandle.invokeExact(object);
    } catch (Throwable throwable) {
      throw Cell.pass(throwable);
    }
  }

  private static MethodType objectToIntType() {
    Class[] classArray = { Object.class };
    return MethodType.methodType(Integer.TYPE, classArray);
  }

  private static int getBackgroundWidth(Object object)
  {
    Object object2 = Cell.ALL.get(4);
    if (object2 == null) {
      try {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        object2 = Cell.make(4, Cell.bsm(bootstrapHandle(), lookup, "", objectToIntType(), ""), null);
      }
      catch (LinkageError linkageError) {
        object2 = Cell.make(4, null, linkageError);
      }
    }
    try {
      MethodHandle methodHandle = ((CallSite)((Cell)object2).get()).getTarget();
      return (int) methodHandle.invokeExact(object);
    } catch (Throwable throwable) {
      throw Cell.pass(throwable);
    }
  }

  private static int getCloseBtnWidth(Object object)
  {
    Object object2 = Cell.ALL.get(5);
    if (object2 == null) {
      try {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        object2 = Cell.make(5, Cell.bsm(bootstrapHandle(), lookup, "", objectToIntType(), ""), null);
      }
      catch (LinkageError linkageError) {
        object2 = Cell.make(5, null, linkageError);
      }
    }
    try {
      MethodHandle methodHandle = ((CallSite)((Cell)object2).get()).getTarget();
      return (int) methodHandle.invokeExact(object);
    } catch (Throwable throwable) {
      throw Cell.pass(throwable);
    }
  }

  private static int getBackgroundY(Object object)
  {
    Object object2 = Cell.ALL.get(6);
    if (object2 == null) {
      try {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        object2 = Cell.make(6, Cell.bsm(bootstrapHandle(), lookup, "", objectToIntType(), ""), null);
      }
      catch (LinkageError linkageError) {
        object2 = Cell.make(6, null, linkageError);
      }
    }
    try {
      MethodHandle methodHandle = ((CallSite)((Cell)object2).get()).getTarget();
      return (int) methodHandle.invokeExact(object);
    } catch (Throwable throwable) {
      throw Cell.pass(throwable);
    }
  }

  private static int getBackgroundHeight(Object object)
  {
    Object object2 = Cell.ALL.get(7);
    if (object2 == null) {
      try {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        object2 = Cell.make(7, Cell.bsm(bootstrapHandle(), lookup, "", objectToIntType(), ""), null);
      }
      catch (LinkageError linkageError) {
        object2 = Cell.make(7, null, linkageError);
      }
    }
    try {
      MethodHandle methodHandle = ((CallSite)((Cell)object2).get()).getTarget();
      return (int) methodHandle.invokeExact(object);
    } catch (Throwable throwable) {
      throw Cell.pass(throwable);
    }
  }

  private static int getCloseBtnHeight(Object object)
  {
    Object object2 = Cell.ALL.get(8);
    if (object2 == null) {
      try {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        object2 = Cell.make(8, Cell.bsm(bootstrapHandle(), lookup, "", objectToIntType(), ""), null);
      }
      catch (LinkageError linkageError) {
        object2 = Cell.make(8, null, linkageError);
      }
    }
    try {
      MethodHandle methodHandle = ((CallSite)((Cell)object2).get()).getTarget();
      return (int) methodHandle.invokeExact(object);
    } catch (Throwable throwable) {
      throw Cell.pass(throwable);
    }
  }

  private static void setBounds(Object object, int x, int y, int width, int height)
  {
    // Slot 9, type (Object, int, int, int, int)void; used to size the container.
    Object object2 = Cell.ALL.get(9);
    if (object2 == null) {
      try {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        object2 = Cell.make(9, Cell.bsm(bootstrapHandle(), lookup, "", objectFourIntsToVoidType(), ""), null);
      }
      catch (LinkageError linkageError) {
        object2 = Cell.make(9, null, linkageError);
      }
    }
    try {
      MethodHandle methodHandle = ((CallSite)((Cell)object2).get()).getTarget();
      methodHandle.invokeExact(object, x, y, width, height);
    } catch (Throwable throwable) {
      throw Cell.pass(throwable);
    }
  }

  private static MethodType objectFourIntsToVoidType() {
    Class[] classArray = { Object.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE };
    return MethodType.methodType(Void.TYPE, classArray);
  }

  private static void setPropertyFlag(Object object, boolean flag)
  {
    // Slot 10, type (Object, boolean)void.
    Object object2 = Cell.ALL.get(10);
    if (object2 == null) {
      try {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        object2 = Cell.make(10, Cell.bsm(bootstrapHandle(), lookup, "", objectBooleanToVoidType(), ""), null);
      }
      catch (LinkageError linkageError) {
        object2 = Cell.make(10, null, linkageError);
      }
    }
    try {
      MethodHandle methodHandle = ((CallSite)((Cell)object2).get()).getTarget();
      methodHandle.invokeExact(object, flag);
    } catch (Throwable throwable) {
      throw Cell.pass(throwable);
    }
  }

  private static MethodType objectBooleanToVoidType() {
    Class[] classArray = { Object.class, Boolean.TYPE };
    return MethodType.methodType(Void.TYPE, classArray);
  }

  private static void addWidgets(Object object, Widget[] widgets)
  {
    // Slot 11, type (Object, Widget[])void; the array is passed as a single argument.
    Object object2 = Cell.ALL.get(11);
    if (object2 == null) {
      try {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        object2 = Cell.make(11, Cell.bsm(bootstrapHandle(), lookup, "", objectWidgetsToVoidType(), ""), null);
      }
      catch (LinkageError linkageError) {
        object2 = Cell.make(11, null, linkageError);
      }
    }
    try {
      MethodHandle methodHandle = ((CallSite)((Cell)object2).get()).getTarget();
      methodHandle.invokeExact(object, widgets);
    } catch (Throwable throwable) {
      throw Cell.pass(throwable);
    }
  }

  private static MethodType objectWidgetsToVoidType() {
    Class[] classArray = { Object.class, Widget[].class };
    return MethodType.methodType(Void.TYPE, classArray);
  }

  // Caches each linked call site or bootstrap handle, or the error raised while linking it.
  private static final class Cell {
    /**
     * Twelve slots: 0 and 2 to 11 hold call sites, 1 holds the bootstrap handle; a slot stays null
     * until its first use.
     */
    static final AtomicReferenceArray ALL = new AtomicReferenceArray(12);
    final Object v;
    /**
     * Exactly one of v and e is set when built by make from the helpers: a value on success, an
     * error on failure.
     */
    final LinkageError e;

    Cell(Object object, LinkageError linkageError) {
      this.v = object;
      this.e = linkageError;
    }

    static Cell make(int n, Object object, LinkageError linkageError) {
      Cell cell = new Cell(object, linkageError);
      // If two threads link the same slot, compareAndSet keeps the first Cell and both callers get
      // the stored one, so every caller sees one shared result.
      ALL.compareAndSet(n, null, cell);
      return (Cell)ALL.get(n);
    }

    Object get() {
      if (this.e != null)
        throw this.e;
      return this.v;
    }

    static Object bsm(MethodHandle methodHandle, Object... objectArray) {
      try {
        Object object = methodHandle.invokeWithArguments(objectArray);
        // The result must be a CallSite whose target type equals objectArray[2], the type the
        // caller asked for; otherwise the call is refused.
        if (!(object instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite)object).getTarget().type().equals(objectArray[2]))
          throw new WrongMethodTypeException();
        return object;
      }
      catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static Object constant(MethodHandle methodHandle, Object... objectArray) {
      try {
        // Requires a handle of two or more parameters whose first is a Lookup; its result is
        // passed through an identity handle of the class given at objectArray[2].
        if ((methodHandle.type().parameterCount() < 2) || (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class))
        {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
      }
      catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
      // A LinkageError cause is returned as it is; otherwise the exception type picks the error:
      // access gives IllegalAccessError, missing method NoSuchMethodError, missing field
      // NoSuchFieldError, anything else IncompatibleClassChangeError.
      if ((reflectiveOperationException.getCause() instanceof LinkageError))
      {
        return (LinkageError)reflectiveOperationException.getCause();
      }
      LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
      if ((reflectiveOperationException instanceof IllegalAccessException))
        linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
      if ((reflectiveOperationException instanceof NoSuchMethodException))
        linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
      if ((reflectiveOperationException instanceof NoSuchFieldException))
        linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
      // The new error's cause is the original cause when one exists, else the exception itself.
      linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
      return linkageError;
    }

    // Rethrows any throwable unchanged, checked or not.
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      // The cast to T is unchecked, so nothing is checked at runtime; the RuntimeException return
      // type lets callers write throw Cell.pass(t), which tells the compiler the branch ends,
      // though this method never returns.
      throw (T)throwable;
    }
  }
}
