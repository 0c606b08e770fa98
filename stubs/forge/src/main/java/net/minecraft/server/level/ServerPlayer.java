// Stand-in for Minecraft 1.20.1's ServerPlayer (SRG names): a player on the server, in one level.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final ServerLevel level;

    public ServerPlayer(String name, int permissionLevel, ServerLevel level) {
        super(name, permissionLevel);
        this.level = level;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return level;
    }
}
