package net.minecraft.world.entity.player;

import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.21.1's Player: a player in a level, with an operator permission level. */
public abstract class Player {
    protected final Level level;
    private final int permissionLevel;

    protected Player(Level level, int permissionLevel) {
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }
}
