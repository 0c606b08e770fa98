// Stand-in for Minecraft 1.20.1's Minecraft client (SRG names): the window, level, player, key mappings and pause state.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

import java.util.ArrayList;
import java.util.List;

public class Minecraft {
    private static Minecraft instance;

    /** level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;
    /** The options' key mappings. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** Whether the integrated (singleplayer) server runs. */
    public boolean singleplayer;
    public boolean paused;
    private final Window window;

    /** Starts the client: opens its window. */
    public Minecraft() {
        window = new Window(854, 480, "Minecraft 1.20.1");
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** isLocalServer */
    public boolean m_91091_() {
        return singleplayer;
    }

    /** isPaused */
    public boolean m_91104_() {
        return paused;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }
}
