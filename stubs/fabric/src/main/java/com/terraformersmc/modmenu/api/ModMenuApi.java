package com.terraformersmc.modmenu.api;

/** Stand-in for Mod Menu's ModMenuApi: a mod's {@code modmenu} entrypoint. */
public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
