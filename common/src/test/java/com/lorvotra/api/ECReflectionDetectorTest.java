/*
 * Checks ECReflectionDetector against several forecast shapes. One is the EC API class inside a
 * Level. Another is an older layout found only by method and field names. The third is a level
 * that hands its data out through tracked-data keys. Each test first starts the core with EC
 * loaded, and every lookup goes through detect.
 */
package com.lorvotra.api;

import com.lorvotra.RecordingPlatform;
import dev.corgitaco.enhancedcelestials.lunarevent.EnhancedCelestialsLunarForecastWorldData;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.*;

class ECReflectionDetectorTest {

    /**
     * The detector is a shared singleton; its state is cleared by start's reset before each test.
     */
    private final ECReflectionDetector detector = ECReflectionDetector.getInstance();

    @BeforeEach
    void start() {
        RecordingPlatform.start(true);
    }

    /**
     * Same call order as ClientLunarHandler.chooseEvent: set up the tracked-data key, then detect.
     */
    private LunarEventData detect(Object level) {
        detector.setupTrackedDataKey(level);
        return detector.detectEvent(level);
    }

    @Test
    void readsIdBlendAndColoursThroughTheEcApi() {
        LunarEventData event = detect(new RecordingPlatform.Level(
                new EnhancedCelestialsLunarForecastWorldData("enhancedcelestials:blood_moon", 0.8f)));
        assertEquals("enhancedcelestials:blood_moon", event.eventId);
        assertEquals("blood_moon", event.eventType);
        // The blend is carried over unchanged: 0.8 in gives 0.8 out.
        assertEquals(0.8f, event.blend, 1e-6);
        // 0xFF3030 and 0xFF4040 from the event's colour settings, not the palette
        assertArrayEquals(new float[]{1f, 0x30 / 255f, 0x30 / 255f}, event.skyColor, 1e-6f);
        assertArrayEquals(new float[]{1f, 0x40 / 255f, 0x40 / 255f}, event.moonColor, 1e-6f);
    }

    @Test
    void fallsBackToThePaletteWhenTheEventHasNoColours() {
        LunarEventData event = detect(new RecordingPlatform.Level(
                new EnhancedCelestialsLunarForecastWorldData("enhancedcelestials:crimson_moon", 1f)));
        // The id contains "crimson", which getEventType checks first, so the expected sky colour
        // is the palette's {0.8, 0.15, 0.2}.
        assertArrayEquals(LunarEventUtils.getSkyColor("enhancedcelestials:crimson_moon"), event.skyColor);
        assertEquals("crimson_moon", event.eventType);
    }

    @Test
    void aDefaultEventOrNoForecastMeansNoEvent() {
        // A default event id yields null, not an inactive event.
        assertNull(detect(new RecordingPlatform.Level(
                new EnhancedCelestialsLunarForecastWorldData("enhancedcelestials:default", 1f))));
        // A plain String in the forecast field is not recognised, so nothing is detected.
        assertNull(detect(new RecordingPlatform.Level("not a forecast")));
        // Restarting with EC absent makes init tell the detector so; after that even a valid blood
        // moon forecast yields null.
        RecordingPlatform.start(false);
        assertNull(detect(new RecordingPlatform.Level(
                new EnhancedCelestialsLunarForecastWorldData("enhancedcelestials:blood_moon", 1f))));
    }

    @Test
    void readsColourFieldsOfAnEventWithoutTheApi() {
        // There is no API class here. The holder comes from getCurrentEvent, one of
        // EVENT_HOLDER_METHOD_NAMES, and the id from the holder's key text.
        LunarEventData event = detect(new RecordingPlatform.Level(new OldLunarForecast()));
        assertEquals("enhancedcelestials:harvest_moon", event.eventId);
        // 0.6 can only come from the private strength field, since OldLunarForecast has no blend
        // method.
        assertEquals(0.6f, event.blend, 1e-6);
        // An Integer colour field is split into channels over 255, so 0x00FF00 gives {0, 1, 0}.
        assertArrayEquals(new float[]{0f, 1f, 0f}, event.skyColor, 1e-6f);
        // A float[] colour field is taken over as it is.
        assertArrayEquals(new float[]{0.5f, 0.5f, 0.5f}, event.moonColor, 1e-6f);
    }

    @Test
    void findsTheForecastThroughTrackedData() {
        // TrackedLevel has no forecast field. Only the "lunar" key returns data, so
        // "minecraft:weather" yields an empty Optional and the blue moon comes from the second
        // key.
        LunarEventData event = detect(new TrackedLevel());
        assertEquals("enhancedcelestials:blue_moon", event.eventId);
        assertEquals(0.5f, event.blend, 1e-6);
    }

    /** An older forecast shape: the id parsed from the holder's key, colours in fields of the event. */
    public static class OldLunarForecast {
        /**
         * Private and final with no getter, so only field reflection can reach it.
         */
        private final float strength = 0.6f;

        public Object getCurrentEvent() {
            return new OldHolder();
        }
    }

    public static class OldHolder {
        public Object getKey() {
            // The expected id is the text after " / " up to the closing bracket.
            return "ResourceKey[enhancedcelestials:lunar_event / enhancedcelestials:harvest_moon]";
        }

        public Object value() {
            return new OldEvent();
        }
    }

    public static class OldEvent {
        /**
         * Package-private and boxed as Integer rather than int.
         */
        Integer skyColor = 0x00FF00;
        float[] moonColor = {0.5f, 0.5f, 0.5f};
    }

    /** A level that hands EC's data out by key, as a tracked-data system does. */
    public static class TrackedLevel {
        public List<String> getTrackedDataKeys() {
            return List.of("minecraft:weather", "enhancedcelestials:lunar_forecast");
        }

        public Optional<Object> getTrackedData(Object key) {
            return key.toString().contains("lunar")
                    ? Optional.of(new EnhancedCelestialsLunarForecastWorldData("enhancedcelestials:blue_moon", 0.5f))
                    : Optional.empty();
        }
    }
}
