package net.neoforged.fml;

import java.util.Set;

/** Stand-in for NeoForge 21.1's ModList: the ids of the mods the loader found. */
public final class ModList {
    private static ModList instance = new ModList(Set.of());

    private final Set<String> modIds;

    private ModList(Set<String> modIds) {
        this.modIds = Set.copyOf(modIds);
    }

    /** Loader side: the mods found. */
    public static void of(Set<String> modIds) {
        instance = new ModList(modIds);
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
