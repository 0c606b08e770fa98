package net.minecraft;

/** Stand-in for Minecraft 1.21.1's class_8251 (vertex sorting of a projection). */
public record class_8251(String name) {
    /** Orthographic: sorted by z. */
    public static final class_8251 field_43361 = new class_8251("orthographic_z");
}
