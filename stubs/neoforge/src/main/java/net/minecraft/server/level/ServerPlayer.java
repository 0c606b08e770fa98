package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft 1.21.1's ServerPlayer: a connected player on the server side. */
public class ServerPlayer extends Player {

    public ServerPlayer(ServerLevel level, int permissionLevel) {
        super(level, permissionLevel);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }
}
