package com.lorvotra.forge;

import com.lorvotra.server.ServerLunarHandler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Forge Event Handler for Enhanced Celestials Shader Support.
 * Subscribes to Forge server events and forwards them to the core handler.
 */
public class ForgeEventHandler {
    
    /**
     * Handle server tick for event synchronization.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire in START and END; END only, so the core handler runs once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        
        // Get the overworld for time checking
        if (event.getServer() != null) {
            // Only the overworld is passed to the core handler; other dimensions never drive it.
            ServerLevel overworld = event.getServer().m_129783_();
            if (overworld != null) {
                // Forward to core handler
                ServerLunarHandler.getInstance().onServerTick(overworld);
            }
        }
    }
    
    /**
     * Handle player join to sync state.
     */
    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer instances are forwarded.
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerLevel level = player.m_284548_();
            ServerLunarHandler.getInstance().onPlayerJoin(player, level);
        }
    }
    
    /**
     * Handle server shutdown.
     */
    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Clears singleton state so it does not carry over to the next server started in the same
        // process.
        ServerLunarHandler.getInstance().reset();
    }
}
