package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft 1.21.1's GlStateManager: the blend factors RenderSystem is given. */
public final class GlStateManager {

    private GlStateManager() {
    }

    public enum SourceFactor { ONE, ZERO, SRC_ALPHA, DST_COLOR }

    public enum DestFactor { ONE, ZERO, ONE_MINUS_SRC_ALPHA }
}
