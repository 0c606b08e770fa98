package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** Stand-in for Fabric Loader's ModContainer: a loaded mod. */
public interface ModContainer {
    ModMetadata getMetadata();
}
