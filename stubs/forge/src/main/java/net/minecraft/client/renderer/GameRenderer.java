// Stand-in for Minecraft 1.20.1's GameRenderer (SRG names): names the shader a draw uses.
package net.minecraft.client.renderer;

public final class GameRenderer {
    private GameRenderer() {
    }

    /** getPositionColorShader */
    public static String m_172811_() {
        return "position_color";
    }
}
