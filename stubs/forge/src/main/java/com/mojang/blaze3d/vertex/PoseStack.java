// Stand-in for Minecraft 1.20.1's PoseStack (SRG names): a stack of model-view matrices.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Matrix4f> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Matrix4f());
    }

    /** pushPose */
    public void m_85836_() {
        poses.push(new Matrix4f(poses.peek()));
    }

    /** setIdentity */
    public void m_166856_() {
        poses.peek().identity();
    }

    /** popPose */
    public void m_85849_() {
        poses.pop();
    }
}
