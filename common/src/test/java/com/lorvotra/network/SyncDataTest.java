/*
 * Checks LunarSyncPacketData's input guards and its round trip through LunarEventData, then the
 * expiry of ServerSyncManager's synced event, which the test waits out in real time.
 */
package com.lorvotra.network;

import com.lorvotra.api.LunarEventData;
import com.lorvotra.api.ServerSyncManager;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SyncDataTest {

    @Test
    void packetDataClampsTruncatesAndFallsBackToNeutral() {
        // Null id becomes "". The 300-character name is cut to 256 and blend 1.5 is clamped to 1.
        // Sky channels are clamped to 0..2, so -1 becomes 0 and 3 becomes 2. The one-element moon
        // array is replaced by neutral {1, 1, 1}.
        LunarSyncPacketData data = new LunarSyncPacketData(null, "x".repeat(300), 1.5f,
                new float[]{-1f, 3f, 0.5f}, new float[]{1f}, true);
        assertEquals("", data.eventId);
        assertEquals(256, data.eventName.length());
        assertEquals(1f, data.blend);
        assertArrayEquals(new float[]{0f, 2f, 0.5f}, data.skyColor);
        assertArrayEquals(new float[]{1f, 1f, 1f}, data.moonColor);
        // After these repairs the data still counts as valid; only the empty id makes the event
        // inactive.
        assertTrue(data.isValid());
        assertFalse(data.toEventData().isActive, "an empty id is no event");

        LunarEventData event = LunarEventData.fromEventId("enhancedcelestials:blood_moon", 0.5f);
        // Equality after packing and unpacking shows that every field survives the round trip.
        assertEquals(event, LunarSyncPacketData.fromEventData(event).toEventData());
        assertFalse(LunarSyncPacketData.fromEventData(null).toEventData().isActive);
    }

    @Test
    void syncedEventExpiresAfterFiveSeconds() throws InterruptedException {
        ServerSyncManager sync = ServerSyncManager.getInstance();
        sync.updateSyncedEvent(LunarEventData.fromEventId("enhancedcelestials:blue_moon", 1f));
        assertTrue(sync.hasActiveEvent());
        assertTrue(sync.getStats().startsWith("Event: Blue Moon"));
        // 5050 ms is just past the five-second lifetime, so this test takes over five seconds.
        Thread.sleep(5050);
        assertNull(sync.getSyncedEvent());
        assertFalse(sync.hasActiveEvent());
        // getStats still answers after expiry and reports the event as invalid.
        assertTrue(sync.getStats().endsWith("Valid: false"));
    }
}
