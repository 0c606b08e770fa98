/*
 * Answers the shared PlatformHelper queries from NeoForge's loader state, taking the game version
 * from SharedConstants.VERSION_STRING, and passes packet sending to NeoForgeNetworkHandler. Tick
 * and render registrations become listeners on NeoForge.EVENT_BUS. Every register call adds a new
 * listener, so registering the same handler twice runs it twice.
 */
package com.lorvotra.neoforge.platform;

import com.lorvotra.api.LunarEventData;
import com.lorvotra.neoforge.NeoForgeNetworkHandler;
import com.lorvotra.platform.PlatformHelper;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * NeoForge implementation of the platform abstraction.
 */
public class NeoForgePlatformHelper implements PlatformHelper {

    @Override
    public String getPlatformName() {
        return "NeoForge";
    }

    @Override
    public String getMinecraftVersion() {
        return SharedConstants.VERSION_STRING;
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isClient() {
        return FMLEnvironment.dist.isClient();
    }

    @Override
    public boolean isDedicatedServer() {
        return FMLEnvironment.dist.isDedicatedServer();
    }

    @Override
    public String getGameDirectory() {
        return FMLPaths.GAMEDIR.get().toString();
    }

    @Override
    public String getConfigDirectory() {
        return FMLPaths.CONFIGDIR.get().toString();
    }

    @Override
    public boolean areShadersActive() {
        return PlatformHelper.isIrisShaderPackInUse();
    }

    @Override
    public void sendSyncPacketToAll(LunarEventData data) {
        NeoForgeNetworkHandler.sendToAll(data);
    }

    @Override
    public void sendSyncPacketToPlayer(Object playerObj, LunarEventData data) {
        // Anything that is not a ServerPlayer, including null, fails the instanceof test and is
        // dropped without sending.
        if (playerObj instanceof ServerPlayer player) {
            NeoForgeNetworkHandler.sendToPlayer(player, data);
        }
    }

    @Override
    public Object getClientLevel() {
        // Minecraft is a client-only class, so it is only touched on the client.
        return isClient() ? Minecraft.getInstance().level : null;
    }

    @Override
    public void registerClientTickHandler(Runnable handler) {
        // ClientTickEvent.Post fires only after the tick, so no phase filter is needed, unlike
        // Forge's TickEvent.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> handler.run());
    }

    @Override
    public void registerServerTickHandler(Runnable handler) {
        // ServerTickEvent.Post likewise gives one call per server tick, after the tick.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> handler.run());
    }

    @Override
    public void registerRenderHandler(RenderHandler handler) {
        NeoForge.EVENT_BUS.addListener((RenderLevelStageEvent event) -> {
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
                // The event's partial tick is an object here, so the float passed on comes from
                // getGameTimeDeltaPartialTick(false); only AFTER_LEVEL calls the handler.
                handler.onRender(event.getPartialTick().getGameTimeDeltaPartialTick(false));
            }
        });
    }
}
