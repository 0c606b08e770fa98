package net.minecraft.server;

import net.minecraft.class_3218;
import net.minecraft.class_3324;

/** Stand-in for Minecraft 1.21.1's MinecraftServer: one overworld and its player list. */
public class MinecraftServer {
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324();

    /** @param overworldForecast EC's forecast for the overworld, or null without EC */
    public MinecraftServer(Object overworldForecast) {
        this.overworld = new class_3218(this, overworldForecast);
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public class_3324 method_3760() {
        return playerManager;
    }
}
