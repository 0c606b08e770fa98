// Stand-in for Minecraft 1.20.1's MinecraftServer (SRG names): the running server, its overworld and players.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MinecraftServer {
    private static volatile MinecraftServer running;

    private final ServerLevel overworld;
    /** The players logged in. */
    public final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public MinecraftServer(ServerLevel overworld) {
        this.overworld = overworld;
        running = this;
    }

    /** The server now running, null once stopped. */
    public static MinecraftServer running() {
        return running;
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    public void stop() {
        players.clear();
        running = null;
    }
}
