package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Stand-in for NeoForge 21.1's NetworkRegistry: the registered payloads, and a loopback connection to
 * the one client. A payload sent to a player is encoded with its codec into a Netty-backed buffer,
 * decoded on the client side and handed to the client's handler.
 */
public final class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> PLAY_TO_CLIENT = new HashMap<>();
    private static Consumer<CustomPacketPayload> clientReceived = payload -> { };

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void registerPlayToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (PLAY_TO_CLIENT.putIfAbsent(type.id(), new Registration<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
    }

    /** Host side: told of each payload the client decodes. */
    public static void onClientReceived(Consumer<CustomPacketPayload> listener) {
        clientReceived = listener;
    }

    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        Registration<?> registration = PLAY_TO_CLIENT.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent to the client");
        }
        // The player argument is ignored, so every send reaches the single loopback client.
        registration.deliver(payload);
    }

    private record Registration<T extends CustomPacketPayload>(
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {

        @SuppressWarnings("unchecked")
        void deliver(CustomPacketPayload payload) {
            FriendlyByteBuf wire = new FriendlyByteBuf(Unpooled.buffer());
            ((StreamCodec<FriendlyByteBuf, T>) codec).encode(wire, (T) payload);
            T received = ((StreamCodec<FriendlyByteBuf, T>) codec).decode(wire);
            clientReceived.accept(received);
            // enqueueWork runs the task at once on the calling thread and returns a completed
            // future, unlike NeoForge, which queues it for the game's main thread.
            IPayloadContext context = task -> {
                task.run();
                return CompletableFuture.completedFuture(null);
            };
            handler.handle(received, context);
        }
    }
}
