/*
 * Tests LunarColorRenderer's time-based fade and glow pulse, and LunarEffectCompute's quad
 * colours. The renderer is a singleton driven by real sleeps between tickFrame calls, so each
 * renderer test resets the config and the renderer first. Where elapsed time varies, the
 * assertions use ranges.
 */
package com.lorvotra.render;

import com.lorvotra.api.LunarEventData;
import com.lorvotra.config.LunarConfig;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LunarRenderingTest {

    private final LunarColorRenderer renderer = LunarColorRenderer.getInstance();

    @Test
    void fadesTowardTheEventAndBackAndPulsesTheGlow() throws InterruptedException {
        LunarConfig.getInstance().resetToDefaults();
        renderer.reset();
        renderer.setTarget(LunarEventData.fromEventId("enhancedcelestials:blood_moon", 1f));
        renderer.tickFrame();
        float first = renderer.getBlend();
        // With no earlier frame the step is 1/60 s, which moves the blend 1/60/3 ≈ 0.0056 of a 3 s
        // fade.
        assertEquals(1f / 60f / 3f, first, 1e-4, "first frame steps 1/60 s of a 3 s fade");
        Thread.sleep(100);
        renderer.tickFrame();
        // About 100 ms more adds roughly 0.033, so the blend rises but stays under 0.1.
        assertTrue(renderer.getBlend() > first && renderer.getBlend() < 0.1f);
        assertTrue(renderer.getSkyColor()[1] < 1f, "green fades toward the blood moon's sky");
        // While an event is targeted, the glow intensity pulses within 0.7 to 1.
        assertTrue(renderer.getGlowIntensity() >= 0.7f && renderer.getGlowIntensity() <= 1f);

        float before = renderer.getBlend();
        // Clearing the target fades the blend down instead of dropping it, and the glow intensity
        // returns to 1.
        renderer.setTarget(null);
        Thread.sleep(20);
        renderer.tickFrame();
        assertTrue(renderer.getBlend() < before);
        assertEquals(1f, renderer.getGlowIntensity());

        // reset jumps straight to blend 0 and a neutral sky.
        renderer.reset();
        assertEquals(0f, renderer.getBlend());
        assertArrayEquals(new float[]{1f, 1f, 1f}, renderer.getSkyColor());
    }

    @Test
    void neutralMoonColorLeavesTheMoonUnchanged() {
        LunarConfig.getInstance().resetToDefaults();
        renderer.reset();
        // The sky channel is above 1 and the moon colour is neutral.
        renderer.setTarget(new LunarEventData("custom:moon", "Custom", new float[]{1.6f, 1f, 1f}, new float[]{1f, 1f, 1f}, 1f));
        renderer.tickFrame();
        float[] moon = new float[3];
        // With a neutral moon colour, the input colour comes back unchanged.
        renderer.applyMoonTint(new float[]{0.5f, 0.25f, 0.8f}, moon);
        assertArrayEquals(new float[]{0.5f, 0.25f, 0.8f}, moon, 1e-6f);
        renderer.reset();
    }

    @Test
    void tintMovesFromNeutralAndGlowStartsAboveThreshold() {
        assertArrayEquals(new float[]{1f, 1f, 1f, 1f}, LunarEffectCompute.tintRGBA(0.2f, 0.4f, 0.6f, 0f));
        // Red 0.2 at intensity 0.5 gives 1 + (0.2 - 1) × 0.5 = 0.6; green and blue give 0.7 and
        // 0.8.
        assertArrayEquals(new float[]{0.6f, 0.7f, 0.8f, 1f}, LunarEffectCompute.tintRGBA(0.2f, 0.4f, 0.6f, 0.5f), 1e-6f);
        // Intensity 2 overshoots: red -1 gives 1 + (-2) × 2 = -3, clamped to 0, and green 2 gives
        // 3, clamped to 1.
        assertArrayEquals(new float[]{0f, 1f, 1f, 1f}, LunarEffectCompute.tintRGBA(-1f, 2f, 1f, 2f), 1e-6f);

        // At exactly the 0.3 threshold, alpha is (0.3 - 0.3) × … = 0.
        assertEquals(0f, LunarEffectCompute.glowRGBA("blood_moon", 0.3f, 1f, 0.3f, 0.3f, 1f)[3]);
        // A glow intensity of 0 zeroes alpha whatever the intensity.
        assertEquals(0f, LunarEffectCompute.glowRGBA("blood_moon", 0.9f, 1f, 0.3f, 0.3f, 0f)[3]);
        // Alpha (4 - 0.3) × 0.5 × 2 = 3.7 is clamped to 1; red (0.8 + 2) × 0.5 = 1.4 is clamped to
        // 1.
        float[] glow = LunarEffectCompute.glowRGBA("blood_moon", 4f, 2f, 0.3f, 0.3f, 2f);
        assertTrue(glow[3] > 0f && glow[3] <= 1f && glow[0] <= 1f);
        // Alpha grows with intensity: 0.9 gives 0.3 and 0.6 gives 0.15.
        assertTrue(LunarEffectCompute.glowRGBA("blood_moon", 0.9f, 1f, 0.3f, 0.3f, 1f)[3]
                > LunarEffectCompute.glowRGBA("blood_moon", 0.6f, 1f, 0.3f, 0.3f, 1f)[3]);
    }
}
