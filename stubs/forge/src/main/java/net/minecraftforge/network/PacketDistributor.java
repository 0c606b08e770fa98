// Stand-in for Forge 47's PacketDistributor: the players a packet goes to.
package net.minecraftforge.network;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public class PacketDistributor<T> {
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(
            arg -> MinecraftServer.running() == null ? List.of() : List.copyOf(MinecraftServer.running().players));
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(arg -> {
        MinecraftServer server = MinecraftServer.running();
        ServerPlayer player = arg.get();
        return server != null && server.players.contains(player) ? List.of(player) : List.of();
    });

    private final Function<Supplier<T>, List<ServerPlayer>> players;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget noArg() {
        return new PacketTarget(players.apply(() -> null));
    }

    public PacketTarget with(Supplier<T> arg) {
        // The players are fixed here, when the target is made, whereas Forge looks them up only
        // when the packet is sent.
        return new PacketTarget(players.apply(arg));
    }

    public record PacketTarget(List<ServerPlayer> players) {
    }
}
