/*
 * Carries lunar-event snapshots from server to clients as a custom play payload. The server
 * registers SyncPayload with its codec for the server-to-client direction and remembers the
 * running server through setServer. It sends through sendToAll or sendToPlayer, each wrapping
 * LunarEventData in LunarSyncPacketData. On the client, the receiver decodes with read, converts
 * back to LunarEventData and hands it to ServerSyncManager. registerServer must run before any
 * send, and sendToAll does nothing until setServer has been called.
 */
package com.lorvotra.fabric;

import com.lorvotra.api.LunarEventData;
import com.lorvotra.api.LunarEventUtils;
import com.lorvotra.api.ServerSyncManager;
import com.lorvotra.network.LunarSyncPacketData;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * Fabric networking bridge built on the custom payload API.
 * – The payload is encoded and decoded through an explicit codec.
 * – The client applies received snapshots to the sync manager on the client thread.
 */
public final class FabricNetworkHandler {

    /**
     * Combines the lorvotra namespace with the shared channel id; the type and codec below are
     * keyed on it, so both sides must agree.
     */
    public static final class_2960 SYNC_ID = class_2960.method_60655("lorvotra", LunarSyncPacketData.CHANNEL_ID);
    public static final class_8710.class_9154<SyncPayload> SYNC_TYPE = new class_8710.class_9154<>(SYNC_ID);
    /**
     * Encoding goes to SyncPayload.write and decoding to SyncPayload.read, so their field order
     * must match exactly.
     */
    public static final class_9139<class_2540, SyncPayload> SYNC_CODEC =
        class_9139.method_56437((b, v) -> SyncPayload.write(b, v), SyncPayload::read);

    /**
     * This static is shared by every caller. It stays null until setServer runs, then holds the
     * last server given.
     */
    private static MinecraftServer serverRef;

    private FabricNetworkHandler() { }

    /** Register payload types on the server side. */
    public static void registerServer() {
        // Pairs the type with its codec for server-to-client traffic; every SyncPayload send
        // depends on this registration.
        PayloadTypeRegistry.playS2C().register(SYNC_TYPE, SYNC_CODEC);
    }

    /** Register client receiver. */
    public static void registerClient() {
        // The update is posted through the client's execute, so it runs as a queued task on the
        // client rather than inline in the callback.
        ClientPlayNetworking.registerGlobalReceiver(SYNC_TYPE, (payload, ctx) -> ctx.client().execute(() -> {
            LunarEventData data = payload.data().toEventData();
            ServerSyncManager.getInstance().updateSyncedEvent(data);
        }));
    }

    /** Keep server reference for broadcasts. */
    public static void setServer(MinecraftServer server) {
        serverRef = server;
    }

    /** Broadcast the provided snapshot to all online players. */
    public static void sendToAll(LunarEventData data) {
        // Before the server has started, broadcasts are dropped without any message.
        if (serverRef == null) return;
        // One payload is built once and sent to each player in the list.
        SyncPayload payload = new SyncPayload(LunarSyncPacketData.fromEventData(data));
        for (class_3222 p : serverRef.method_3760().method_14571()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    /** Send a snapshot to a single player. */
    public static void sendToPlayer(class_3222 player, LunarEventData data) {
        // A null player is ignored.
        if (player == null) return;
        SyncPayload payload = new SyncPayload(LunarSyncPacketData.fromEventData(data));
        ServerPlayNetworking.send(player, payload);
    }

    /** Payload record implementing the custom payload interface for Fabric. */
    public record SyncPayload(LunarSyncPacketData data) implements class_8710 {
        /**
         * Returns SYNC_TYPE so this payload is matched with the codec registered for it.
         */
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return SYNC_TYPE; }

        public static void write(class_2540 buf, SyncPayload packet) {
            // Write order: eventId, eventName, blend, three sky components, three moon components,
            // isActive; read consumes the same sequence.
            LunarSyncPacketData d = packet.data;
            writeString(buf, d.eventId);
            writeString(buf, d.eventName);
            buf.method_52941(d.blend);
            // skyColor and moonColor must each have at least three entries.
            buf.method_52941(d.skyColor[0]);
            buf.method_52941(d.skyColor[1]);
            buf.method_52941(d.skyColor[2]);
            buf.method_52941(d.moonColor[0]);
            buf.method_52941(d.moonColor[1]);
            buf.method_52941(d.moonColor[2]);
            buf.method_52964(d.isActive);
        }

        public static SyncPayload read(class_2540 buf) {
            try {
                String id = readString(buf);
                String name = readString(buf);
                // Decoded values are clamped: blend to 0..1 and each colour channel to 0..2. For
                // example, a sky red of 2.7 becomes 2.0 and -0.3 becomes 0.0.
                float blend = clamp(buf.readFloat(), 0f, 1f);
                float[] sky = new float[] { clamp(buf.readFloat(), 0f, 2f), clamp(buf.readFloat(), 0f, 2f), clamp(buf.readFloat(), 0f, 2f)};
                float[] moon = new float[] { clamp(buf.readFloat(), 0f, 2f), clamp(buf.readFloat(), 0f, 2f), clamp(buf.readFloat(), 0f, 2f)};
                boolean active = buf.readBoolean();
                return new SyncPayload(new LunarSyncPacketData(id, name, blend, sky, moon, active));
            } catch (Exception e) {
                LunarEventUtils.logWarn("Failed to decode sync packet: {}", e.getMessage());
                return new SyncPayload(LunarSyncPacketData.createDefault());
            }
        }

        private static void writeString(class_2540 buf, String s) {
            if (s == null) {
                s = "";
            }
            // Truncates to MAX_STRING_LENGTH characters, so the string never exceeds the limit
            // passed with it on the next line.
            if (s.length() > LunarSyncPacketData.MAX_STRING_LENGTH) {
                s = s.substring(0, LunarSyncPacketData.MAX_STRING_LENGTH);
            }
            buf.method_10788(s, LunarSyncPacketData.MAX_STRING_LENGTH);
        }

        private static String readString(class_2540 buf) {
            // Uses the same limit as writeString.
            return buf.method_10800(LunarSyncPacketData.MAX_STRING_LENGTH);
        }

        private static float clamp(float v, float lo, float hi) {
            // min caps at hi, then max lifts to lo. For example, clamp(1.4, 0, 1) gives 1.0 and
            // clamp(-2, 0, 2) gives 0.0.
            return Math.max(lo, Math.min(hi, v));
        }
    }
}
