package net.fabricmc.api;

/** Stand-in for Fabric Loader's EnvType: the physical side the game runs as. */
public enum EnvType {
    CLIENT,
    SERVER
}
