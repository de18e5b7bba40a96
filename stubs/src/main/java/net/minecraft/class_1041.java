/*
 * Constructing it opens and shows one real GLFW window of a fixed 854 by 480; its handle is the
 * only state it exposes.
 */
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;

/** Stand-in for Minecraft's Window: a real GLFW window without a graphics context. */
public final class class_1041 {
    final int width = 854;
    final int height = 480;
    private final long handle;

    class_1041(String title) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("Unable to initialize GLFW");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (handle == 0L) {
            throw new IllegalStateException("Failed to create the GLFW window");
        }
        GLFW.glfwShowWindow(handle);
    }

    public long method_4490() {
        return handle;
    }
}
