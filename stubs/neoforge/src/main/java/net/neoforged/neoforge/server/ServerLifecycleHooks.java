package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

/** Stand-in for NeoForge 21.1's ServerLifecycleHooks: the server that is running, if any. */
public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Loader side: a server has started (or, with null, stopped). */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
