package net.minecraft.client.renderer;

/** Stand-in for Minecraft 1.21.1's GameRenderer: the core shaders it holds. */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR;
    }
}
