// Stand-in for FML's FMLClientSetupEvent (Forge 47): client setup on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
