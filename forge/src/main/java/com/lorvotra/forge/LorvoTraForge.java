/*
 * Forge entry point: the constructor registers setup listeners, the client config spec and its
 * listeners, client key mappings and a game-bus event handler. Common setup then initializes the
 * shared mod core with a Forge platform helper and registers networking, and client setup runs
 * client initialization.
 */
package com.lorvotra.forge;

import com.lorvotra.LorvoTraMod;
import com.lorvotra.forge.platform.ForgePlatformHelper;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("lorvotra")
public class LorvoTraForge {

    public LorvoTraForge() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::onCommonSetup);
        modBus.addListener(this::onClientSetup);

        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ForgeConfigHolder.SPEC);
        ForgeConfigHolder.registerListeners(modBus);

        // Key mappings are attached only on a physical client, so a dedicated server never touches
        // client-only handler code.
        if (FMLEnvironment.dist.isClient()) {
            modBus.addListener(ForgeClientHandler::onRegisterKeyMappings);
        }

        MinecraftForge.EVENT_BUS.register(new ForgeEventHandler());
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs this body on the main thread after the parallel setup phase, doing core
        // init first and then network registration.
        event.enqueueWork(() -> {
            LorvoTraMod.init(new ForgePlatformHelper());
            ForgeNetworkHandler.register();
        });
    }

    private void onClientSetup(FMLClientSetupEvent event) {
        // Guarded so ForgeClientHandler is referenced only on the client distribution.
        if (FMLEnvironment.dist.isClient()) {
            event.enqueueWork(ForgeClientHandler::init);
        }
    }
}
