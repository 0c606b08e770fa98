package net.minecraft;

/** Stand-in for Minecraft 1.21.1's class_757 (the game renderer): its position-colour shader. */
public class class_757 {
    private static final class_5944 POSITION_COLOR = new class_5944("position_color");

    public static class_5944 method_34540() {
        return POSITION_COLOR;
    }
}
