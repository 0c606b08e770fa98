package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Minecraft 1.21.1's BufferUploader: draws nothing; records each uploaded quad with its
 * corners, its RGBA and the render state it was drawn under.
 */
public class BufferUploader {
    private static final List<Quad> DRAWN = new ArrayList<>();

    public static void drawWithShader(MeshData mesh) {
        List<float[]> v = mesh.vertices();
        for (int i = 0; i < v.size(); i += mesh.mode().primitiveLength) {
            float[] first = v.get(i);
            float[] opposite = v.get(i + 2);
            DRAWN.add(new Quad(first[0], first[1], opposite[0], opposite[1],
                    new float[]{first[3], first[4], first[5], first[6]}, RenderSystem.describeState()));
        }
    }

    /** Host side: the quads drawn since the last {@link #clear()}. */
    public static List<Quad> drawn() {
        return List.copyOf(DRAWN);
    }

    /** Host side: a new frame starts. */
    public static void clear() {
        DRAWN.clear();
    }

    /** One recorded quad: two opposite corners, the colour of its first vertex, the render state. */
    public record Quad(float x0, float y0, float x1, float y1, float[] rgba, String state) {
        @Override
        public String toString() {
            return String.format(Locale.ROOT, "quad (%.0f,%.0f)-(%.0f,%.0f) rgba=(%.3f, %.3f, %.3f, %.3f) %s",
                    x0, y0, x1, y1, rgba[0], rgba[1], rgba[2], rgba[3], state);
        }
    }
}
