package com.lorvotra.network;

import com.lorvotra.api.LunarEventData;

/**
 * Data holder for Lunar Sync packet contents.
 * <p>
 * Platform-agnostic representation of the data sent from server to client
 * to synchronize Lunar Event information.
 * <p>
 * <b>Fields:</b>
 * <pre>
 * String eventId       (variable length)
 * String eventName     (variable length)
 * float blend          (0.0-1.0)
 * float[3] skyColor    (RGB 0.0-2.0)
 * float[3] moonColor   (RGB 0.0-2.0)
 * boolean isActive
 * </pre>
 */
public final class LunarSyncPacketData {

    // ==================== Constants ====================

    /**
     * Protocol version for packet compatibility checking.
     */
    public static final int PROTOCOL_VERSION = 2;

    /**
     * Packet channel identifier.
     */
    public static final String CHANNEL_ID = "lunar_sync";

    /**
     * Maximum length for string fields to prevent memory issues.
     */
    public static final int MAX_STRING_LENGTH = 256;

    // ==================== Packet Data ====================

    public final String eventId;
    public final String eventName;
    public final float blend;
    public final float[] skyColor;
    public final float[] moonColor;
    public final boolean isActive;

    // ==================== Constructor ====================

    /**
     * Creates a new sync packet data holder.
     *
     * @param eventId Stable event identifier
     * @param eventName Human-readable event name
     * @param blend Interpolation blend value (0.0 = vanilla, 1.0 = full event)
     * @param skyColor RGB sky color [r, g, b] where 1.0 = neutral (0.0 - 2.0)
     * @param moonColor RGB moon color [r, g, b] where 1.0 = neutral (0.0 - 2.0)
     * @param isActive Whether the event is currently active
     */
    public LunarSyncPacketData(String eventId, String eventName, float blend,
                               float[] skyColor, float[] moonColor,
                               boolean isActive) {
        // truncate turns a null into "" and cuts anything over 256 chars, so eventId and eventName
        // are never null once construction finishes.
        this.eventId = truncate(eventId, MAX_STRING_LENGTH);
        this.eventName = truncate(eventName, MAX_STRING_LENGTH);
        this.blend = clampBlend(blend);
        // validateColor always returns a new 3-element array, so these fields never share the
        // caller's array. A null or short array becomes neutral white, and elements past index 2
        // are dropped.
        this.skyColor = validateColor(skyColor);
        this.moonColor = validateColor(moonColor);
        this.isActive = isActive;
    }

    /**
     * Creates packet data from a LunarEventData instance.
     *
     * @param data The event data to convert
     * @return New packet data instance
     */
    public static LunarSyncPacketData fromEventData(LunarEventData data) {
        if (data == null) {
            // A null source gives the neutral default packet instead of throwing.
            return createDefault();
        }
        return new LunarSyncPacketData(
            data.eventId,
            data.eventName,
            data.blend,
            data.skyColor,
            data.moonColor,
            data.isActive
        );
    }

    /**
     * Creates default (empty) packet data for vanilla Minecraft state.
     *
     * @return Default packet data with neutral colors
     */
    public static LunarSyncPacketData createDefault() {
        // Neutral state: blend 0, all color channels 1.0 and inactive.
        return new LunarSyncPacketData(
            "default",
            "Default",
            0.0f,
            new float[]{1.0f, 1.0f, 1.0f},
            new float[]{1.0f, 1.0f, 1.0f},
            false
        );
    }

    // ==================== Conversion Utilities ====================

    /**
     * Converts this packet data back to a LunarEventData instance.
     *
     * @return New LunarEventData built from this packet's id, name, colors and blend
     */
    public LunarEventData toEventData() {
        // isActive is not an argument to this constructor.
        return new LunarEventData(eventId, eventName, skyColor, moonColor, blend);
    }

    // ==================== Validation ====================

    /**
     * Truncates a string to the specified maximum length.
     */
    private static String truncate(String s, int maxLength) {
        if (s == null) return "";
        // Length counts UTF-16 chars. A 300-char name keeps its first 256.
        return s.length() > maxLength ? s.substring(0, maxLength) : s;
    }

    /**
     * Clamps blend value to valid range [0.0, 1.0].
     */
    private static float clampBlend(float blend) {
        return Math.max(0.0f, Math.min(1.0f, blend));
    }

    /**
     * Clamps color component to valid range [0.0, 2.0].
     */
    private static float clampColor(float c) {
        // 1.0 is neutral. 2.0 doubles a channel and 0.0 removes it.
        return Math.max(0.0f, Math.min(2.0f, c));
    }

    /**
     * Validates and clamps a color array.
     */
    private static float[] validateColor(float[] color) {
        // Fewer than three components cannot form RGB, so neutral white is used instead of partial
        // data.
        if (color == null || color.length < 3) {
            return new float[]{1.0f, 1.0f, 1.0f}; // Default neutral
        }
        return new float[]{
            clampColor(color[0]),
            clampColor(color[1]),
            clampColor(color[2])
        };
    }

    // ==================== Size Calculation ====================

    /**
     * Estimates the total packet size in bytes.
     * <p>
     * Each string counts as a 4-byte length prefix plus 2 bytes per character.
     */
    public int estimateSize() {
        // string length prefixes + blend + skyColor + moonColor + isActive
        int baseSize = 4 + 4 + 4 + 12 + 12 + 1;
        // Each char counts 2 bytes. For the default packet ("default" and "Default", 7 chars each)
        // this is 37 + 28 = 65 bytes.
        int stringSize = eventId.length() * 2 + eventName.length() * 2;
        return baseSize + stringSize;
    }

    /**
     * Validates that this packet data is well-formed.
     *
     * @return true if valid
     */
    public boolean isValid() {
        // Rechecks the bounds the constructor applies. Color component ranges are not checked
        // here.
        return eventId != null && eventId.length() <= MAX_STRING_LENGTH
            && eventName != null && eventName.length() <= MAX_STRING_LENGTH
            && blend >= 0.0f && blend <= 1.0f
            && skyColor != null && skyColor.length >= 3
            && moonColor != null && moonColor.length >= 3;
    }

    @Override
    public String toString() {
        return String.format("LunarSyncPacket[id=%s, name=%s, blend=%.2f, active=%b]",
            eventId, eventName, blend, isActive);
    }
}
