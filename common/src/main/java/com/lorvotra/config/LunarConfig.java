/*
 * Holds one shared, mutable set of lunar-event settings: master and debug switches, a test mode
 * with a simulated event id, visual multipliers, a network sync interval, and per-event enable
 * flags and intensities. Callers reach the settings through getInstance, since the constructor is
 * private. Setters clamp numeric values into fixed ranges and replace a null test event with
 * "blood_moon". getEventIntensity and isEventEnabled map an event id string onto these fields,
 * with some ids sharing a field. resetToDefaults restores the same values the field initializers
 * give.
 */
package com.lorvotra.config;

import com.lorvotra.api.LunarEventUtils;

public final class LunarConfig {
    /**
     * Created eagerly when the class loads, so getInstance returns this same object on every call.
     */
    private static final LunarConfig INSTANCE = new LunarConfig();

    public static LunarConfig getInstance() {
        return INSTANCE;
    }

    private boolean enabled = true;
    private boolean debugMode = false;
    private boolean testMode = false;
    /**
     * Event id used while test mode is on; setTestEvent never stores null here and falls back to
     * "blood_moon" instead.
     */
    private String testEvent = "blood_moon";
    private float colorIntensity = 1.0F;
    private float glowIntensity = 1.0F;
    private float transitionSpeed = 1.0F;

    /**
     * Per-event intensity multipliers, kept within 0.0 to 2.0 by their setters; these defaults
     * must stay equal to the ones in resetToDefaults.
     */
    private float bloodMoonIntensity = 0.50F;
    private float blueMoonIntensity = 0.60F;
    private float harvestMoonIntensity = 0.80F;
    private float eclipseIntensity = 0.90F;
    private float superMoonIntensity = 0.80F;
    /**
     * Crimson moon has its own intensity but no enable flag of its own; isEventEnabled uses the
     * blood moon flag for it.
     */
    private float crimsonMoonIntensity = 0.60F;

    private boolean networkSyncEnabled = true;
    /**
     * Kept between 1 and 100 by setSyncIntervalTicks.
     */
    private int syncIntervalTicks = 10;

    private boolean bloodMoonEnabled = true;
    private boolean blueMoonEnabled = true;
    private boolean harvestMoonEnabled = true;
    private boolean eclipseEnabled = true;
    private boolean superMoonEnabled = true;

    // Shader detection is enabled by default.
    private boolean shaderDetectionEnabled = true;

    private boolean applyDuringDay = false;

    private LunarConfig() {
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public boolean isTestMode() {
        return this.testMode;
    }

    public String getTestEvent() {
        return this.testEvent;
    }

    public float getColorIntensity() {
        return this.colorIntensity;
    }

    public float getGlowIntensity() {
        return this.glowIntensity;
    }

    public float getTransitionSpeed() {
        return this.transitionSpeed;
    }

    public boolean isNetworkSyncEnabled() {
        return this.networkSyncEnabled;
    }

    public int getSyncIntervalTicks() {
        return this.syncIntervalTicks;
    }

    public boolean isBloodMoonEnabled() {
        return this.bloodMoonEnabled;
    }

    public boolean isBlueMoonEnabled() {
        return this.blueMoonEnabled;
    }

    public boolean isHarvestMoonEnabled() {
        return this.harvestMoonEnabled;
    }

    public boolean isEclipseEnabled() {
        return this.eclipseEnabled;
    }

    public boolean isSuperMoonEnabled() {
        return this.superMoonEnabled;
    }

    public boolean isShaderDetectionEnabled() {
        return this.shaderDetectionEnabled;
    }

    public boolean shouldApplyDuringDay() {
        return this.applyDuringDay;
    }

    public float getBloodMoonIntensity() {
        return this.bloodMoonIntensity;
    }

    public float getBlueMoonIntensity() {
        return this.blueMoonIntensity;
    }

    public float getHarvestMoonIntensity() {
        return this.harvestMoonIntensity;
    }

    public float getEclipseIntensity() {
        return this.eclipseIntensity;
    }

    public float getSuperMoonIntensity() {
        return this.superMoonIntensity;
    }

    public float getCrimsonMoonIntensity() {
        return this.crimsonMoonIntensity;
    }

    /**
     * A null id is mapped to the empty string so the string switch does not throw a
     * NullPointerException. Null, "" and unknown ids all fall to the default of 1.0. "white_moon"
     * and "super_moon" read the same field, so with defaults both return 0.80.
     */
    public float getEventIntensity(String eventType) {
        return switch (eventType == null ? "" : eventType) {
            case "blood_moon" -> this.bloodMoonIntensity;
            case "blue_moon" -> this.blueMoonIntensity;
            case "harvest_moon" -> this.harvestMoonIntensity;
            case "eclipse" -> this.eclipseIntensity;
            case "white_moon", "super_moon" -> this.superMoonIntensity;
            case "crimson_moon" -> this.crimsonMoonIntensity;
            default -> 1.0F;
        };
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
        if (testMode) {
            // The warning is logged only when test mode is turned on, and it names whatever
            // testEvent holds at that moment. Call setTestEvent first if the log should show the
            // new event.
            LunarEventUtils.logWarn("Test mode enabled - using simulated event: {}", this.testEvent);
        }
    }

    public void setTestEvent(String testEvent) {
        this.testEvent = testEvent != null ? testEvent : "blood_moon";
    }

    public void setColorIntensity(float colorIntensity) {
        // Out-of-range input is pinned to the nearest bound rather than rejected; for example 3.5
        // is stored as 2.0 and -1.0 as 0.0.
        this.colorIntensity = clamp(colorIntensity, 0.0F, 2.0F);
    }

    public void setGlowIntensity(float glowIntensity) {
        this.glowIntensity = clamp(glowIntensity, 0.0F, 2.0F);
    }

    public void setTransitionSpeed(float transitionSpeed) {
        // The lower bound is 0.1 rather than zero, so the stored speed is never zero or negative.
        this.transitionSpeed = clamp(transitionSpeed, 0.1F, 5.0F);
    }

    public void setNetworkSyncEnabled(boolean networkSyncEnabled) {
        this.networkSyncEnabled = networkSyncEnabled;
    }

    public void setSyncIntervalTicks(int syncIntervalTicks) {
        // Clamps to 1..100 ticks; for example 0 is stored as 1 and 250 as 100.
        this.syncIntervalTicks = Math.max(1, Math.min(100, syncIntervalTicks));
    }

    public void setBloodMoonEnabled(boolean enabled) {
        this.bloodMoonEnabled = enabled;
    }

    public void setBlueMoonEnabled(boolean enabled) {
        this.blueMoonEnabled = enabled;
    }

    public void setHarvestMoonEnabled(boolean enabled) {
        this.harvestMoonEnabled = enabled;
    }

    public void setEclipseEnabled(boolean enabled) {
        this.eclipseEnabled = enabled;
    }

    public void setSuperMoonEnabled(boolean enabled) {
        this.superMoonEnabled = enabled;
    }

    public void setShaderDetectionEnabled(boolean enabled) {
        this.shaderDetectionEnabled = enabled;
    }

    public void setApplyDuringDay(boolean applyDuringDay) {
        this.applyDuringDay = applyDuringDay;
    }

    public void setBloodMoonIntensity(float v) {
        this.bloodMoonIntensity = clamp(v, 0.0F, 2.0F);
    }

    public void setBlueMoonIntensity(float v) {
        this.blueMoonIntensity = clamp(v, 0.0F, 2.0F);
    }

    public void setHarvestMoonIntensity(float v) {
        this.harvestMoonIntensity = clamp(v, 0.0F, 2.0F);
    }

    public void setEclipseIntensity(float v) {
        this.eclipseIntensity = clamp(v, 0.0F, 2.0F);
    }

    public void setSuperMoonIntensity(float v) {
        this.superMoonIntensity = clamp(v, 0.0F, 2.0F);
    }

    public void setCrimsonMoonIntensity(float v) {
        this.crimsonMoonIntensity = clamp(v, 0.0F, 2.0F);
    }

    public boolean isEventEnabled(String eventType) {
        // The master switch is checked first, so while it is off every id returns false, including
        // unknown ones.
        if (!this.enabled) {
            return false;
        }

        // Needed because switching on a null String throws a NullPointerException.
        if (eventType == null) {
            return false;
        }

        return switch (eventType) {
            case "blood_moon" -> this.bloodMoonEnabled;
            case "blue_moon" -> this.blueMoonEnabled;
            case "harvest_moon" -> this.harvestMoonEnabled;
            case "eclipse" -> this.eclipseEnabled;
            case "white_moon", "super_moon" -> this.superMoonEnabled;
            // Crimson moon follows the blood moon flag, so turning blood moon off also turns
            // crimson_moon off. Unrecognized ids fall through to true, so they are allowed
            // whenever the master switch is on.
            case "crimson_moon" -> this.bloodMoonEnabled;
            default -> true;
        };
    }

    private static float clamp(float value, float min, float max) {
        // Bounds the value from above with min, then from below with max. A NaN input stays NaN,
        // because Math.min and Math.max return NaN when either argument is NaN.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Every field must be listed here. A field added to the class without a matching line keeps
     * its current value after a reset.
     */
    public void resetToDefaults() {
        this.enabled = true;
        this.debugMode = false;
        this.testMode = false;
        this.testEvent = "blood_moon";
        this.colorIntensity = 1.0F;
        this.glowIntensity = 1.0F;
        this.transitionSpeed = 1.0F;
        this.networkSyncEnabled = true;
        this.syncIntervalTicks = 10;
        this.bloodMoonEnabled = true;
        this.blueMoonEnabled = true;
        this.harvestMoonEnabled = true;
        this.eclipseEnabled = true;
        this.superMoonEnabled = true;
        this.shaderDetectionEnabled = true;
        this.applyDuringDay = false;
        this.bloodMoonIntensity = 0.50F;
        this.blueMoonIntensity = 0.60F;
        this.harvestMoonIntensity = 0.80F;
        this.eclipseIntensity = 0.90F;
        this.superMoonIntensity = 0.80F;
        this.crimsonMoonIntensity = 0.60F;
    }

    public String getSummary() {
        // Reports only five settings, and colorIntensity is rounded to one decimal place; for
        // example 1.04 prints as "1.0".
        return String.format("LunarConfig[enabled=%b, debug=%b, test=%b, intensity=%.1f, sync=%b]",
                this.enabled, this.debugMode, this.testMode, this.colorIntensity, this.networkSyncEnabled);
    }
}
