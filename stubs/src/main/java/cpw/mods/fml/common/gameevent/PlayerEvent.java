// Stand-in for FML's PlayerEvent (not FML's code): the logout event is the server's, never posted here.
package cpw.mods.fml.common.gameevent;

import cpw.mods.fml.common.eventhandler.Event;

public class PlayerEvent extends Event {
    public static class PlayerLoggedOutEvent extends PlayerEvent {}
}
