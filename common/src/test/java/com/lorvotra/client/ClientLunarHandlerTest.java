/*
 * Drives ClientLunarHandler one tick at a time and reads the renderer's getCurrentEventType, which
 * reads "none" when no event is targeted. The handler, sync manager, renderer and config are
 * shared singletons, so tests that tick begin with RecordingPlatform.start. The last test swaps
 * the static admin checker in LunarPermissions and restores it in finally.
 */
package com.lorvotra.client;

import com.lorvotra.RecordingPlatform;
import com.lorvotra.api.LunarEventData;
import com.lorvotra.api.ServerSyncManager;
import com.lorvotra.config.LunarConfig;
import com.lorvotra.render.LunarColorRenderer;
import dev.corgitaco.enhancedcelestials.lunarevent.EnhancedCelestialsLunarForecastWorldData;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ClientLunarHandlerTest {

    private final LunarConfig config = LunarConfig.getInstance();

    private String shownAfterTick() {
        ClientLunarHandler.getInstance().onClientTick();
        return LunarColorRenderer.getInstance().getCurrentEventType();
    }

    @Test
    void prefersTestModeThenTheServerSyncThenTheClientLevel() {
        RecordingPlatform platform = RecordingPlatform.start(true);
        platform.clientLevel = new RecordingPlatform.Level(
                new EnhancedCelestialsLunarForecastWorldData("enhancedcelestials:harvest_moon", 1f));
        // With no sync and test mode off, the event comes from reflection on platform.clientLevel.
        assertEquals("harvest_moon", shownAfterTick());

        ServerSyncManager.getInstance().updateSyncedEvent(LunarEventData.fromEventId("enhancedcelestials:blue_moon", 1f));
        // The synced event wins even though the level still holds a harvest moon.
        assertEquals("blue_moon", shownAfterTick());

        // The test event has no namespace and still shows as "eclipse".
        config.setTestEvent("eclipse");
        config.setTestMode(true);
        assertEquals("eclipse", shownAfterTick());

        // reset drops the synced event, so with test mode off the handler falls back to the level
        // again.
        ClientLunarHandler.getInstance().reset();
        config.setTestMode(false);
        assertNull(ServerSyncManager.getInstance().getSyncedEvent());
        assertEquals("harvest_moon", shownAfterTick());
    }

    @Test
    void showsNothingForADisabledEventOrWithoutShaders() {
        RecordingPlatform platform = RecordingPlatform.start(true);
        ServerSyncManager.getInstance().updateSyncedEvent(LunarEventData.fromEventId("enhancedcelestials:blood_moon", 1f));
        assertEquals("blood_moon", shownAfterTick());

        config.setBloodMoonEnabled(false);
        // The synced event is still there but is dropped by the final per-type check.
        assertEquals("none", shownAfterTick());
        config.setBloodMoonEnabled(true);

        // Shader detection is on by default, so with shaders off nothing is shown.
        platform.shaders = false;
        assertEquals("none", shownAfterTick());
        config.setShaderDetectionEnabled(false);
        assertEquals("blood_moon", shownAfterTick(), "without shader detection the tint always applies");

        config.setEnabled(false);
        // The master switch returns null before any source is consulted.
        assertEquals("none", shownAfterTick());
    }

    @Test
    void aFailingAdminCheckerRefusesAdminFeatures() {
        // A checker that throws must count as a refusal rather than let the exception escape.
        LunarPermissions.setAdminChecker(() -> { throw new IllegalStateException("not ready"); });
        try {
            assertFalse(LunarPermissions.adminFeaturesAllowed());
        } finally {
            // Restores a permissive checker so later tests in the same JVM are not affected by the
            // throwing one.
            LunarPermissions.setAdminChecker(() -> true);
        }
    }
}
