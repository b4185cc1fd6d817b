// Stand-in for FML's FMLNetworkEvent (not FML's code).
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.Event;

public class FMLNetworkEvent extends Event {
    /** Posted when the client leaves a server. */
    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent {}
}
