package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Stand-in for NeoForge 21.1's FMLPaths: the game directory and the config directory under it. */
public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Loader side: resolves every path against the game directory. */
    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths p : values()) {
            p.absolute = gameDir.toAbsolutePath().normalize().resolve(p.relative);
        }
    }

    public Path get() {
        return absolute;
    }
}
