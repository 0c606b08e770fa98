/*
 * Carries lunar event state from server to clients as one custom payload with the id
 * lorvotra:sync. The server side converts LunarEventData to LunarSyncPacketData and hands a
 * LunarSyncPayload to PacketDistributor; the CODEC writes and reads its fields in a fixed order;
 * on the client, handleSyncPacket moves the decoded data onto the main thread and passes it to
 * ServerSyncManager. registerPayloads must run during RegisterPayloadHandlersEvent, before any
 * send, while register only logs.
 */
package com.lorvotra.neoforge;

import com.lorvotra.api.LunarEventData;
import com.lorvotra.api.LunarEventUtils;
import com.lorvotra.api.ServerSyncManager;
import com.lorvotra.network.LunarSyncPacketData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * NeoForge network handler for syncing lunar event data from server to client.
 * Uses the payload-based system with playToClient.
 */
public class NeoForgeNetworkHandler {

    public static final ResourceLocation SYNC_PACKET_ID = ResourceLocation.fromNamespaceAndPath("lorvotra", "sync");

    /**
     * Initializes the networking handler during FML Common Setup.
     */
    public static void register() {
        // No-op for NeoForge - registration happens via RegisterPayloadHandlersEvent
        LunarEventUtils.logInfo("Network handler initialized for NeoForge");
    }

    /**
     * Registers payload handlers. Called from the RegisterPayloadHandlersEvent.
     */
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The registrar is versioned with PROTOCOL_VERSION converted to a string, so NeoForge
        // compares that value between both sides when they connect.
        var registrar = event.registrar(String.valueOf(LunarSyncPacketData.PROTOCOL_VERSION));
        registrar.playToClient(
            LunarSyncPayload.TYPE,
            LunarSyncPayload.CODEC,
            NeoForgeNetworkHandler::handleSyncPacket
        );
    }

    /**
     * Handles incoming sync packet on the client.
     */
    private static void handleSyncPacket(LunarSyncPayload payload, IPayloadContext context) {
        // Payload handlers are invoked on the network thread; enqueueWork defers the update to the
        // main client thread, so ServerSyncManager is updated from the same thread as the game
        // loop.
        context.enqueueWork(() -> {
            // Data that fails isValid is dropped silently, leaving whatever event was synced
            // earlier untouched.
            if (payload.data.isValid()) {
                LunarEventData eventData = payload.data.toEventData();
                ServerSyncManager.getInstance().updateSyncedEvent(eventData);
            }
        });
    }

    /**
     * Sends lunar event data to all connected players.
     *
     * @param data The lunar event data to sync
     */
    public static void sendToAll(LunarEventData data) {
        // A null argument is ignored without logging; any exception inside the try is logged with
        // its message only and not rethrown, so a failed send never interrupts the caller.
        if (data == null) return;

        try {
            LunarSyncPacketData packetData = LunarSyncPacketData.fromEventData(data);
            PacketDistributor.sendToAllPlayers(new LunarSyncPayload(packetData));
        } catch (Exception e) {
            LunarEventUtils.logError("Failed to send sync packet: {}", e.getMessage());
        }
    }

    /**
     * Sends lunar event data to a specific player.
     *
     * @param player The player to send to
     * @param data The lunar event data to sync
     */
    public static void sendToPlayer(ServerPlayer player, LunarEventData data) {
        // Same contract as sendToAll, with a null player also ignored.
        if (player == null || data == null) return;

        try {
            LunarSyncPacketData packetData = LunarSyncPacketData.fromEventData(data);
            PacketDistributor.sendToPlayer(player, new LunarSyncPayload(packetData));
        } catch (Exception e) {
            LunarEventUtils.logError("Failed to send sync packet to player: {}", e.getMessage());
        }
    }

    /**
     * NeoForge CustomPacketPayload wrapper for lunar sync data.
     */
    public record LunarSyncPayload(LunarSyncPacketData data) implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<LunarSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(SYNC_PACKET_ID);

        public static final StreamCodec<FriendlyByteBuf, LunarSyncPayload> CODEC = StreamCodec.of(
            (buf, payload) -> encode(buf, payload),
            buf -> decode(buf)
        );

        private static void encode(FriendlyByteBuf buf, LunarSyncPayload payload) {
            // Field order here is the wire format and must match decode exactly: two length-capped
            // strings, seven floats (blend, sky RGB, moon RGB) and one boolean, so the fixed part
            // is 29 bytes after the strings.
            buf.writeUtf(payload.data.eventId, LunarSyncPacketData.MAX_STRING_LENGTH);
            buf.writeUtf(payload.data.eventName, LunarSyncPacketData.MAX_STRING_LENGTH);
            buf.writeFloat(payload.data.blend);
            // Only indices 0 to 2 are written, so a color array shorter than three throws here and
            // extra entries in a longer array are not sent.
            buf.writeFloat(payload.data.skyColor[0]);
            buf.writeFloat(payload.data.skyColor[1]);
            buf.writeFloat(payload.data.skyColor[2]);
            buf.writeFloat(payload.data.moonColor[0]);
            buf.writeFloat(payload.data.moonColor[1]);
            buf.writeFloat(payload.data.moonColor[2]);
            buf.writeBoolean(payload.data.isActive);
        }

        private static LunarSyncPayload decode(FriendlyByteBuf buf) {
            try {
                // readUtf throws on a string longer than MAX_STRING_LENGTH, which lands in the
                // catch below.
                String eventId = buf.readUtf(LunarSyncPacketData.MAX_STRING_LENGTH);
                String eventName = buf.readUtf(LunarSyncPacketData.MAX_STRING_LENGTH);
                float blend = buf.readFloat();
                float[] skyColor = new float[3];
                skyColor[0] = buf.readFloat();
                skyColor[1] = buf.readFloat();
                skyColor[2] = buf.readFloat();
                float[] moonColor = new float[3];
                moonColor[0] = buf.readFloat();
                moonColor[1] = buf.readFloat();
                moonColor[2] = buf.readFloat();
                boolean isActive = buf.readBoolean();

                return new LunarSyncPayload(
                    new LunarSyncPacketData(eventId, eventName, blend, skyColor, moonColor, isActive)
                );
            } catch (Exception e) {
                // Any read failure yields a default payload instead of an exception, so a
                // malformed packet reaches handleSyncPacket as createDefault data and then passes
                // or fails isValid like any other.
                return new LunarSyncPayload(LunarSyncPacketData.createDefault());
            }
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            // Returning the shared TYPE lets NeoForge match an outgoing payload to the codec and
            // handler registered under the same id.
            return TYPE;
        }
    }
}
