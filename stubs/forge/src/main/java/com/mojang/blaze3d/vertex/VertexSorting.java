// Stand-in for Minecraft 1.20.1's VertexSorting (SRG names): how a projection sorts vertices.
package com.mojang.blaze3d.vertex;

public final class VertexSorting {
    /** ORTHOGRAPHIC_Z */
    public static final VertexSorting f_276633_ = new VertexSorting();

    private VertexSorting() {
    }
}
