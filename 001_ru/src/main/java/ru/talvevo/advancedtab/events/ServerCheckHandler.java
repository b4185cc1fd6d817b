/*
 * Shows the greeting GUI at most once per connection. Player ticks poll the client connection
 * until its remote address is known, record that address in VisitedServers, then stop polling.
 * Logging out or disconnecting clears the flag and the counter, so the next connection is checked
 * again.
 */
package ru.talvevo.advancedtab.events;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;

import ru.talvevo.advancedtab.AdvancedTabMod;
import ru.talvevo.advancedtab.config.AdvancedTabConfig;
import ru.talvevo.advancedtab.config.VisitedServers;

public class ServerCheckHandler {

    boolean checked = false;
    final int maxTicks = 1200;
    int tickCount = 1;

    // Opens the greeting screen once per connection for servers not seen before; stops trying after 1200 ticks
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (!AdvancedTabConfig.allowFirstLoginGreeting) {
            FMLCommonHandler.instance().bus().unregister(this);
            return;
        }
        if (!checked) {
            SocketAddress socketAddress = Minecraft.func_71410_x().func_147114_u().func_147298_b().func_74430_c();
            if (socketAddress instanceof InetSocketAddress) {
                checked = true;
                EntityPlayer player = event.player;
                if (!VisitedServers.visitServer(socketAddress.toString().replace(".", ""))) {
                    player.openGui(AdvancedTabMod.instance, 0, player.field_70170_p,
                            (int) player.field_70165_t, (int) player.field_70163_u, (int) player.field_70161_v);
                }
            }
            // Counts ticks spent without an address. Starting from 0 after a disconnect, the check
            // first passes when tickCount reads 1201, which is the 1202nd tick.
            if (this.tickCount++ > maxTicks) checked = true;
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        this.checked = false;
        this.tickCount = 0;
    }

    @SubscribeEvent
    public void onClientDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        this.checked = false;
        this.tickCount = 0;
    }
}
