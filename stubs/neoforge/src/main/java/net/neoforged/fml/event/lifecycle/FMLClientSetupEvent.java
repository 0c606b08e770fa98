package net.neoforged.fml.event.lifecycle;

/** Stand-in for NeoForge 21.1's FMLClientSetupEvent: client-only setup. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
