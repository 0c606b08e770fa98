package net.minecraft.client.renderer;

/** Stand-in for Minecraft 1.21.1's ShaderInstance: a core shader, known here by its name. */
public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
