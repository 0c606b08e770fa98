/*
 * Carries lunar event state from server to clients over one Forge SimpleChannel. register must run
 * first: it creates the channel and binds LunarSyncPacket's encode, decode and handle, and until
 * then sendToAll and sendToPlayer return without sending. A send converts LunarEventData to
 * LunarSyncPacketData, and encode writes its fields in a fixed order. decode reads them back on
 * the client in that same order with clamping, and handle passes the result to ServerSyncManager
 * on the client's main thread.
 */
package com.lorvotra.forge;

import com.lorvotra.api.LunarEventData;
import com.lorvotra.api.LunarEventUtils;
import com.lorvotra.api.ServerSyncManager;
import com.lorvotra.network.LunarSyncPacketData;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Forge Network Handler for Enhanced Celestials Shader Support.
 * Manages packet registration and sending.
 */
public class ForgeNetworkHandler {
    
    /**
     * Both acceptance predicates require this exact string, so a peer with another protocol
     * number, or without the channel at all, fails the version check.
     */
    private static final String PROTOCOL_VERSION = String.valueOf(LunarSyncPacketData.PROTOCOL_VERSION);
    
    private static SimpleChannel CHANNEL;
    
    /**
     * Registers all network packets.
     */
    public static void register() {
        // Message index 0 and the PLAY_TO_CLIENT direction give this channel a single
        // server-to-client packet type; another message would need a different index.
        CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("lorvotra", LunarSyncPacketData.CHANNEL_ID),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
        );
        
        // Register server -> client packet
        CHANNEL.registerMessage(
            0, // packet ID
            LunarSyncPacket.class,
            LunarSyncPacket::encode,
            LunarSyncPacket::decode,
            LunarSyncPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        
        LunarEventUtils.logInfo("Network channel registered (protocol v{})", PROTOCOL_VERSION);
    }
    
    /**
     * Sends an event sync packet to all players.
     */
    public static void sendToAll(LunarEventData data) {
        // Sending before register is a silent no-op rather than an exception.
        if (CHANNEL == null) {
            return;
        }
        // One packet object is built and sent to every connected player.
        LunarSyncPacket packet = new LunarSyncPacket(LunarSyncPacketData.fromEventData(data));
        CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
    }
    
    /**
     * Sends an event sync packet to a specific player.
     */
    public static void sendToPlayer(ServerPlayer player, LunarEventData data) {
        // A null player or an unregistered channel drops the update without sending anything.
        if (CHANNEL == null || player == null) {
            return;
        }
        LunarSyncPacket packet = new LunarSyncPacket(LunarSyncPacketData.fromEventData(data));
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
    
    /**
     * Network packet for syncing lunar event state.
     */
    public static class LunarSyncPacket {
        
        private final LunarSyncPacketData data;
        
        public LunarSyncPacket(LunarSyncPacketData data) {
            this.data = data;
        }
        
        /**
         * Encodes the packet to the buffer.
         */
        public static void encode(LunarSyncPacket packet, FriendlyByteBuf buf) {
            // Writes two strings, one float for blend, three floats each for sky and moon colour,
            // then a boolean; decode must read in exactly this order, so a change here needs the
            // matching change there. Both colour arrays must have at least three entries.
            LunarSyncPacketData data = packet.data;
            
            writeString(buf, data.eventId);
            writeString(buf, data.eventName);
            buf.writeFloat(data.blend);
            
            // Sky color (RGB)
            buf.writeFloat(data.skyColor[0]);
            buf.writeFloat(data.skyColor[1]);
            buf.writeFloat(data.skyColor[2]);
            
            // Moon color (RGB)
            buf.writeFloat(data.moonColor[0]);
            buf.writeFloat(data.moonColor[1]);
            buf.writeFloat(data.moonColor[2]);
            
            buf.writeBoolean(data.isActive);
        }
        
        /**
         * Decodes a packet from the buffer.
         */
        public static LunarSyncPacket decode(FriendlyByteBuf buf) {
            // Any read failure, such as a truncated buffer or an over-long string, is caught and
            // turned into a default packet, so handle still passes
            // LunarSyncPacketData.createDefault() on to ServerSyncManager.
            try {
                String eventId = readString(buf);
                String eventName = readString(buf);
                // Out-of-range values are pinned, e.g. 1.3 becomes 1.0 and -0.2 becomes 0.0.
                float blend = clamp(buf.readFloat(), 0.0f, 1.0f);
                
                // Colour channels allow up to 2.0, so a received 3.5 is stored as 2.0.
                float[] skyColor = new float[] {
                    clamp(buf.readFloat(), 0.0f, 2.0f),
                    clamp(buf.readFloat(), 0.0f, 2.0f),
                    clamp(buf.readFloat(), 0.0f, 2.0f)
                };
                
                float[] moonColor = new float[] {
                    clamp(buf.readFloat(), 0.0f, 2.0f),
                    clamp(buf.readFloat(), 0.0f, 2.0f),
                    clamp(buf.readFloat(), 0.0f, 2.0f)
                };
                
                boolean isActive = buf.readBoolean();
                
                return new LunarSyncPacket(new LunarSyncPacketData(
                    eventId, eventName, blend, skyColor, moonColor, isActive
                ));
            } catch (Exception e) {
                LunarEventUtils.logWarn("Failed to decode sync packet: {}", e.getMessage());
                return new LunarSyncPacket(LunarSyncPacketData.createDefault());
            }
        }
        
        /**
         * Handles the packet on the client side.
         */
        public static void handle(LunarSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
            // enqueueWork defers the update to the client's main thread instead of running it on
            // the network thread that calls handle.
            ctx.get().enqueueWork(() -> {
                // Update the sync manager
                ServerSyncManager.getInstance().updateSyncedEvent(packet.data.toEventData());
            });
            ctx.get().setPacketHandled(true);
        }
        
        private static void writeString(FriendlyByteBuf buf, String s) {
            // Null becomes empty, so encode never fails on a missing id or name.
            if (s == null) s = "";
            // Truncation keeps the string within the limit passed to the buffer write, which is
            // the same limit readString enforces on the receiving side.
            if (s.length() > LunarSyncPacketData.MAX_STRING_LENGTH) {
                s = s.substring(0, LunarSyncPacketData.MAX_STRING_LENGTH);
            }
            buf.m_130072_(s, LunarSyncPacketData.MAX_STRING_LENGTH);
        }
        
        private static String readString(FriendlyByteBuf buf) {
            return buf.m_130136_(LunarSyncPacketData.MAX_STRING_LENGTH);
        }
        
        private static float clamp(float val, float min, float max) {
            // Applies the upper bound first, then the lower: clamp(5, 0, 2) gives min(2, 5) = 2,
            // then max(0, 2) = 2.
            return Math.max(min, Math.min(max, val));
        }
    }
}
