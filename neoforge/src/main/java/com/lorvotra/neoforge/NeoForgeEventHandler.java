/*
 * Forwards three server lifecycle events to the ServerLunarHandler singleton: a per-tick update
 * driven only by the overworld, a per-player update on login, and a reset when the server shuts
 * down.
 */
package com.lorvotra.neoforge;

import com.lorvotra.server.ServerLunarHandler;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Game event bus handler for NeoForge.
 *
 * Forwards server tick, player join, and server stopping events
 * to the server-side lunar event handler.
 */
public class NeoForgeEventHandler {

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // The Post phase fires after each server tick has run, so the handler sees the overworld's
        // state as of the end of that tick.
        MinecraftServer server = event.getServer();
        if (server == null) return;
        ServerLevel overworld = server.overworld();
        if (overworld != null) {
            ServerLunarHandler.getInstance().onServerTick(overworld);
        }
    }

    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // Passes the player's current level, which may be a dimension other than the overworld
            // ticked above.
            ServerLunarHandler.getInstance().onPlayerJoin(serverPlayer, serverPlayer.serverLevel());
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        ServerLunarHandler.getInstance().reset();
    }
}
