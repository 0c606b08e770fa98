package net.minecraft;

/** Stand-in for Minecraft 1.21.1's class_290 (the vertex formats). */
public final class class_290 {
    public static final class_293 field_1576 = new class_293("position_color");

    private class_290() {
    }
}
