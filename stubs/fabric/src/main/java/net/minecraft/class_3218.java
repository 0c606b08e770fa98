package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft 1.21.1's class_3218 (a server level); EC's forecast sits in a field, where EC attaches it. */
public class class_3218 {
    private final MinecraftServer server;
    private final Object lunarForecast;

    public class_3218(MinecraftServer server, Object lunarForecast) {
        this.server = server;
        this.lunarForecast = lunarForecast;
    }

    public MinecraftServer method_8503() {
        return server;
    }
}
