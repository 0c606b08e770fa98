package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Stand-in for Fabric API's ServerPlayNetworking over a loopback connection: a payload is encoded
 * with its registered codec into a buffer, decoded again and handed to the one client.
 */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    @SuppressWarnings("unchecked")
    public static void send(class_3222 player, class_8710 payload) {
        class_9139<? super class_2540, ?> codec = PayloadTypeRegistry.playS2C().codec(payload.method_56479());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + payload.method_56479() + " is not registered");
        }
        class_2540 buf = new class_2540(Unpooled.buffer());
        ((class_9139<class_2540, class_8710>) codec).encode(buf, payload);
        ClientPlayNetworking.receive((class_8710) codec.decode(buf));
    }
}
