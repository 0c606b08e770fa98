package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft 1.21.1's GlStateManager: its blend factors (source class_4535, destination class_4534). */
public final class GlStateManager {
    private GlStateManager() {
    }

    public enum class_4535 {
        DST_COLOR,
        ONE,
        SRC_ALPHA
    }

    public enum class_4534 {
        ZERO,
        ONE,
        ONE_MINUS_SRC_ALPHA
    }
}
