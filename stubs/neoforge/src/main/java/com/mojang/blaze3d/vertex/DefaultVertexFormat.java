package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft 1.21.1's DefaultVertexFormat: the built-in vertex layouts. */
public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("POSITION_COLOR");

    private DefaultVertexFormat() {
    }
}
