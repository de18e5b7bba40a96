package net.minecraft;

/** Stand-in for Minecraft's RespawnAnchorBlock: its charge property. */
public final class class_4969 {
    public static final class_2758 field_23153 = new class_2758("charges", 0, 4);

    private class_4969() {}
}
