/*
 * Runs ServerLunarHandler tick by tick against a RecordingPlatform and inspects the recorded
 * packets. It covers the broadcast interval, the send to a joining player, the debug summary per
 * dimension, and the cases where EC is absent or network sync is off. The handler is a singleton,
 * cleared by RecordingPlatform.start and by its own reset.
 */
package com.lorvotra.server;

import com.lorvotra.RecordingPlatform;
import com.lorvotra.api.LunarEventData;
import com.lorvotra.config.LunarConfig;
import dev.corgitaco.enhancedcelestials.lunarevent.EnhancedCelestialsLunarForecastWorldData;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ServerLunarHandlerTest {

    private final ServerLunarHandler handler = ServerLunarHandler.getInstance();

    @Test
    void detectsTheForecastAndBroadcastsItOnTheIntervalAndAtJoin() {
        RecordingPlatform platform = RecordingPlatform.start(true);
        // Ticks are counted from 1, so the first broadcast waits a full interval.
        LunarConfig.getInstance().setSyncIntervalTicks(10);
        Object level = new RecordingPlatform.Level(
                new EnhancedCelestialsLunarForecastWorldData("enhancedcelestials:blood_moon", 0.8f));

        for (int tick = 1; tick <= 25; tick++) {
            handler.onServerTick(level);
        }
        assertEquals(2, platform.sentToAll.size(), "sent on ticks 10 and 20");
        // Index 1 is the second broadcast. Its name is formatted from the id, and blend 0.8 is
        // kept.
        LunarEventData sent = platform.sentToAll.get(1);
        assertEquals("enhancedcelestials:blood_moon", sent.eventId);
        assertEquals("Blood Moon", sent.eventName);
        assertEquals(0.8f, sent.blend, 1e-6);
        assertTrue(sent.isActive);

        handler.onPlayerJoin("player", level);
        assertEquals(1, platform.sentToPlayer.size());
        assertEquals("player", platform.sentToPlayer.get(0)[0]);
        // The packet sent at join equals the last broadcast event.
        assertEquals(sent, platform.sentToPlayer.get(0)[1]);
        // The dimension comes from Level.dimension().location(), and the blend is shown as a whole
        // percent: 0.8 gives 80%.
        assertTrue(handler.getDebugInfo().contains("minecraft:overworld: Blood Moon (80%)"));

        // After reset no event is cached, so a join with no new tick gets the inactive default.
        handler.reset();
        handler.onPlayerJoin("player", level);
        assertFalse(((LunarEventData) platform.sentToPlayer.get(1)[1]).isActive, "unknown dimension gets the default");
    }

    @Test
    void withoutEcOrWithSyncOffItSendsNoEvent() {
        RecordingPlatform platform = RecordingPlatform.start(false);
        Object level = new RecordingPlatform.Level(
                new EnhancedCelestialsLunarForecastWorldData("enhancedcelestials:blood_moon", 1f));
        for (int tick = 1; tick <= 10; tick++) {
            handler.onServerTick(level);
        }
        // Without EC the interval still fires on tick 10, but it sends an inactive event.
        assertEquals(1, platform.sentToAll.size());
        assertFalse(platform.sentToAll.get(0).isActive);

        LunarConfig.getInstance().setNetworkSyncEnabled(false);
        for (int tick = 1; tick <= 20; tick++) {
            handler.onServerTick(level);
        }
        handler.onPlayerJoin("player", level);
        // With sync off, neither ticks nor joins send anything, so the count stays at the earlier
        // 1.
        assertEquals(1, platform.sentToAll.size());
        assertTrue(platform.sentToPlayer.isEmpty());
    }
}
