package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.21.1's MinecraftServer: one overworld and its player list. */
public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();

    /** @param lunarForecast EC's forecast for the overworld, or null without EC */
    public MinecraftServer(Object lunarForecast) {
        this.overworld = new ServerLevel(Level.OVERWORLD, lunarForecast);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
