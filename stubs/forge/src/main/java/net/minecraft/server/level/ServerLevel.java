// Stand-in for Minecraft 1.20.1's ServerLevel: a server dimension, holding EC's forecast where EC attaches it.
package net.minecraft.server.level;

public class ServerLevel {
    /** Enhanced Celestials' forecast for this level; null without EC. */
    private final Object lunarForecast;

    public ServerLevel(Object lunarForecast) {
        this.lunarForecast = lunarForecast;
    }
}
