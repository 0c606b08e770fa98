package net.minecraft;

/** Stand-in for Minecraft 1.21.1's class_746 (the local player on the client). */
public class class_746 {
    private final int permissionLevel;

    public class_746(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }
}
