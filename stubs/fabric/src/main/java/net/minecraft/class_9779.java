package net.minecraft;

/** Stand-in for Minecraft 1.21.1's class_9779 (the render tick counter). */
public interface class_9779 {
    /** The partial tick, 0..1, of the frame being drawn. */
    float method_60637(boolean ignoreFreeze);
}
