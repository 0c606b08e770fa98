package com.lorvotra.api;

import java.util.Objects;

/**
 * Lunar event data class with utility methods.
 *
 * <p><b>Safety:</b></p>
 * <ul>
 *   <li>Immutable external state (final fields)</li>
 *   <li>Defensive copies of color arrays</li>
 *   <li>Validated inputs via LunarEventUtils</li>
 * </ul>
 */
public final class LunarEventData {

    /**
     * Fields are public and final; readers use them directly, and the getters below only add
     * copies and lookups keyed on eventId or eventType.
     */
    public final String eventId;
    public final String eventName;
    public final float[] skyColor;
    public final float[] moonColor;
    public final float blend;
    public final boolean isActive;
    public final String eventType;

    /**
     * Creates a new LunarEventData instance.
     *
     * <p><b>Safety:</b></p>
     * <ul>
     *   <li>Validates eventId (null → "default")</li>
     *   <li>Generates eventName if not provided</li>
     *   <li>Defensive copies color arrays</li>
     *   <li>Clamps blend to valid range</li>
     * </ul>
     *
     * @param eventId Event identifier (case-insensitive)
     * @param eventName Human-readable name
     * @param skyColor Sky color [R, G, B]
     * @param moonColor Moon color [R, G, B]
     * @param blend Blend factor
     */
    public LunarEventData(String eventId, String eventName,
                          float[] skyColor, float[] moonColor, float blend) {
        // Null-safe initialization
        this.eventId = eventId != null ? eventId.toLowerCase() : "default";
        // A null or empty name falls back to one derived from the lowercased id, not the raw
        // argument.
        this.eventName = eventName != null && !eventName.isEmpty() ?
                eventName : LunarEventUtils.formatEventName(this.eventId);
        this.skyColor = LunarEventUtils.copyArray(skyColor);
        this.moonColor = LunarEventUtils.copyArray(moonColor);
        // Blend is clamped before isActive is derived, so isActive reflects the stored value
        // rather than the raw argument.
        this.blend = LunarEventUtils.clampBlend(blend);

        // Pre-calculate derived properties
        this.isActive = LunarEventUtils.isActiveEvent(this.eventId, this.blend);
        // eventType is derived from the lowercased id; getGlowColor and getGlowMultiplier key off
        // it.
        this.eventType = LunarEventUtils.getEventType(this.eventId);
    }

    /**
     * Create default event data.
     *
     * @return Default LunarEventData instance
     */
    public static LunarEventData createDefault() {
        // Uses the same "default" id the constructor substitutes for a null id.
        return new LunarEventData(
                "default",
                "Default",
                LunarEventUtils.getDefaultColor(),
                LunarEventUtils.getDefaultColor(),
                0.0f
        );
    }

    /**
     * Create event data from an event ID, with name and colors derived from it.
     *
     * @param eventId Event identifier
     * @param blend Blend factor
     * @return LunarEventData instance
     */
    public static LunarEventData fromEventId(String eventId, float blend) {
        // Name and colors are looked up with the id as given; only the stored eventId is
        // lowercased by the constructor.
        return new LunarEventData(
                eventId,
                LunarEventUtils.formatEventName(eventId),
                LunarEventUtils.getSkyColor(eventId),
                LunarEventUtils.getMoonColor(eventId),
                blend
        );
    }

    /**
     * Check if this is a blood moon event.
     *
     * @return true if blood moon type
     */
    public boolean isBloodMoon() {
        // Substring checks on the lowercased id are not exclusive: an id such as "blood_eclipse"
        // makes both isBloodMoon and isEclipse true.
        return eventId.contains("blood");
    }

    /**
     * Check if this is a blue moon event.
     *
     * @return true if blue moon type
     */
    public boolean isBlueMoon() {
        return eventId.contains("blue");
    }

    /**
     * Check if this is an eclipse event.
     *
     * @return true if eclipse type
     */
    public boolean isEclipse() {
        return eventId.contains("eclipse");
    }

    /**
     * Check if this is a harvest moon event.
     *
     * @return true if harvest moon type
     */
    public boolean isHarvestMoon() {
        return eventId.contains("harvest");
    }

    /**
     * Check if this is a super moon event.
     *
     * @return true if super moon type
     */
    public boolean isSuperMoon() {
        return eventId.contains("super");
    }

    /**
     * Check if this is a crimson moon event.
     *
     * @return true if crimson moon type
     */
    public boolean isCrimsonMoon() {
        return eventId.contains("crimson");
    }

    /**
     * Check if this is a white moon event.
     *
     * @return true if white moon type
     */
    public boolean isWhiteMoon() {
        return eventId.contains("white");
    }

    /**
     * Get a defensive copy of sky color.
     *
     * @return Sky color [R, G, B]
     */
    public float[] getSkyColorCopy() {
        return LunarEventUtils.copyArray(skyColor);
    }

    /**
     * Get a defensive copy of moon color.
     *
     * @return Moon color [R, G, B]
     */
    public float[] getMoonColorCopy() {
        return LunarEventUtils.copyArray(moonColor);
    }

    /**
     * Get glow color for this event type.
     *
     * @return Glow color [R, G, B]
     */
    public float[] getGlowColor() {
        return LunarEventUtils.getGlowColor(eventType);
    }

    /**
     * Get glow multiplier for this event type.
     *
     * @return Glow multiplier
     */
    public float getGlowMultiplier() {
        return LunarEventUtils.getGlowMultiplier(eventType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LunarEventData that = (LunarEventData) o;
        // Equality uses only eventId, blend and isActive; name, colors and eventType are ignored.
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0.
        return Float.compare(that.blend, blend) == 0 &&
                isActive == that.isActive &&
                Objects.equals(eventId, that.eventId);
    }

    @Override
    public int hashCode() {
        // Must hash exactly the fields equals compares.
        return Objects.hash(eventId, blend, isActive);
    }

    @Override
    public String toString() {
        return String.format("LunarEventData{id='%s', name='%s', blend=%.2f, active=%b}",
                eventId, eventName, blend, isActive);
    }

    /**
     * Short string representation for logging.
     *
     * @return Short string
     */
    public String toShortString() {
        // A blend of 0.5 gives "Name (50%)"; %.0f rounds to a whole percent.
        return String.format("%s (%.0f%%)", eventName, blend * 100);
    }
}
