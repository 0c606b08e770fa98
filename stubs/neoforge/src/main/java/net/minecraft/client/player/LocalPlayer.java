package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft 1.21.1's LocalPlayer: the client's own player. */
public class LocalPlayer extends Player {

    public LocalPlayer(ClientLevel level, int permissionLevel) {
        super(level, permissionLevel);
    }
}
