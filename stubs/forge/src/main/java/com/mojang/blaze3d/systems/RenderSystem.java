// Stand-in for Minecraft 1.20.1's RenderSystem: records the render state the mod sets; draws nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager.DestFactor;
import com.mojang.blaze3d.platform.GlStateManager.SourceFactor;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import org.joml.Matrix4f;

import java.util.function.Supplier;

public final class RenderSystem {
    private static final PoseStack modelViewStack = new PoseStack();
    private static Matrix4f projection = new Matrix4f();
    private static boolean blend;
    private static boolean depthTest = true;
    private static boolean depthMask = true;
    private static boolean cull = true;
    private static String blendFunc = "default";
    private static String shader = "none";

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void blendFuncSeparate(SourceFactor srcColor, DestFactor dstColor, SourceFactor srcAlpha, DestFactor dstAlpha) {
        // Keeps only the colour factors, where Minecraft applies all four.
        blendFunc = srcColor + "*src + " + dstColor + "*dst";
    }

    public static void defaultBlendFunc() {
        blendFuncSeparate(SourceFactor.SRC_ALPHA, DestFactor.ONE_MINUS_SRC_ALPHA, SourceFactor.ONE, DestFactor.ZERO);
    }

    public static Matrix4f getProjectionMatrix() {
        return projection;
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        // Ignores the sorting, which Minecraft keeps for ordering translucent quads.
        projection = new Matrix4f(matrix);
    }

    public static PoseStack getModelViewStack() {
        return modelViewStack;
    }

    /**
     * Empty; Minecraft copies the stack's top matrix into the one shaders use.
     */
    public static void applyModelViewMatrix() {
    }

    public static void setShader(Supplier<?> supplier) {
        shader = String.valueOf(supplier.get());
    }

    /** The state a draw made now runs with. */
    public static String describeState() {
        return "blend " + (blend ? blendFunc : "off") + ", depth test " + (depthTest ? "on" : "off")
                + (depthMask ? "" : " (no writes)") + ", cull " + (cull ? "on" : "off") + ", shader " + shader;
    }
}
