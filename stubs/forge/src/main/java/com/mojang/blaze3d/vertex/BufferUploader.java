// Stand-in for Minecraft 1.20.1's BufferUploader (SRG names): keeps each uploaded quad with its RGBA and render state.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BufferUploader {
    private static final List<Quad> drawn = new CopyOnWriteArrayList<>();

    private BufferUploader() {
    }

    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        List<float[]> v = buffer.vertices();
        for (int i = 0; buffer.mode() == VertexFormat.Mode.QUADS && i + 3 < v.size(); i += 4) {
            float[] a = v.get(i);
            float[] c = v.get(i + 2);
            drawn.add(new Quad(Math.min(a[0], c[0]), Math.min(a[1], c[1]), Math.max(a[0], c[0]), Math.max(a[1], c[1]),
                    new float[]{a[3], a[4], a[5], a[6]}, RenderSystem.describeState()));
        }
    }

    /** The quads drawn since the frame began. */
    public static List<Quad> drawn() {
        return List.copyOf(drawn);
    }

    /** Launcher: a new frame begins. */
    public static void beginFrame() {
        drawn.clear();
    }

    public record Quad(float x0, float y0, float x1, float y1, float[] rgba, String state) {
        @Override
        public String toString() {
            return String.format("quad (%.0f,%.0f)-(%.0f,%.0f) rgba(%.3f, %.3f, %.3f, %.3f) %s",
                    x0, y0, x1, y1, rgba[0], rgba[1], rgba[2], rgba[3], state);
        }
    }
}
