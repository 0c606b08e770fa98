// Stand-in for Minecraft 1.20.1's ClientLevel (SRG names): the client's level, its star brightness and EC's forecast.
package net.minecraft.client.multiplayer;

public class ClientLevel {
    /** Enhanced Celestials' forecast for this level; null without EC. */
    private final Object lunarForecast;
    private final float starBrightness;

    public ClientLevel(Object lunarForecast, float starBrightness) {
        this.lunarForecast = lunarForecast;
        this.starBrightness = starBrightness;
    }

    /** getStarBrightness: 0 by day, 1 at night. */
    public float m_104811_(float partialTick) {
        return starBrightness;
    }
}
