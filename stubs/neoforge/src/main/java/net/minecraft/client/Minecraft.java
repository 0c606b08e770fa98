package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

/**
 * Stand-in for Minecraft 1.21.1's Minecraft (the client): its window, and once a world is joined its
 * level and player. Singleplayer when it runs its own (integrated) server.
 */
public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    private final Window window;
    private final boolean singleplayer;
    private boolean pause;

    public Minecraft(boolean singleplayer) {
        this.window = new Window(854, 480, "Minecraft 1.21.1");
        this.singleplayer = singleplayer;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public boolean isSingleplayer() {
        return singleplayer;
    }

    public boolean isPaused() {
        return pause;
    }
}
