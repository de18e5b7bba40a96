package net.minecraft;

/** Stand-in for Minecraft's Enchantments: the keys of the enchantments that the parts read. */
public final class class_1893 {
    public static final class_5321<class_1887> field_50157 = key("density");
    public static final class_5321<class_1887> field_50158 = key("breach");
    public static final class_5321<class_1887> field_50159 = key("wind_burst");
    public static final class_5321<class_1887> field_63420 = key("lunge");

    private class_1893() {}

    private static class_5321<class_1887> key(String path) {
        return class_5321.of("enchantment", path);
    }
}
