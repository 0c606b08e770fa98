package net.minecraft;

/** Stand-in for Minecraft 1.21.1's class_638 (the client level); EC's forecast sits in a field, where EC attaches it. */
public class class_638 {
    private final float starBrightness;
    private final Object lunarForecast;

    /** @param starBrightness 0 by day, 1 at night */
    public class_638(float starBrightness, Object lunarForecast) {
        this.starBrightness = starBrightness;
        this.lunarForecast = lunarForecast;
    }

    public float method_23787(float partialTick) {
        return starBrightness;
    }
}
