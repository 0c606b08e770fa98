// Stand-in for Minecraft 1.20.1's GlStateManager: the blend factors.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {
    }

    public enum SourceFactor { ONE, SRC_ALPHA, DST_COLOR }

    public enum DestFactor { ZERO, ONE, ONE_MINUS_SRC_ALPHA }
}
