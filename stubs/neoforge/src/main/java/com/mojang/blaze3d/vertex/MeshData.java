package com.mojang.blaze3d.vertex;

import java.util.List;

/** Stand-in for Minecraft 1.21.1's MeshData: built vertices (x, y, z, r, g, b, a) ready to upload. */
public record MeshData(VertexFormat.Mode mode, VertexFormat format, List<float[]> vertices) {
}
