/*
 * Keeps blend, depth, cull, projection, model-view and shader settings in static fields and makes
 * no OpenGL calls, unlike Minecraft's RenderSystem; describeState reports them as text.
 */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.function.Supplier;

import net.minecraft.class_5944;
import net.minecraft.class_8251;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/** Stand-in for Minecraft 1.21.1's RenderSystem: records the render state it is given and draws nothing. */
public final class RenderSystem {
    private static boolean depthTest = true;
    private static boolean depthMask = true;
    private static boolean blend;
    private static boolean cull = true;
    private static String blendFunc = "SRC_ALPHA, ONE_MINUS_SRC_ALPHA, ONE, ZERO";
    private static Matrix4f projection = new Matrix4f();
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
    private static class_5944 shader;

    private RenderSystem() {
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

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void blendFuncSeparate(GlStateManager.class_4535 srcRgb, GlStateManager.class_4534 dstRgb,
                                         GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) {
        blendFunc = srcRgb + ", " + dstRgb + ", " + srcAlpha + ", " + dstAlpha;
    }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
                GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
    }

    public static Matrix4f getProjectionMatrix() {
        return projection;
    }

    /**
     * The sorting argument is ignored here, whereas Minecraft also stores it as the vertex sorting
     * for later draws.
     */
    public static void setProjectionMatrix(Matrix4f matrix, class_8251 sorting) {
        projection = matrix;
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    public static void applyModelViewMatrix() {
        // The stand-in has no shader uniforms to upload the matrix to.
    }

    public static void setShader(Supplier<class_5944> program) {
        shader = program.get();
    }

    /** Host side: the recorded state a draw uses. */
    public static String describeState() {
        return "blend " + (blend ? blendFunc : "off") + ", depth test " + (depthTest ? "on" : "off")
                + ", depth mask " + depthMask + ", cull " + (cull ? "on" : "off")
                + ", shader " + (shader == null ? "none" : shader.name());
    }
}
