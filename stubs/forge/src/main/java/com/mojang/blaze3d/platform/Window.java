// Stand-in for Minecraft 1.20.1's Window (SRG names): a real hidden GLFW window with a current OpenGL context.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;

public final class Window {
    private final long handle;

    public Window(int width, int height, String title) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start (no display? run under xvfb-run -a)");
        }
        GLFW.glfwDefaultWindowHints();
        // Hidden, unlike the game's window.
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (handle == 0L) {
            throw new IllegalStateException("GLFW could not create the window");
        }
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
    }

    /** getWidth: of the framebuffer. */
    public int m_85441_() {
        // Both size getters ask GLFW on each call, where Minecraft returns sizes cached by its
        // resize callback.
        int[] width = new int[1];
        GLFW.glfwGetFramebufferSize(handle, width, new int[1]);
        return width[0];
    }

    /** getHeight: of the framebuffer. */
    public int m_85442_() {
        int[] height = new int[1];
        GLFW.glfwGetFramebufferSize(handle, new int[1], height);
        return height[0];
    }

    public void close() {
        GL.setCapabilities(null);
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
