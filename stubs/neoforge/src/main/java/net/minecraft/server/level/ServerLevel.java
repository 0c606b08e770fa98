package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.21.1's ServerLevel: a dimension of the running server. */
public class ServerLevel extends Level {

    public ServerLevel(ResourceKey<Level> dimension, Object lunarForecast) {
        super(dimension, lunarForecast);
    }
}
