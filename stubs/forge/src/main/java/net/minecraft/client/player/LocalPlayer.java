// Stand-in for Minecraft 1.20.1's LocalPlayer (SRG names): the client's player; its messages are printed.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalPlayer extends Player {
    /** The action-bar (overlay) lines shown so far. */
    public final List<String> overlayLines = new CopyOnWriteArrayList<>();

    public LocalPlayer(String name, int permissionLevel) {
        super(name, permissionLevel);
    }

    /** displayClientMessage: over the hotbar when overlay, else in chat. */
    public void m_5661_(Component message, boolean overlay) {
        if (overlay) {
            overlayLines.add(message.getString());
        }
        System.out.println((overlay ? "[overlay] " : "[chat] ") + message);
    }
}
