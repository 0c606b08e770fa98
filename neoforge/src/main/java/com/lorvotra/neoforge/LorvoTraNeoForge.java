package com.lorvotra.neoforge;

import com.lorvotra.LorvoTraMod;
import com.lorvotra.neoforge.platform.NeoForgePlatformHelper;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Enhanced Celestials Shader Support - NeoForge Main Entry Point
 * Handles mod initialization and event registration
 */
@Mod("lorvotra")
public class LorvoTraNeoForge {

    /**
     * NeoForge passes the mod event bus and container in here. All listeners must be added before
     * the setup events fire, so this constructor is the place to do it.
     */
    public LorvoTraNeoForge(IEventBus modEventBus, ModContainer modContainer) {
        // Register mod lifecycle events
        modEventBus.addListener(this::onCommonSetup);
        modEventBus.addListener(this::onClientSetup);
        modEventBus.addListener(NeoForgeNetworkHandler::registerPayloads);

        // Register config
        modContainer.registerConfig(
                ModConfig.Type.CLIENT,
                NeoForgeConfigHolder.SPEC
        );

        // Single canonical config event wiring: load + reload + sync.
        NeoForgeConfigHolder.registerListeners(modEventBus);

        // Register game event handlers onto the NeoForge event bus.
        NeoForge.EVENT_BUS.register(new NeoForgeEventHandler());
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the init until after the parallel setup dispatch and runs it on the
        // main thread, so LorvoTraMod.init does not race other mods' setup.
        event.enqueueWork(() -> {
            // Initialize mod with platform helper
            LorvoTraMod.init(new NeoForgePlatformHelper());
            // Initialize network handler
            NeoForgeNetworkHandler.register();
        });
    }

    private void onClientSetup(FMLClientSetupEvent event) {
        // This guard keeps NeoForgeClientHandler from being loaded on a dedicated server.
        if (FMLEnvironment.dist.isClient()) {
            event.enqueueWork(NeoForgeClientHandler::init);
        }
    }
}
