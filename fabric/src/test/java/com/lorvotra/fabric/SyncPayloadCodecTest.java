/*
 * Checks the sync payload codec on one reused buffer in three steps: a full encode and decode, a
 * decode of raw values written in wire order, and a decode of a buffer holding only an id. Each
 * decode consumes all that was written before it, so the next step starts on fresh data.
 */
package com.lorvotra.fabric;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvotra.fabric.FabricNetworkHandler.SyncPayload;
import com.lorvotra.network.LunarSyncPacketData;

import io.netty.buffer.Unpooled;
import net.minecraft.class_2540;

import org.junit.jupiter.api.Test;

/** The sync payload's codec: what is written is read back; what arrives is clamped; a short packet gives the default. */
class SyncPayloadCodecTest {

    @Test
    void roundTripsClampsAndFallsBackToDefault() {
        class_2540 buf = new class_2540(Unpooled.buffer());
        // The 300-character name comes back cut to 256 characters, while the id, blend, colours
        // and flag come back unchanged.
        SyncPayload sent = new SyncPayload(new LunarSyncPacketData("enhancedcelestials:blood_moon", "x".repeat(300), 0.8f,
                new float[]{1.0f, 0.2f, 0.2f}, new float[]{1.0f, 0.25f, 0.3f}, true));
        FabricNetworkHandler.SYNC_CODEC.encode(buf, sent);
        LunarSyncPacketData got = FabricNetworkHandler.SYNC_CODEC.decode(buf).data();
        assertEquals("enhancedcelestials:blood_moon", got.eventId);
        assertEquals(256, got.eventName.length());
        assertEquals(0.8f, got.blend);
        assertArrayEquals(new float[]{1.0f, 0.2f, 0.2f}, got.skyColor);
        assertArrayEquals(new float[]{1.0f, 0.25f, 0.3f}, got.moonColor);
        assertTrue(got.isActive);

        // Fields are written in the order the decoder reads them: id, name, blend, three sky
        // floats, three moon floats, active flag. Blend 3.5 clamps to 1.0, sky (-1, 2.5, 1)
        // becomes (0, 2, 1) and moon (0.5, 9, -0.1) becomes (0.5, 2, 0), so blend is held to 0–1
        // and colours to 0–2.
        buf.method_10788("enhancedcelestials:blue_moon", 256).method_10788("Blue Moon", 256).method_52941(3.5f)
                .method_52941(-1.0f).method_52941(2.5f).method_52941(1.0f)
                .method_52941(0.5f).method_52941(9.0f).method_52941(-0.1f).method_52964(true);
        got = FabricNetworkHandler.SYNC_CODEC.decode(buf).data();
        assertEquals(1.0f, got.blend);
        assertArrayEquals(new float[]{0.0f, 2.0f, 1.0f}, got.skyColor);
        assertArrayEquals(new float[]{0.5f, 2.0f, 0.0f}, got.moonColor);

        // Only the id is present, so decoding runs out of data and the codec returns the default
        // event instead of failing.
        buf.method_10788("enhancedcelestials:blood_moon", 256);
        assertEquals("default", FabricNetworkHandler.SYNC_CODEC.decode(buf).data().eventId);
    }
}
