package net.minecraft;

/** Stand-in for Minecraft's CrossbowItem. */
public final class class_1764 {
    private class_1764() {}

    /**
     * Loaded means only that the stack's charged flag is set.
     */
    public static boolean method_7781(class_1799 stack) {
        return stack.charged;
    }
}
