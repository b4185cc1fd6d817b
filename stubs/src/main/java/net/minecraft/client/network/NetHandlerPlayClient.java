// Stand-in for Minecraft's NetHandlerPlayClient (not Minecraft's code): the connection and the server's
// player list.
package net.minecraft.client.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiPlayerInfo;
import net.minecraft.network.NetworkManager;

public class NetHandlerPlayClient {
    private final NetworkManager networkManager;
    public final List<GuiPlayerInfo> field_147303_b = new ArrayList<GuiPlayerInfo>();

    public NetHandlerPlayClient(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    public NetworkManager func_147298_b() {
        return networkManager;
    }
}
