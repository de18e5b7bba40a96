package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's KeyInput: a key press as GLFW reports it (key, scancode, modifiers). */
public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
    public boolean method_74238() {
        return (comp_4797 & GLFW.GLFW_MOD_ALT) != 0;
    }
}
