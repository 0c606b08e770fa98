package net.minecraft;

/** Stand-in for Minecraft 1.21.1's SharedConstants: the version the game reports. */
public final class SharedConstants {
    public static final String VERSION_STRING = "1.21.1";

    private SharedConstants() {
    }
}
