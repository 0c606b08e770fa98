// Stand-in for FML's ModList (Forge 47): the ids of the loaded mods, filled by the launcher.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.TreeSet;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> ids = new TreeSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    /** Launcher: a mod found and loaded. */
    public void add(String modId) {
        ids.add(modId);
    }

    @Override
    public String toString() {
        return String.join(", ", ids);
    }
}
