// Stand-in for Minecraft 1.20.1's BufferBuilder (SRG names): collects vertices with their positions and RGBA.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder {
    private final List<float[]> vertices = new ArrayList<>();
    private VertexFormat.Mode mode;
    private float[] vertex;
    private boolean building;

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        building = true;
        // The format is ignored: every vertex holds position and RGBA whatever format is passed,
        // where Minecraft lays out each vertex's bytes by the format.
        this.mode = mode;
        vertices.clear();
    }

    /** vertex: x, y, z then RGBA */
    public BufferBuilder m_5483_(double x, double y, double z) {
        vertex = new float[]{(float) x, (float) y, (float) z, 1f, 1f, 1f, 1f};
        return this;
    }

    /** color */
    public BufferBuilder m_85950_(float r, float g, float b, float a) {
        vertex[3] = r;
        vertex[4] = g;
        vertex[5] = b;
        vertex[6] = a;
        return this;
    }

    /** endVertex */
    public void m_5752_() {
        vertices.add(vertex);
    }

    /** end */
    public RenderedBuffer m_231175_() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        return new RenderedBuffer(mode, List.copyOf(vertices));
    }

    public record RenderedBuffer(VertexFormat.Mode mode, List<float[]> vertices) {
    }
}
