package net.minecraft.client;

/** Stand-in for Minecraft 1.21.1's DeltaTracker: how far the frame is into the current tick. */
@FunctionalInterface
public interface DeltaTracker {

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
