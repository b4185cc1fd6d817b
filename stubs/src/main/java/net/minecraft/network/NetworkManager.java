// Stand-in for Minecraft's NetworkManager (not Minecraft's code): the connection's server address;
// no packets are sent.
package net.minecraft.network;

import java.net.SocketAddress;

public class NetworkManager {
    private final SocketAddress address;

    public NetworkManager(SocketAddress address) {
        this.address = address;
    }

    public SocketAddress func_74430_c() {
        return address;
    }
}
