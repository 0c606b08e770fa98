/*
 * Implements PlatformHelper on Fabric. Queries go to FabricLoader and packets to
 * FabricNetworkHandler. The three register methods subscribe the core's handlers to Fabric API
 * events, so they run at the end of each client tick, server tick and world render. The client
 * level is read from class_310.method_1551() through field_1687. A player object must be a
 * class_3222 to be sent a packet.
 */
package com.lorvotra.fabric.platform;

import com.lorvotra.api.LunarEventData;
import com.lorvotra.fabric.FabricNetworkHandler;
import com.lorvotra.platform.PlatformHelper;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_3222;

/**
 * {@link PlatformHelper} for Fabric: loader queries through {@link FabricLoader}, packets through
 * {@link FabricNetworkHandler}, handlers on Fabric API's events.
 */
public class FabricPlatformHelper implements PlatformHelper {

    @Override
    public String getPlatformName() {
        return "Fabric";
    }

    @Override
    public String getMinecraftVersion() {
        // The version comes from the "minecraft" mod container's metadata, or "unknown" when no
        // such container exists.
        return FabricLoader.getInstance().getModContainer("minecraft")
                .map(mod -> mod.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public boolean isClient() {
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT;
    }

    @Override
    public boolean isDedicatedServer() {
        // In single player the environment is CLIENT, so this is false even though a server runs.
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.SERVER;
    }

    @Override
    public String getGameDirectory() {
        return FabricLoader.getInstance().getGameDir().toString();
    }

    @Override
    public String getConfigDirectory() {
        return FabricLoader.getInstance().getConfigDir().toString();
    }

    /** Asks Iris by reflection, so nothing links to it when it is absent. */
    @Override
    public boolean areShadersActive() {
        // The && means the Iris query runs only when the mod is loaded.
        return isModLoaded("iris") && PlatformHelper.isIrisShaderPackInUse();
    }

    @Override
    public void sendSyncPacketToAll(LunarEventData data) {
        FabricNetworkHandler.sendToAll(data);
    }

    @Override
    public void sendSyncPacketToPlayer(Object playerObj, LunarEventData data) {
        // Any other object is ignored: no packet and no error.
        if (playerObj instanceof class_3222 player) {
            FabricNetworkHandler.sendToPlayer(player, data);
        }
    }

    @Override
    public Object getClientLevel() {
        class_310 client = class_310.method_1551();
        // Null when method_1551 returns null; otherwise field_1687, which callers must also treat
        // as possibly null.
        return client == null ? null : client.field_1687;
    }

    @Override
    public void registerClientTickHandler(Runnable handler) {
        // The client passed by the event is dropped, because the handler takes no arguments.
        ClientTickEvents.END_CLIENT_TICK.register(client -> handler.run());
    }

    @Override
    public void registerServerTickHandler(Runnable handler) {
        // Runs once per server tick, not once per level, and the server object is not passed on.
        ServerTickEvents.END_SERVER_TICK.register(server -> handler.run());
    }

    @Override
    public void registerRenderHandler(RenderHandler handler) {
        // Once per frame at the end of world rendering, the value of method_60637(false) on the
        // tick counter is passed to onRender.
        WorldRenderEvents.END.register(context -> handler.onRender(context.tickCounter().method_60637(false)));
    }
}
