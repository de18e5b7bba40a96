package net.minecraft;

/** Stand-in for Minecraft's GameOptions: the key binding that the parts read. */
public final class class_315 {
    public final class_304 field_1904 = new class_304();
}
