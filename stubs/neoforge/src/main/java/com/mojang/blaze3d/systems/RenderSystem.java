/*
 * Calls may come from any thread and are never deferred, unlike Minecraft, which asserts or queues
 * them onto the render thread; each setter only overwrites a static field that describeState later
 * reads back for every recorded draw.
 */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

import java.util.function.Supplier;

/**
 * Stand-in for Minecraft 1.21.1's RenderSystem: touches no GL state, only records what it is told, so
 * that each draw can be reported with the state it was made under.
 */
public final class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.DISTANCE_TO_ORIGIN;
    private static ShaderInstance shader;
    private static boolean depthTest = true;
    private static boolean depthMask = true;
    private static boolean blend;
    private static boolean cull = true;
    private static String blendFunc = "SRC_ALPHA/ONE_MINUS_SRC_ALPHA, ONE/ZERO";

    private RenderSystem() {
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthMask(boolean flag) {
        depthMask = flag;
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

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        blendFunc = srcColor + "/" + dstColor + ", " + srcAlpha + "/" + dstAlpha;
    }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    public static void applyModelViewMatrix() {
        // The stand-in has no shader uniforms to upload the matrix to.
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    /** Stand-in side: the state a draw is made under, as the launcher prints it. */
    public static String describeState() {
        return "shader=" + (shader == null ? "none" : shader.getName())
                + " blend=" + (blend ? blendFunc : "off")
                + " depthTest=" + depthTest + " depthMask=" + depthMask + " cull=" + cull
                + " sorting=" + vertexSorting;
    }
}
