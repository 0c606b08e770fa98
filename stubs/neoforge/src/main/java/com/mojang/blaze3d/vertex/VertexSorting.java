package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft 1.21.1's VertexSorting: how a projection sorts vertices. */
public enum VertexSorting {
    DISTANCE_TO_ORIGIN, ORTHOGRAPHIC_Z
}
