package net.minecraft;

/** Stand-in for Minecraft's KeyBinding. */
public final class class_304 {
    /** Host side: whether the player holds the bound key or button. */
    public boolean pressed;

    public boolean method_1434() {
        return pressed;
    }
}
