// Stand-in for FML's FMLPaths (Forge 47): the game directory and the config directory under it.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private static Path root = Path.of(".");
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Launcher: the game directory the others lie under. */
    public static void loadAbsolutePaths(Path gameDir) {
        root = gameDir.toAbsolutePath().normalize();
    }

    public Path get() {
        return root.resolve(relative);
    }
}
