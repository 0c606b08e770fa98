package com.lorvotra.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared helpers for lunar events: the candidate names for the Enhanced Celestials reflection
 * lookups, value guards, event naming and typing, the fallback colour palette and logging.
 */
public final class LunarEventUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger("lorvotra");

    /** Forecast classes of the EC versions told apart by ECReflectionDetector, newest first. */
    public static final String[] EC_FORECAST_CLASS_PATHS = {
            "dev.corgitaco.enhancedcelestials.lunarevent.EnhancedCelestialsLunarForecastWorldData",
            "corgitaco.enhancedcelestials.lunarevent.LunarForecast",
            "corgitaco.enhancedcelestials.lunarevent.LunarEventInstance",
            "corgitaco.enhancedcelestials.LunarEventSystem"
    };

    /** Public no-arg methods that may return the forecast's blend. */
    public static final String[] BLEND_METHOD_NAMES = {
            "getBlend", "blend", "getBlendStrength", "getStrength"
    };

    /** Public no-arg methods that may return the holder of the current event. */
    public static final String[] EVENT_HOLDER_METHOD_NAMES = {
            "getCurrentEventRaw", "getCurrentEvent", "currentEvent", "getCurrentLunarEvent"
    };

    private static final String[] EVENT_KEYWORDS = {
            "blood", "blue", "harvest", "eclipse", "super", "crimson", "white"
    };

    private LunarEventUtils() {
    }

    public static float clampBlend(float blend) {
        return Math.max(0.0f, Math.min(1.0f, blend));
    }

    /** Copy of a colour; null gives the neutral default. */
    public static float[] copyArray(float[] source) {
        return source == null ? getDefaultColor() : source.clone();
    }

    /** Copies a colour into target; a null source copies the neutral default. */
    public static void copyInto(float[] source, float[] target) {
        if (target == null) {
            return;
        }
        float[] from = source == null ? getDefaultColor() : source;
        System.arraycopy(from, 0, target, 0, Math.min(from.length, target.length));
    }

    public static float[] getDefaultColor() {
        return new float[]{1.0f, 1.0f, 1.0f};
    }

    /** "enhancedcelestials:blood_moon" gives "Blood Moon". */
    public static String formatEventName(String eventId) {
        if (eventId == null || eventId.isEmpty()) {
            return "Default";
        }
        String path = eventId.substring(Math.max(eventId.lastIndexOf(':'), eventId.lastIndexOf('/')) + 1);
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    /** The event type that LunarConfig keys on; an unknown id keeps its own path. */
    public static String getEventType(String eventId) {
        if (eventId == null) {
            return "default";
        }
        String path = eventId.toLowerCase().substring(eventId.indexOf(':') + 1);
        if (path.contains("crimson")) return "crimson_moon";
        if (path.contains("blood")) return "blood_moon";
        if (path.contains("blue")) return "blue_moon";
        if (path.contains("harvest")) return "harvest_moon";
        if (path.contains("eclipse")) return "eclipse";
        if (path.contains("super")) return "super_moon";
        if (path.contains("white")) return "white_moon";
        return path;
    }

    /** Active: not a default id, and a blend above 0.01. */
    public static boolean isActiveEvent(String eventId, float blend) {
        if (eventId == null || eventId.isEmpty()) {
            return false;
        }
        return !ECReflectionDetector.isDefaultEventId(eventId) && blend > 0.01f;
    }

    public static boolean containsEventKeyword(String text) {
        if (text == null) {
            return false;
        }
        String lower = text.toLowerCase();
        for (String keyword : EVENT_KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** Fallback sky colour of an event (1.0 keeps a channel). */
    public static float[] getSkyColor(String eventId) {
        return switch (getEventType(eventId)) {
            case "blood_moon" -> new float[]{1.0f, 0.35f, 0.35f};
            case "blue_moon" -> new float[]{0.55f, 0.7f, 1.0f};
            case "harvest_moon" -> new float[]{1.0f, 0.7f, 0.4f};
            case "eclipse" -> new float[]{0.45f, 0.4f, 0.5f};
            case "super_moon", "white_moon" -> new float[]{0.85f, 0.9f, 1.0f};
            case "crimson_moon" -> new float[]{0.8f, 0.15f, 0.2f};
            default -> getDefaultColor();
        };
    }

    /** Fallback moon colour of an event (1.0 keeps a channel). */
    public static float[] getMoonColor(String eventId) {
        return switch (getEventType(eventId)) {
            case "blood_moon" -> new float[]{1.0f, 0.25f, 0.25f};
            case "blue_moon" -> new float[]{0.5f, 0.65f, 1.0f};
            case "harvest_moon" -> new float[]{1.0f, 0.75f, 0.35f};
            case "eclipse" -> new float[]{0.3f, 0.25f, 0.35f};
            case "super_moon", "white_moon" -> new float[]{0.9f, 0.95f, 1.0f};
            case "crimson_moon" -> new float[]{0.75f, 0.1f, 0.15f};
            default -> getDefaultColor();
        };
    }

    /** Glow colour of an event type; other types keep the renderer's neutral glow. */
    public static float[] getGlowColor(String eventType) {
        return switch (eventType == null ? "" : eventType) {
            case "blood_moon" -> new float[]{0.8f, 0.1f, 0.1f};
            case "blue_moon" -> new float[]{0.2f, 0.35f, 0.9f};
            case "harvest_moon" -> new float[]{0.9f, 0.55f, 0.15f};
            case "eclipse" -> new float[]{0.25f, 0.15f, 0.35f};
            case "super_moon", "white_moon" -> new float[]{0.75f, 0.8f, 0.95f};
            case "crimson_moon" -> new float[]{0.7f, 0.05f, 0.1f};
            default -> new float[]{0.3f, 0.3f, 0.35f};
        };
    }

    /** Glow pulse-speed factor of an event type. */
    public static float getGlowMultiplier(String eventType) {
        return switch (eventType == null ? "" : eventType) {
            case "blood_moon", "crimson_moon" -> 1.5f;
            case "eclipse" -> 0.5f;
            case "super_moon", "white_moon" -> 0.75f;
            default -> 1.0f;
        };
    }

    /** True on every {@code every}-th count. */
    public static boolean shouldLog(int counter, int every) {
        return every > 0 && counter % every == 0;
    }

    public static void logDebug(String message, Object... args) {
        LOGGER.debug(message, args);
    }

    public static void logInfo(String message, Object... args) {
        LOGGER.info(message, args);
    }

    public static void logWarn(String message, Object... args) {
        LOGGER.warn(message, args);
    }

    public static void logError(String message, Object... args) {
        LOGGER.error(message, args);
    }
}
