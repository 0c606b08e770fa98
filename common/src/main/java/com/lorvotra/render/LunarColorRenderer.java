package com.lorvotra.render;

import com.lorvotra.api.LunarEventData;
import com.lorvotra.api.LunarEventUtils;
import com.lorvotra.config.LunarConfig;

/**
 * Manages smooth color blending for Lunar Event visual effects.
 * 
 * <p>Handles interpolation between vanilla lighting and event-specific colors,
 * including glow color pulsing effects.
 * 
 * <p><b>Default Values:</b>
 * <ul>
 *   <li>Default Blend Duration: 3.0 seconds (adjustable via transitionSpeed config)</li>
 *   <li>Minimum Glow Intensity: 0.7 (avoids full black during pulsing)</li>
 *   <li>Maximum Glow Intensity: 1.0</li>
 *   <li>Glow Pulse Period: 4.0 seconds per cycle</li>
 * </ul>
 * 
 * <p><b>Usage:</b>
 * <pre>{@code
 * LunarColorRenderer renderer = LunarColorRenderer.getInstance();
 * renderer.update(eventData);
 * float[] skyColor = renderer.getSkyColor();
 * float[] glowColor = renderer.getGlowColor();
 * }</pre>
 */
public final class LunarColorRenderer {
    /**
     * Created eagerly when the class loads. Every caller shares this one mutable state, and none
     * of its fields is guarded by a lock.
     */
    private static final LunarColorRenderer INSTANCE = new LunarColorRenderer();

    /**
     * Returns the singleton instance.
     * @return The LunarColorRenderer instance
     */
    public static LunarColorRenderer getInstance() {
        return INSTANCE;
    }

    /** Default blend duration in seconds */
    private static final float BLEND_DURATION_SECONDS = 3.0f;

    /** Glow pulsing period in seconds (full cycle) */
    private static final float GLOW_PERIOD_SECONDS = 4.0f;

    /** Minimum glow intensity (prevents full black) */
    private static final float MIN_GLOW = 0.7f;

    /** Maximum glow intensity */
    private static final float MAX_GLOW = 1.0f;

    /** Upper bound on the per-frame time step, in seconds */
    private static final float MAX_FRAME_DT_SECONDS = 0.1f;

    /** Current display blend (interpolated toward target) */
    private float displayBlend = 0.0f;

    /** Target blend value (set via setTarget) */
    private float targetBlend = 0.0f;

    /** Current display sky color */
    private final float[] displaySkyColor = {1.0f, 1.0f, 1.0f};

    /** Current display moon color */
    private final float[] displayMoonColor = {1.0f, 1.0f, 1.0f};

    /** Current display glow color */
    private final float[] displayGlowColor = {0.3f, 0.3f, 0.35f};

    /** Target sky color (set via setTarget) */
    private final float[] targetSkyColor = {1.0f, 1.0f, 1.0f};

    /** Target moon color (set via setTarget) */
    private final float[] targetMoonColor = {1.0f, 1.0f, 1.0f};

    /** Target glow color (set via setTarget) */
    private final float[] targetGlowColor = {0.3f, 0.3f, 0.35f};

    /** Glow pulsing phase accumulator */
    private float glowPhase = 0.0f;

    /** Computed glow intensity for this frame */
    private float glowIntensity = 1.0f;

    /** Multiplier for glow pulse frequency */
    private float glowMultiplier = 1.0f;

    /** Current event type for debugging */
    private String currentEventType = "none";

    /** Whether we have an active event with non-default values */
    private boolean isActive = false;

    /** Frame counter for debugging */
    private int frameCounter = 0;

    /** Wall-clock nanoTime of the previous tickFrame() call (0 = sentinel for first frame) */
    private long lastFrameNanos = 0L;

    /**
     * Private so INSTANCE stays the only renderer.
     */
    private LunarColorRenderer() {
    }

    // ==================== Public API ====================

    /**
     * Sets a new target for color blending.
     * The actual colors will interpolate smoothly over BLEND_DURATION_SECONDS.
     * 
     * <p>Call this when new event data arrives, then call {@link #tickFrame()}
     * every frame to update the actual colors.
     * 
     * @param data The event data containing target colors
     */
    public void setTarget(LunarEventData data) {
        // Null and inactive data are handled the same way. Only the targets change, so the visible
        // colors fade back over the blend duration instead of jumping.
        if (data == null || !data.isActive) {
            // Target: no event
            setDefaultTargets();
            targetBlend = 0.0f;
            glowMultiplier = 1.0f;
            currentEventType = "none";
            isActive = false;
        } else {
            // Target: event active
            LunarEventUtils.copyInto(data.skyColor, targetSkyColor);
            LunarEventUtils.copyInto(data.moonColor, targetMoonColor);
            LunarEventUtils.copyInto(data.getGlowColor(), targetGlowColor);
            // Targets are clamped here, so displayBlend can never be driven outside the range
            // clampBlend allows.
            targetBlend = LunarEventUtils.clampBlend(data.blend);
            glowMultiplier = data.getGlowMultiplier();
            currentEventType = data.eventType;
            isActive = true;
        }
    }

    /**
     * Updates the renderer with current event data.
     * Performs smooth interpolation toward target values.
     * 
     * <p><b>Note:</b> For decoupled target setting and frame updates, use
     * {@link #setTarget(LunarEventData)} and {@link #tickFrame()} instead.
     * 
     * @param data The event data to apply, or null for vanilla defaults
     */
    @Deprecated
    public void update(LunarEventData data) {
        // The target is set before ticking, so this same frame already steps toward the new data.
        setTarget(data);
        tickFrame();
    }

    /**
     * Performs per-frame interpolation updates.
     * Call this every frame regardless of whether targets changed.
     * 
     * <pre>
     * // New event data received
     * renderer.setTarget(eventData);
     * 
     * // During rendering
     * renderer.tickFrame();
     * </pre>
     */
    public void tickFrame() {
        frameCounter++;

        // Measure how much wall-clock time actually elapsed since the last frame,
        // so the color-blend speed is independent of the frame rate.
        long now = System.nanoTime();
        float dt;
        // A zero nanoTime marks "no previous frame", both at start and after reset().
        if (lastFrameNanos == 0L) {
            // First frame: seed at 60 Hz nominal to avoid a zero-dt first step.
            dt = 1.0f / 60.0f;
        } else {
            // Clamp to prevent blend jumps on frame hitches (GC, resource load, etc.).
            dt = Math.min(MAX_FRAME_DT_SECONDS, (now - lastFrameNanos) / 1_000_000_000f);
        }
        lastFrameNanos = now;

        // Apply the user-configured transition speed as a multiplier on top of
        // the BLEND_DURATION_SECONDS baseline.
        float transitionSpeed = LunarConfig.getInstance().getTransitionSpeed();
        // Linear step per frame. At 60 fps and speed 1.0 this is (1/60)/3 ≈ 0.0056, so blend 0 → 1
        // takes 3 s. At speed 2.0 it takes 1.5 s. The 0.1 s dt cap limits a single step to 0.033
        // at speed 1.0.
        float blendStep = dt * transitionSpeed / BLEND_DURATION_SECONDS;

        // Interpolate toward target
        interpolateColors(blendStep);

        // Update glow pulsing (scaled by dt)
        updateGlow(dt);
    }

    // ==================== Color Getters ====================

    /**
     * Gets the current sky color for rendering.
     * 
     * @return RGB array [r, g, b] where 1.0 = neutral, values can exceed 1.0 for brightening
     */
    public float[] getSkyColor() {
        // Returns a copy, so callers cannot change the display state.
        return LunarEventUtils.copyArray(displaySkyColor);
    }

    /**
     * Gets the current moon color for rendering.
     * 
     * @return RGB array [r, g, b] where 1.0 = neutral, values can exceed 1.0 for brightening
     */
    public float[] getMoonColor() {
        return LunarEventUtils.copyArray(displayMoonColor);
    }

    /**
     * Gets the current glow color.
     * 
     * @return RGB array [r, g, b]; pulsing intensity is available via {@link #getGlowIntensity()}
     */
    public float[] getGlowColor() {
        return LunarEventUtils.copyArray(displayGlowColor);
    }

    /**
     * Gets the current blend factor.
     * 
     * @return Blend value from 0.0 (vanilla) to data.blend (full effect)
     */
    public float getBlend() {
        // Moves toward targetBlend, so it never exceeds the clamped data.blend.
        return displayBlend;
    }

    /**
     * Gets the current glow intensity for this frame.
     * Useful for additional glow effects.
     * 
     * @return Glow intensity from MIN_GLOW to MAX_GLOW
     */
    public float getGlowIntensity() {
        return glowIntensity;
    }

    /**
     * Checks if any event is currently being rendered.
     * 
     * @return true if the current display blend is above 0.01
     */
    public boolean isRenderingActive() {
        // approach() lands exactly on its target, so a finished fade-out reads exactly 0 here.
        return displayBlend > 0.01f;
    }

    /**
     * Gets the current event type being rendered.
     * 
     * @return The event type string, or "none" if no event
     */
    public String getCurrentEventType() {
        return currentEventType;
    }

    // ==================== Application Helpers ====================

    /**
     * Applies the current sky color blend to a given base color.
     * Uses multiply blending.
     * 
     * @param baseColor The base color to tint (RGB array)
     * @param output The array to write the result to
     */
    public void applySkyTint(float[] baseColor, float[] output) {
        // Null or short arrays leave output untouched without any signal.
        if (baseColor == null || output == null || baseColor.length < 3 || output.length < 3) {
            return;
        }
        // Multiply tint. At blend 0 the output is the base. With base 0.5, sky 1.6 and blend 0.5:
        // lerp(0.5, 0.8, 0.5) = 0.65.
        output[0] = lerp(baseColor[0], baseColor[0] * displaySkyColor[0], displayBlend);
        output[1] = lerp(baseColor[1], baseColor[1] * displaySkyColor[1], displayBlend);
        output[2] = lerp(baseColor[2], baseColor[2] * displaySkyColor[2], displayBlend);
    }

    /**
     * Applies the current moon color blend to a given base color.
     * 
     * @param baseColor The base color to tint (RGB array)
     * @param output The array to write the result to
     */
    public void applyMoonTint(float[] baseColor, float[] output) {
        if (baseColor == null || output == null || baseColor.length < 3 || output.length < 3) {
            return;
        }
        // Multiply tint, as for the sky, so a moon color of 1.0 leaves the base unchanged. With
        // base 0.8, moon 1.2 and blend 0.5: lerp(0.8, 0.96, 0.5) = 0.88.
        output[0] = lerp(baseColor[0], baseColor[0] * displayMoonColor[0], displayBlend);
        output[1] = lerp(baseColor[1], baseColor[1] * displayMoonColor[1], displayBlend);
        output[2] = lerp(baseColor[2], baseColor[2] * displayMoonColor[2], displayBlend);
    }

    /**
     * Gets color-graded RGB values for vanilla color modification.
     * Applies the event sky color to standard sky rendering.
     * 
     * @param baseR Base red value
     * @param baseG Base green value  
     * @param baseB Base blue value
     * @return Modified RGB array
     */
    public float[] getColorGradedRGB(float baseR, float baseG, float baseB) {
        // A residual blend below 0.01 leaves colors unchanged. A new array is returned either way.
        if (displayBlend < 0.01f) {
            return new float[]{baseR, baseG, baseB};
        }

        return new float[]{
                lerp(baseR, baseR * displaySkyColor[0], displayBlend),
                lerp(baseG, baseG * displaySkyColor[1], displayBlend),
                lerp(baseB, baseB * displaySkyColor[2], displayBlend)
        };
    }

    /**
     * Resets all renderer state to defaults (vanilla).
     */
    public void reset() {
        // Must come before the copies below; otherwise the display would snap to the old event
        // targets.
        setDefaultTargets();

        // Instantly snap display to defaults (no interpolation)
        LunarEventUtils.copyInto(targetSkyColor, displaySkyColor);
        LunarEventUtils.copyInto(targetMoonColor, displayMoonColor);
        LunarEventUtils.copyInto(targetGlowColor, displayGlowColor);

        displayBlend = 0.0f;
        targetBlend = 0.0f;
        glowPhase = 0.0f;
        glowIntensity = 1.0f;
        glowMultiplier = 1.0f;
        currentEventType = "none";
        isActive = false;
        frameCounter = 0;
        lastFrameNanos = 0L;  // sentinel: next tickFrame() seeds at 1/60 s
    }

    // ==================== Private Methods ====================

    /**
     * Sets all target colors to vanilla defaults.
     */
    private void setDefaultTargets() {
        // Same neutral values as the field initializers. Changing one set without the other makes
        // reset() and the first fade disagree.
        targetSkyColor[0] = 1.0f;
        targetSkyColor[1] = 1.0f;
        targetSkyColor[2] = 1.0f;
        targetMoonColor[0] = 1.0f;
        targetMoonColor[1] = 1.0f;
        targetMoonColor[2] = 1.0f;
        targetGlowColor[0] = 0.3f;
        targetGlowColor[1] = 0.3f;
        targetGlowColor[2] = 0.35f;
    }

    /**
     * Smoothly interpolates current colors toward targets.
     * 
     * @param blendStep The step size for this frame (dt * transitionSpeed / BLEND_DURATION_SECONDS)
     */
    private void interpolateColors(float blendStep) {
        // Interpolate sky color
        displaySkyColor[0] = approach(displaySkyColor[0], targetSkyColor[0], blendStep);
        // Every channel moves by the same absolute step. Sky 1.0 → 1.6 at 0.0056 per frame takes
        // about 108 frames (1.8 s).
        displaySkyColor[1] = approach(displaySkyColor[1], targetSkyColor[1], blendStep);
        displaySkyColor[2] = approach(displaySkyColor[2], targetSkyColor[2], blendStep);

        // Interpolate moon color
        displayMoonColor[0] = approach(displayMoonColor[0], targetMoonColor[0], blendStep);
        displayMoonColor[1] = approach(displayMoonColor[1], targetMoonColor[1], blendStep);
        displayMoonColor[2] = approach(displayMoonColor[2], targetMoonColor[2], blendStep);

        // Interpolate glow color
        displayGlowColor[0] = approach(displayGlowColor[0], targetGlowColor[0], blendStep);
        displayGlowColor[1] = approach(displayGlowColor[1], targetGlowColor[1], blendStep);
        displayGlowColor[2] = approach(displayGlowColor[2], targetGlowColor[2], blendStep);

        // Interpolate blend
        displayBlend = approach(displayBlend, targetBlend, blendStep);
    }

    /**
     * Updates the glow pulsing effect.
     * Creates a smooth sinusoidal pulse between MIN_GLOW and MAX_GLOW.
     * 
     * @param dt Real wall-clock seconds elapsed since last frame, so the
     *           pulse period is independent of the frame rate.
     */
    private void updateGlow(float dt) {
        // While inactive, glowPhase is frozen rather than cleared, so the next event resumes its
        // pulse where it stopped. Only reset() zeroes it.
        if (!isActive) {
            glowIntensity = 1.0f;
            return;
        }

        // Update phase accumulator — radians/sec scaled by elapsed time.
        // Math.PI/2 rad/s = 0.25 Hz = 4-second full cycle at multiplier 1.0.
        float radiansPerSecond = (float)(Math.PI / 2.0) * glowMultiplier;
        // At multiplier 1.0 and dt 1/60 the phase grows by π/120 ≈ 0.026 rad per frame. At
        // multiplier 2.0 a full cycle takes 2 s.
        glowPhase += radiansPerSecond * dt;

        // Keep phase in [0, 2π] range
        if (glowPhase > Math.PI * 2.0) {
            // One subtraction; if a single step exceeds 2π the phase stays above 2π, which sin()
            // still handles.
            glowPhase -= (float)(Math.PI * 2.0);
        }

        // Compute sinusoidal pulse (0 to 1)
        float pulse = (float)(Math.sin(glowPhase) * 0.5 + 0.5);

        // Map to intensity range [MIN_GLOW, MAX_GLOW]
        glowIntensity = lerp(MIN_GLOW, MAX_GLOW, pulse);
    }

    /**
     * Linear interpolation between two values.
     */
    private static float lerp(float a, float b, float t) {
        // t is not clamped; callers keep it in range.
        return a + (b - a) * t;
    }

    /**
     * Approaches a target value by a maximum step amount.
     */
    private static float approach(float current, float target, float maxStep) {
        // Snapping once within one step prevents overshoot and oscillation around the target. A
        // step of 0 (transitionSpeed 0) leaves values where they are.
        if (Math.abs(current - target) < maxStep) {
            return target;
        }
        return current + Math.signum(target - current) * maxStep;
    }

    /**
     * Gets debug information about the current state.
     * 
     * @return Debug string with current renderer state
     */
    public String getDebugInfo() {
        return String.format("Event: %s | Blend: %.2f -> %.2f | Active: %b | Sky: [%.2f, %.2f, %.2f]",
                currentEventType,
                displayBlend,
                targetBlend,
                isActive,
                displaySkyColor[0], displaySkyColor[1], displaySkyColor[2]);
    }
}
