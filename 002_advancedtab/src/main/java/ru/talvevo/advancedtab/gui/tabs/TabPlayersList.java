/*
 * Builds a tab that shows a player list widget with next-page and previous-page buttons, and
 * places them on screen. createGui creates the list, the two buttons and their properties, loads
 * them into the inherited container, and registers that container as the selected one;
 * revalidateGui then pins the buttons near the bottom corners of the background and shifts the
 * list down. Nearly every member access in those two methods goes through a private static helper.
 * On first use, each helper obtains a CallSite from a bootstrap method, caches it (or the
 * LinkageError it raised) in its own numbered cell of CallSiteLinkage.cells, and then invokes the
 * site's target with exact types. bootstrap2 is the bootstrap method: it decodes a method
 * reference from a string and looks that method up.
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
import ru.talvevo.advancedtab.gui.widgets.WidgetMain;
import ru.talvevo.advancedtab.gui.widgets.WidgetPlayersList;

public class TabPlayersList extends TabBasic implements Button.ButtonHandler {

	/**
	 * Assigned in createGui and read by revalidateGui and by access$000.
	 */
	private WidgetPlayersList playersListWidget;
	/**
	 * Both stay null until createGui assigns them, and revalidateGui passes them to its helpers,
	 * so layout relies on createGui having run first.
	 */
	private ButtonExc nextBtn, prevBtn;

	public TabPlayersList() {
		super(null);
	}

	@Override
	protected void revalidateGui() {
		// The base layout runs before this tab places its own widgets relative to the background.
		super.revalidateGui();

		// The next button's x is the background's right edge, minus the button width, minus a
		// margin of scaled screen width times WidgetMain.dWidthPercent, truncated. Its y is the
		// background's bottom minus 1.5 button heights. Example: x 100, width 200, button 20 wide,
		// scaled width 400, percent 0.01 gives 100+200-20-4 = 276; y 50, height 150, button 20
		// high gives 200-30 = 170.
		setNextBtnPosition(nextBtn, getBackgroundX(background) + getBackgroundWidth(background) - getNextBtnWidth(nextBtn) -
			(int) (getScaledResolution().func_78327_c() * WidgetMain.dWidthPercent),
		getBackgroundY(background) + getBackgroundHeight(background) - (int)(getNextBtnHeight(nextBtn) * 1.5));
		// The previous button mirrors the next button: the same margin measured in from the left
		// edge, and the same 1.5-height lift from the bottom.
		setPrevBtnPosition(prevBtn, getBackgroundX2(background) +
			(int) (getScaledResolution2().func_78327_c() * WidgetMain.dWidthPercent),
		getBackgroundY2(background) + getBackgroundHeight2(background) - (int)(getPrevBtnHeight(prevBtn) * 1.5));
		// Both coordinates add 0 to the list's current position. Only y also gains 13% of the
		// background height, for example 150 gives (int) 19.5 = 19, which leaves room above the
		// list.
		setListPosition(playersListWidget, addInts(getListX(playersListWidget), 0),
			addInts2(getListY(playersListWidget), 0) + (int) (getBackgroundHeight3(background) * .13));

		// The container spans the whole screen from the origin, using the inherited screen width
		// and height fields.
		setContainerBounds(container, 0, 0, field_146294_l, field_146295_m);
	}

	@Override
	protected void createGui() {
		// container and closeBtn, used below, are inherited fields, so the base setup runs before
		// they are read.
		super.createGui();
		playersListWidget = new WidgetPlayersList();
		// The list gets 87% of the configured tab height and 93% of its width. The 13% of height
		// left over matches the downward shift in revalidateGui. Example: mainTabHeightPerc 0.8
		// gives 0.696.
		playersListWidget.size.heightPercent = ConfigMain.mainTabHeightPerc * .87d;
		playersListWidget.size.widthPercent = ConfigMain.mainTabWidthPerc * .93d;

		// Each property object receives this tab as its first argument, plus label strings from
		// TabBasicStrings and an int of -1.
		ButtonProperties nextBtnProp = new TabPlayersListNextPage(this, TabBasicStrings.get(""),
			"", TabBasicStrings.get(""), TabBasicStrings.get(""),
			-1, TabBasicStrings.get(""));
		ButtonProperties prevBtnProp = new TabPlayersListPrevPage(this, TabBasicStrings.get(""),
			"", TabBasicStrings.get(""), TabBasicStrings.get(""),
			-1, TabBasicStrings.get(""));
		// Both buttons' properties are marked visible before the buttons are built from them.
		setVisible(nextBtnProp, true);
		setVisible2(prevBtnProp, true);
		// The inherited close button's properties are reset to the DEFAULT color.
		setButtonColor(getCloseBtnProperties(closeBtn), ButtonProperties.Color.DEFAULT);

		// This tab is the ButtonHandler for both buttons, so their clicks come back to it.
		nextBtn = new ButtonExc(nextBtnProp, this);
		prevBtn = new ButtonExc(prevBtnProp, this);

		// The container holds these three widgets in this order: list, next, previous.
		setContainerWidgets(container, new Widget[]{ playersListWidget, nextBtn, prevBtn });

		// The container is added to the tab's list and also made the selected one.
		containers.add(container);
		selectedContainer = container;
	}

	/**
	 * Static accessor that lets other classes in this package read the private list widget.
	 */
	static WidgetPlayersList access$000(TabPlayersList tab) {
		return tab.playersListWidget;
	}

	// Resolves an invokedynamic call site from an encoded opcode, owner, name and descriptor
	private static Object bootstrap2(MethodHandles.Lookup lookup, String key, MethodType type, String encoded) {
		// The loop runs while state is 0, but state becomes 2 as soon as the try starts. A caught
		// exception therefore ends the loop and reaches the BootstrapMethodError below, so there
		// is only ever one attempt.
		int state = 0;
		Exception failure = null;
		while (state == 0) {
			MethodHandle handle;
			try {
				state = 2;
				// Four 32-bit accumulators start at zero and produce the keystream that is XORed
				// into the encoded characters.
				int h0 = 0;
				int h1 = 0;
				int h2 = 0;
				int h3 = 0;
				int[] keyWords = new int[4];
				char[] keyChars = key.toCharArray();
				// The first eight characters of the key are packed into four ints, two per int,
				// with the odd-indexed character in the upper 16 bits. A key shorter than eight
				// characters throws here; the exception is caught and ends in
				// BootstrapMethodError.
				keyWords[0] = keyChars[1] << 16 | keyChars[0];
				keyWords[1] = keyChars[3] << 16 | keyChars[2];
				keyWords[2] = keyChars[5] << 16 | keyChars[4];
				keyWords[3] = keyChars[7] << 16 | keyChars[6];
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				for (int index = 0; index < length; index++) {
					// At the start of each block of eight characters the accumulators advance 48
					// rounds. Each round mixes the pair h0/h1 and the pair h2/h3 with shifts and a
					// key word picked by round % 4, plus the round number. Sums wrap silently on
					// int overflow.
					if (index % 8 == 0) {
						for (int round = 0; round <= 47; round++) {
							h1 += h0 + (h0 << 6 ^ h0 >> 8) + (keyWords[round % 4] + round);
							h0 += h1 + (h1 << 6 ^ h1 >> 8) + (keyWords[round % 4] + round);
							h3 += h2 + (h2 << 6 ^ h2 >> 8) + (keyWords[round % 4] + round);
							h2 += h3 + (h3 << 6 ^ h3 >> 8) + (keyWords[round % 4] + round);
						}
					}
					// Even positions XOR with the upper 16 bits of h0 or h2; odd positions XOR
					// with h1 or h3, and the char cast keeps only their low 16 bits. Positions 4
					// to 7 repeat the pattern of 0 to 3.
					switch (index % 8) {
						case 0:
							chars[index] = (char) (h0 >> 16 ^ chars[index]);
							break;
						case 1:
							chars[index] = (char) (h1 ^ chars[index]);
							break;
						case 2:
							chars[index] = (char) (h2 >> 16 ^ chars[index]);
							break;
						case 3:
							chars[index] = (char) (h3 ^ chars[index]);
							break;
						case 4:
							chars[index] = (char) (h0 >> 16 ^ chars[index]);
							break;
						case 5:
							chars[index] = (char) (h1 ^ chars[index]);
							break;
						case 6:
							chars[index] = (char) (h2 >> 16 ^ chars[index]);
							break;
						case 7:
							chars[index] = (char) (h3 ^ chars[index]);
							break;
						default:
							break;
					}
				}
				// Decoded layout: char 0 selects the lookup kind, char 1 is the owner name length
				// L, and the owner name occupies indices 2 to L+1. Example with L = 5: owner at
				// 2..6.
				Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
				MethodHandle resolved;
				switch (chars[0]) {
					// 0xb8 is the invokestatic opcode
					case '\u00b8':
						// Char L+2 holds the method name length M, the name occupies L+3 to L+2+M,
						// and the rest of the array is the descriptor. Example: L 5, M 3 puts the
						// length at 7, the name at 8..10, and the descriptor from 11.
						resolved = lookup.findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
							MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
								chars.length - (chars[1] + chars[chars[1] + 2] + 3)), TabPlayersList.class.getClassLoader()));
						break;
					default:
						resolved = lookup.findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
							MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
								chars.length - (chars[1] + chars[chars[1] + 2] + 3)), TabPlayersList.class.getClassLoader()));
						break;
				}
				// asType adapts the found method to the call site's type, and throws if the two
				// cannot be converted; that exception is caught like the others.
				handle = resolved.asType(type);
			} catch (Exception caught) {
				failure = caught;
				continue;
			}
			// A ConstantCallSite keeps this target for good, so the decoding runs once per site.
			return new ConstantCallSite(handle);
		}
		// Reached only after an exception inside the try.
		throw new BootstrapMethodError();
	}

	/**
	 * Uses cell 0. The first call links a site whose type is (Object)int, and a LinkageError is
	 * cached instead, so later calls rethrow the same error. invokeExact needs the (int) cast and
	 * the Object parameter to match that type exactly. pass rethrows anything the target throws,
	 * unchanged.
	 */
	private static int getBackgroundX(Object target) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfObjectType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Every helper shares this, and it is cached in cell 1. It looks up a static method of this
	 * class with the four-argument bootstrap signature. Reflective failures are turned into
	 * LinkageErrors before they are cached.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TabPlayersList.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType() {
		// Matches bootstrap2's parameters (Lookup, String, MethodType, String) and its Object
		// return.
		return MethodType.methodType(Object.class, new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
	}

	private static MethodType intOfObjectType() {
		// Shared by the int getters. site rejects any target whose type differs from this one.
		return MethodType.methodType(int.class, new Class<?>[]{ Object.class });
	}

	/**
	 * Cell 2, with the same (Object)int pattern as getBackgroundX.
	 */
	private static int getBackgroundWidth(Object target) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfObjectType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 3, (Object)int.
	 */
	private static int getNextBtnWidth(Object target) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfObjectType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 4. The site takes no arguments, and the ScaledResolution cast matches the return type
	 * that invokeExact needs.
	 */
	private static ScaledResolution getScaledResolution() {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", scaledResolutionType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (ScaledResolution) ((CallSite) linkage.get()).getTarget().invokeExact();
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	private static MethodType scaledResolutionType() {
		return MethodType.methodType(ScaledResolution.class, new Class<?>[0]);
	}

	/**
	 * Cell 5. The target returns void, so nothing is cast.
	 */
	private static void setNextBtnPosition(Object target, int x, int y) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setPositionType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(target, x, y);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	private static MethodType setPositionType() {
		return MethodType.methodType(void.class, new Class<?>[]{ Object.class, int.class, int.class });
	}

	/**
	 * Cell 6, (Object)int.
	 */
	private static int getBackgroundY(Object target) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfObjectType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(6, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 7, (Object)int.
	 */
	private static int getBackgroundHeight(Object target) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfObjectType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(7, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 8, (Object)int.
	 */
	private static int getNextBtnHeight(Object target) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfObjectType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(8, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 9, a site separate from cell 0 even though it has the same type.
	 */
	private static int getBackgroundX2(Object target) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfObjectType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(9, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 10, a second no-argument ScaledResolution site separate from cell 4.
	 */
	private static ScaledResolution getScaledResolution2() {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", scaledResolutionType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(10, null, error);
			}
		}
		try {
			return (ScaledResolution) ((CallSite) linkage.get()).getTarget().invokeExact();
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 11, (Object,int,int)void.
	 */
	private static void setPrevBtnPosition(Object target, int x, int y) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setPositionType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(11, null, error);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(target, x, y);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 12, (Object)int.
	 */
	private static int getBackgroundY2(Object target) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfObjectType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(12, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 13, (Object)int.
	 */
	private static int getBackgroundHeight2(Object target) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfObjectType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(13, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 14, (Object)int.
	 */
	private static int getPrevBtnHeight(Object target) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfObjectType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(14, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 15, (Object,int,int)void.
	 */
	private static void setListPosition(Object target, int x, int y) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setPositionType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(15, null, error);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(target, x, y);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 16, (int,int)int. revalidateGui passes 0 as the second argument.
	 */
	private static int addInts(int first, int second) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToIntType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(16, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(first, second);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	private static MethodType intIntToIntType() {
		return MethodType.methodType(int.class, new Class<?>[]{ int.class, int.class });
	}

	/**
	 * Cell 17, (Object)int.
	 */
	private static int getListX(Object target) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfObjectType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(17, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 18, its own (int,int)int site separate from cell 16.
	 */
	private static int addInts2(int first, int second) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToIntType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(18, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(first, second);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 19, (Object)int.
	 */
	private static int getListY(Object target) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfObjectType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(19, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 20, (Object)int.
	 */
	private static int getBackgroundHeight3(Object target) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfObjectType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(20, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact(target);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 21, a void site that takes the target and four ints.
	 */
	private static void setContainerBounds(Object target, int x, int y, int width, int height) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setBoundsType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(21, null, error);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(target, x, y, width, height);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	private static MethodType setBoundsType() {
		return MethodType.methodType(void.class, new Class<?>[]{ Object.class, int.class, int.class, int.class, int.class });
	}

	/**
	 * Cell 22, (Object,boolean)void.
	 */
	private static void setVisible(Object target, boolean value) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectBooleanType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(22, null, error);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(target, value);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	private static MethodType objectBooleanType() {
		return MethodType.methodType(void.class, new Class<?>[]{ Object.class, boolean.class });
	}

	/**
	 * Cell 23, with the same type as cell 22 but its own site.
	 */
	private static void setVisible2(Object target, boolean value) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectBooleanType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(23, null, error);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(target, value);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 24. Both parameters are declared Object because invokeExact matches the
	 * (Object,Object)void type exactly.
	 */
	private static void setButtonColor(Object target, Object color) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(24, null, error);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(target, color);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	private static MethodType objectObjectType() {
		return MethodType.methodType(void.class, new Class<?>[]{ Object.class, Object.class });
	}

	/**
	 * Cell 25. It returns ButtonProperties, which is needed for the exact-typed invocation.
	 */
	private static ButtonProperties getCloseBtnProperties(Object target) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", propertiesOfType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(25, null, error);
			}
		}
		try {
			return (ButtonProperties) ((CallSite) linkage.get()).getTarget().invokeExact(target);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	private static MethodType propertiesOfType() {
		return MethodType.methodType(ButtonProperties.class, new Class<?>[]{ Object.class });
	}

	/**
	 * Cell 26, (Object,Widget[])void.
	 */
	private static void setContainerWidgets(Object target, Widget[] widgets) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", widgetArrayType(), ""), null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(26, null, error);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact(target, widgets);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	private static MethodType widgetArrayType() {
		return MethodType.methodType(void.class, new Class<?>[]{ Object.class, Widget[].class });
	}

	/**
	 * Holds the result of one linking attempt: a value, or the LinkageError that attempt raised.
	 */
	private static final class CallSiteLinkage {

		/**
		 * 27 cells, indices 0 to 26, each used by exactly one helper above.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(27);

		/**
		 * On success value is set and error is null; on failure value is null and error is set.
		 */
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			// Installs only if the cell is still empty, then re-reads it. Threads that race
			// therefore all get whichever entry was stored first, even if they built their own.
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			// Rethrows the same cached error on every call, so a link that failed once fails the
			// same way every time.
			if (error != null)
				throw error;
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... metafactoryArgs) {
			try {
				// The arguments are passed as lookup, name, type and extra string. The result must
				// be a CallSite whose target type equals args[2]. Errors pass through unchanged;
				// any other throwable is wrapped in BootstrapMethodError.
				Object result = bootstrap.invokeWithArguments(metafactoryArgs);

				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) result).getTarget().type().equals(metafactoryArgs[2])) {
					throw new WrongMethodTypeException();
				}

				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... metafactoryArgs) {
			try {
				// The bootstrap must have at least two parameters and a Lookup first. args[2] is
				// read as a Class, and the bootstrap's result goes through an identity handle of
				// that type.
				if (!(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)) {
					throw new BootstrapMethodError();
				}
				Class<?> type = (Class<?>) metafactoryArgs[2];
				return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(metafactoryArgs));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException found) {
			// A LinkageError cause is returned as is. Otherwise the default
			// IncompatibleClassChangeError is replaced by the matching access, method or field
			// error, and its cause is set to the underlying cause, or to the exception itself.
			if (found.getCause() instanceof LinkageError)
				return (LinkageError) found.getCause();
			LinkageError error = new IncompatibleClassChangeError(found.getMessage());
			if (found instanceof IllegalAccessException)
				error = new IllegalAccessError(found.getMessage());
			if (found instanceof NoSuchMethodException)
				error = new NoSuchMethodError(found.getMessage());
			if (found instanceof NoSuchFieldException)
				error = new NoSuchFieldError(found.getMessage());
			error.initCause(found.getCause() == null ? found : found.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

}
