// Stand-in for Minecraft 1.20.1's Player (SRG names): a player with an operator permission level.
package net.minecraft.world.entity.player;

public abstract class Player {
    private final String name;
    private final int permissionLevel;

    protected Player(String name, int permissionLevel) {
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermissions */
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }
}
