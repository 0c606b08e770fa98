/*
 * Encodes a payload and decodes it through LunarSyncPayload.CODEC, then decodes hand-written
 * buffers with out-of-range values and with missing fields. This matches how the loopback
 * connection carries the payload.
 */
package com.lorvotra.neoforge;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvotra.neoforge.NeoForgeNetworkHandler.LunarSyncPayload;
import com.lorvotra.network.LunarSyncPacketData;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

/** The sync payload's codec, as the loopback connection uses it. */
class NeoForgeNetworkTest {

    @Test
    void payloadRoundTrips() {
        // Colours above 1.0 (1.6 and 1.5) lie inside the 0–2 colour range, so they come back
        // unchanged.
        LunarSyncPacketData sent = new LunarSyncPacketData("enhancedcelestials:blood_moon", "Blood Moon", 0.75f,
                new float[]{1.6f, 0.4f, 0.4f}, new float[]{1.5f, 0.5f, 0.5f}, true);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        LunarSyncPayload.CODEC.encode(buf, new LunarSyncPayload(sent));
        LunarSyncPacketData got = LunarSyncPayload.CODEC.decode(buf).data();
        assertEquals(sent.eventId, got.eventId);
        assertEquals(sent.eventName, got.eventName);
        assertEquals(0.75f, got.blend);
        assertArrayEquals(sent.skyColor, got.skyColor);
        assertArrayEquals(sent.moonColor, got.moonColor);
        assertTrue(got.isActive);
    }

    @Test
    void outOfRangeValuesAreClampedAndAShortBufferGivesTheDefault() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The id "x" and name "X" are followed by blend 3.0, which clamps to 1.0.
        buf.writeUtf("x", 256).writeUtf("X", 256).writeFloat(3.0f);
        // Sky (-1, 5, 1) clamps to (0, 2, 1), and the moon colour (1, 1, 1) lies in range.
        for (float c : new float[]{-1f, 5f, 1f, 1f, 1f, 1f}) {
            buf.writeFloat(c);
        }
        buf.writeBoolean(true);
        LunarSyncPacketData clamped = LunarSyncPayload.CODEC.decode(buf).data();
        assertEquals(1.0f, clamped.blend);
        assertArrayEquals(new float[]{0.0f, 2.0f, 1.0f}, clamped.skyColor);

        FriendlyByteBuf cut = new FriendlyByteBuf(Unpooled.buffer());
        // The name and the remaining fields are missing, so the codec returns the inactive default
        // event instead of failing.
        cut.writeUtf("enhancedcelestials:blood_moon", 256).writeFloat(1.0f);
        LunarSyncPacketData fallback = LunarSyncPayload.CODEC.decode(cut).data();
        assertEquals("default", fallback.eventId);
        assertFalse(fallback.isActive);
    }
}
