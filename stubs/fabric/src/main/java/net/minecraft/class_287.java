package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft 1.21.1's class_287 (a buffer builder): collects vertices as {x, y, z, r, g, b, a}. */
public class class_287 {
    private final class_293.class_5596 mode;
    private final class_293 format;
    private final List<float[]> vertices = new ArrayList<>();

    class_287(class_293.class_5596 mode, class_293 format) {
        this.mode = mode;
        this.format = format;
    }

    public class_287 method_22912(float x, float y, float z) {
        vertices.add(new float[]{x, y, z, 1.0f, 1.0f, 1.0f, 1.0f});
        return this;
    }

    /** Colours the last vertex. */
    public class_287 method_22915(float r, float g, float b, float a) {
        float[] vertex = vertices.get(vertices.size() - 1);
        vertex[3] = r;
        vertex[4] = g;
        vertex[5] = b;
        vertex[6] = a;
        return this;
    }

    public class_9801 method_60800() {
        return new class_9801(mode, format, List.copyOf(vertices));
    }
}
