// Stand-in for Forge 47's SimpleChannel: a loopback that encodes each message into a buffer, decodes it and hands it to its handler.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class SimpleChannel {
    /** Launcher: told of each packet a client received and handled, with its size in bytes. */
    public static Consumer<Integer> onReceived = bytes -> { };

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        // The direction argument is ignored and every message is handled as PLAY_TO_CLIENT,
        // whereas Forge rejects a packet that travels against the given direction.
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        byIndex.put(index, message);
        byType.put(type, message);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> registered = (Message<M>) byType.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Message " + message.getClass() + " is not registered on " + name);
        }
        // Each player's copy is encoded, decoded and handled at once on the calling thread,
        // whereas Forge writes it to that player's connection and the client handles it later.
        for (ServerPlayer player : target.players()) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            buf.writeByte(registered.index);
            registered.encoder.accept(message, buf);
            receive(buf);
        }
    }

    /** The client end of the connection. */
    private void receive(FriendlyByteBuf buf) {
        int bytes = buf.readableBytes();
        byIndex.get((int) buf.readUnsignedByte()).handle(buf);
        onReceived.accept(bytes);
    }

    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        void handle(FriendlyByteBuf buf) {
            M message = decoder.apply(buf);
            NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT);
            handler.accept(message, () -> context);
        }
    }
}
