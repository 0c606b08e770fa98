package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

/** Stand-in for Minecraft 1.21.1's class_1041 (the game window): a real hidden GLFW window with a current OpenGL context. */
public class class_1041 {
    private final long handle;

    public class_1041(int width, int height) {
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start (no display?)");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        handle = GLFW.glfwCreateWindow(width, height, "Minecraft 1.21.1", 0L, 0L);
        if (handle == 0L) {
            GLFW.glfwTerminate();
            throw new IllegalStateException("The window could not be created");
        }
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
    }

    public int method_4489() {
        return framebufferSize()[0];
    }

    public int method_4506() {
        return framebufferSize()[1];
    }

    private int[] framebufferSize() {
        int[] width = new int[1];
        int[] height = new int[1];
        GLFW.glfwGetFramebufferSize(handle, width, height);
        return new int[]{width[0], height[0]};
    }

    /** Host side: ends the frame. */
    public void swapBuffers() {
        GLFW.glfwSwapBuffers(handle);
        GLFW.glfwPollEvents();
    }

    /** Host side: closes the window when the game quits. */
    public void close() {
        GL.setCapabilities(null);
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
