package net.neoforged.api.distmarker;

/** Stand-in for NeoForge 21.1's Dist: which side of the game this process is. */
public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

    public boolean isDedicatedServer() {
        return this == DEDICATED_SERVER;
    }
}
