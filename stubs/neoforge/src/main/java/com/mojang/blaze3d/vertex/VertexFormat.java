package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft 1.21.1's VertexFormat: a named vertex layout, and the primitive modes. */
public final class VertexFormat {
    private final String name;

    VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        QUADS(4);

        final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
