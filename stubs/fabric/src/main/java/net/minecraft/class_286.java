package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft 1.21.1's class_286 (the buffer renderer): records each quad drawn, with the render state. */
public final class class_286 {
    private static final List<Quad> DRAWN = new ArrayList<>();

    private class_286() {
    }

    public static void method_43433(class_9801 buffer) {
        String state = RenderSystem.describeState();
        int n = buffer.mode().vertexCount;
        for (int i = 0; i + n <= buffer.vertices().size(); i += n) {
            DRAWN.add(new Quad(buffer.vertices().subList(i, i + n), state));
        }
    }

    /** Host side: the quads drawn since the last {@link #clearDrawn()}. */
    public static List<Quad> drawn() {
        return List.copyOf(DRAWN);
    }

    public static void clearDrawn() {
        DRAWN.clear();
    }

    /** A drawn quad: its vertices {x, y, z, r, g, b, a} and the render state it was drawn with. */
    public record Quad(List<float[]> vertices, String state) {
        /** The first vertex's colour. */
        public float[] rgba() {
            float[] v = vertices.get(0);
            return new float[]{v[3], v[4], v[5], v[6]};
        }

        @Override
        public String toString() {
            float[] c = rgba();
            float[] a = vertices.get(0);
            float[] b = vertices.get(2);
            return String.format("RGBA (%.3f, %.3f, %.3f, %.3f) from (%.0f, %.0f) to (%.0f, %.0f), %s",
                    c[0], c[1], c[2], c[3], a[0], a[1], b[0], b[1], state);
        }
    }
}
