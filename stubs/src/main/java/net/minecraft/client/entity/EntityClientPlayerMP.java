// Stand-in for Minecraft's EntityClientPlayerMP (not Minecraft's code): the client's own player; a chat
// message is recorded and printed as sent to the server.
package net.minecraft.client.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class EntityClientPlayerMP extends EntityPlayer {
    public final NetHandlerPlayClient field_71174_a;
    public final List<String> sentMessages = new ArrayList<String>();

    public EntityClientPlayerMP(World world, String name, NetHandlerPlayClient netHandler) {
        super(world, name);
        this.field_71174_a = netHandler;
    }

    public void func_71165_d(String message) {
        sentMessages.add(message);
        System.out.println("[CHAT] sent: " + message);
    }
}
