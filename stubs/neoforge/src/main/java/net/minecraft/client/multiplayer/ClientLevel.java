package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.21.1's ClientLevel: the level the client shows, day (no stars) or night. */
public class ClientLevel extends Level {
    private final float starBrightness;

    /** @param starBrightness 0 by day, 1 at night */
    public ClientLevel(ResourceKey<Level> dimension, Object lunarForecast, float starBrightness) {
        super(dimension, lunarForecast);
        this.starBrightness = starBrightness;
    }

    public float getStarBrightness(float partialTick) {
        return starBrightness;
    }
}
