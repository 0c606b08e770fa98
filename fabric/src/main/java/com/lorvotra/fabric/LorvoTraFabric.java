package com.lorvotra.fabric;

import com.lorvotra.LorvoTraMod;
import com.lorvotra.fabric.platform.FabricPlatformHelper;
import com.lorvotra.server.ServerLunarHandler;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3218;

/**
 * Fabric common entrypoint for server-side logic and event hooks.
 * – Registers no client-only classes here.
 * – Hooks tick + lifecycle events to drive {@link ServerLunarHandler}.
 * – Payload registration handled by {@link FabricNetworkHandler}.
 */
public class LorvoTraFabric implements ModInitializer {

    /**
     * The config is loaded before LorvoTraMod.init so the core starts from persisted values.
     */
    @Override
    public void onInitialize() {
        // Load persisted config before any handler runs
        FabricConfigHolder.loadOrCreate();

        // Bootstrap mod core with Fabric helper implementation
        LorvoTraMod.init(new FabricPlatformHelper());

        // Register payload types on the server side
        FabricNetworkHandler.registerServer();

        // Capture server instance when started for network broadcasts
        ServerLifecycleEvents.SERVER_STARTED.register(FabricNetworkHandler::setServer);

        // Drive moon logic from the overworld tick only
        ServerTickEvents.END_WORLD_TICK.register((class_3218 world) -> {
            // Only the world identical to its server's method_30002() passes. The handler
            // therefore ticks once per server tick, not once for every loaded world.
            if (world == world.method_8503().method_30002()) {
                ServerLunarHandler.getInstance().onServerTick(world);
            }
        });

        // Reset handler on server shutdown
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> ServerLunarHandler.getInstance().reset());
    }
}
