// Stand-in for FML's InputEvent (not FML's code).
package cpw.mods.fml.common.gameevent;

import cpw.mods.fml.common.eventhandler.Event;

public class InputEvent extends Event {
    /** Posted after a key changed while no screen is open. */
    public static class KeyInputEvent extends InputEvent {}
}
