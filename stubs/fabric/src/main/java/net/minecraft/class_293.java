package net.minecraft;

/** Stand-in for Minecraft 1.21.1's class_293 (a vertex format) and its draw modes, class_5596. */
public class class_293 {
    private final String name;

    public class_293(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum class_5596 {
        /** Quads: four vertices each. */
        field_27382(4);

        public final int vertexCount;

        class_5596(int vertexCount) {
            this.vertexCount = vertexCount;
        }
    }
}
