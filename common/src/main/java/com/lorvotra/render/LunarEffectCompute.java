package com.lorvotra.render;

import com.lorvotra.api.LunarEventUtils;

/**
 * Colours of the two screen-space quads the loaders draw: the multiply tint and the additive glow.
 */
public final class LunarEffectCompute {

    /** Intensity at which the glow starts to show. */
    private static final float GLOW_THRESHOLD = 0.3f;

    private LunarEffectCompute() {
    }

    /** Multiply quad: each channel moves from neutral 1.0 toward the sky colour by intensity. */
    public static float[] tintRGBA(float r, float g, float b, float intensity) {
        return new float[]{
                clamp01(1.0f + (r - 1.0f) * intensity),
                clamp01(1.0f + (g - 1.0f) * intensity),
                clamp01(1.0f + (b - 1.0f) * intensity),
                1.0f
        };
    }

    /** Additive quad: the event's glow colour mixed with the sky colour, fading in above 0.3. */
    public static float[] glowRGBA(String eventType, float intensity, float r, float g, float b, float glowIntensity) {
        float[] glow = LunarEventUtils.getGlowColor(eventType);
        return new float[]{
                clamp01((glow[0] + r) * 0.5f),
                clamp01((glow[1] + g) * 0.5f),
                clamp01((glow[2] + b) * 0.5f),
                clamp01((intensity - GLOW_THRESHOLD) * 0.5f * glowIntensity)
        };
    }

    private static float clamp01(float v) {
        return Math.max(0.0f, Math.min(1.0f, v));
    }
}
