package net.neoforged.fml.event.lifecycle;

/** Stand-in for NeoForge 21.1's FMLCommonSetupEvent: setup common to client and server. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
