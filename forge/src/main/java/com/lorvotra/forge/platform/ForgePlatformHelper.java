/*
 * Answers the shared PlatformHelper queries from Forge's loader state (MCPVersion, ModList,
 * FMLEnvironment.dist, FMLPaths) and passes packet sending to ForgeNetworkHandler. Tick and render
 * registrations become listeners on MinecraftForge.EVENT_BUS, each wrapping the given callback.
 * Every register call adds a new listener, so registering the same handler twice runs it twice.
 * The shader check is delegated to the static Iris check in PlatformHelper.
 */
package com.lorvotra.forge.platform;

import com.lorvotra.api.LunarEventData;
import com.lorvotra.forge.ForgeNetworkHandler;
import com.lorvotra.platform.PlatformHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.versions.mcp.MCPVersion;

/**
 * Forge implementation of {@link PlatformHelper}.
 */
public class ForgePlatformHelper implements PlatformHelper {

    @Override
    public String getPlatformName() {
        return "Forge";
    }

    @Override
    public String getMinecraftVersion() {
        return MCPVersion.getMCVersion();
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
        // Uses the static check shared with the other loaders, so the answer does not depend on
        // Forge.
        return PlatformHelper.isIrisShaderPackInUse();
    }

    @Override
    public void sendSyncPacketToAll(LunarEventData data) {
        ForgeNetworkHandler.sendToAll(data);
    }

    @Override
    public void sendSyncPacketToPlayer(Object playerObj, LunarEventData data) {
        // Anything that is not a ServerPlayer, including null, fails the instanceof test and is
        // dropped without sending.
        if (playerObj instanceof ServerPlayer player) {
            ForgeNetworkHandler.sendToPlayer(player, data);
        }
    }

    @Override
    public Object getClientLevel() {
        // The client-only Minecraft class is touched only after the side check, so a dedicated
        // server gets null without loading it.
        if (!isClient()) {
            return null;
        }
        Minecraft mc = Minecraft.m_91087_();
        // A missing client instance also yields null, and so does the instance's level field when
        // it is unset.
        return mc == null ? null : mc.f_91073_;
    }

    @Override
    public void registerClientTickHandler(Runnable handler) {
        // TickEvent fires in both START and END phases; filtering to END runs the handler once per
        // tick, after the tick's own work.
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent event) -> {
            if (event.phase == TickEvent.Phase.END) {
                handler.run();
            }
        });
    }

    @Override
    public void registerServerTickHandler(Runnable handler) {
        // The same END-phase filter applies to the server tick, giving one call per server tick.
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent event) -> {
            if (event.phase == TickEvent.Phase.END) {
                handler.run();
            }
        });
    }

    @Override
    public void registerRenderHandler(RenderHandler handler) {
        MinecraftForge.EVENT_BUS.addListener((RenderLevelStageEvent event) -> {
            // RenderLevelStageEvent fires for every stage of each frame; only AFTER_LEVEL calls
            // the handler, once per frame after the world is drawn, with that frame's partial
            // tick.
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
                handler.onRender(event.getPartialTick());
            }
        });
    }
}
