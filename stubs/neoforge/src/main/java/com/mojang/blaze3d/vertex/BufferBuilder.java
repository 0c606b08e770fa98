/*
 * A vertex whose colour is never set stays opaque white here, whereas Minecraft throws for a
 * vertex that lacks an element of its format.
 */
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft 1.21.1's BufferBuilder: collects vertices with their colours. */
public class BufferBuilder {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<float[]> vertices = new ArrayList<>();

    BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    public BufferBuilder addVertex(float x, float y, float z) {
        vertices.add(new float[]{x, y, z, 1.0f, 1.0f, 1.0f, 1.0f});
        return this;
    }

    public BufferBuilder setColor(float red, float green, float blue, float alpha) {
        float[] v = vertices.get(vertices.size() - 1);
        v[3] = red;
        v[4] = green;
        v[5] = blue;
        v[6] = alpha;
        return this;
    }

    public MeshData buildOrThrow() {
        if (vertices.isEmpty() || vertices.size() % mode.primitiveLength != 0) {
            throw new IllegalStateException("BufferBuilder holds " + vertices.size() + " vertices for " + mode);
        }
        return new MeshData(mode, format, List.copyOf(vertices));
    }
}
