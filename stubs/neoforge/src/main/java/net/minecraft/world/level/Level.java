package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft 1.21.1's Level: a dimension, and the data other mods attach to it (Enhanced
 * Celestials' lunar forecast, or null when EC is not loaded).
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceLocation.withDefaultNamespace("dimension"), ResourceLocation.withDefaultNamespace("overworld"));

    private final ResourceKey<Level> dimension;
    /** Where EC keeps its forecast on a level. */
    private final Object lunarForecast;

    protected Level(ResourceKey<Level> dimension, Object lunarForecast) {
        this.dimension = dimension;
        this.lunarForecast = lunarForecast;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }
}
