package net.minecraft;

/** Stand-in for Minecraft's ActionResult: what an interaction answers. */
public final class class_1269 {
    public static final class_1269 SUCCESS = new class_1269();

    private class_1269() {}
}
