/*
 * Writes packet bytes by hand, passes them through LunarSyncPacket's decode and handle with a
 * client-bound context, and reads back what ServerSyncManager holds. It covers out-of-range values
 * and a buffer that ends too early.
 */
package com.lorvotra.forge;

import com.lorvotra.api.LunarEventData;
import com.lorvotra.api.ServerSyncManager;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The client's decode of the sync packet: values clamped, defaults from a short buffer. */
class ForgePacketTest {
    /**
     * Decodes the buffer, handles the result with a supplier of the context, checks that the
     * packet was marked handled, and returns the event the handler stored in ServerSyncManager.
     */
    private static LunarEventData receive(FriendlyByteBuf buf) {
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT);
        ForgeNetworkHandler.LunarSyncPacket.handle(ForgeNetworkHandler.LunarSyncPacket.decode(buf), () -> context);
        assertTrue(context.getPacketHandled());
        return ServerSyncManager.getInstance().getSyncedEvent();
    }

    @Test
    void decodeClampsBlendAndColours() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130072_("enhancedcelestials:blood_moon", 256);
        buf.m_130072_("Blood Moon", 256);
        // Blend 1.5 clamps to 1.0 and sky (3, -1, 0.5) becomes (2, 0, 0.5), so colours are held to
        // 0–2; the moon colour (1, 1, 1) lies in range.
        for (float f : new float[]{1.5f, 3f, -1f, 0.5f, 1f, 1f, 1f}) {
            buf.writeFloat(f);
        }
        buf.writeBoolean(true);
        LunarEventData held = receive(buf);
        assertEquals("enhancedcelestials:blood_moon", held.eventId);
        assertEquals(1.0f, held.blend);
        assertArrayEquals(new float[]{2f, 0f, 0.5f}, held.skyColor);
    }

    @Test
    void shortBufferFallsBackToTheDefaultEvent() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // After the id comes only a float where the name should be, so decoding cannot finish and
        // the handler stores the inactive default event.
        buf.m_130072_("enhancedcelestials:blood_moon", 256);
        buf.writeFloat(0.8f);
        LunarEventData held = receive(buf);
        assertEquals("default", held.eventId);
        assertFalse(held.isActive);
    }
}
