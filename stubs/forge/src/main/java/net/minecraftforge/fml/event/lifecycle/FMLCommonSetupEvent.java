// Stand-in for FML's FMLCommonSetupEvent (Forge 47): common setup on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
