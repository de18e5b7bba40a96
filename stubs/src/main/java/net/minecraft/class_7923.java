package net.minecraft;

/** Stand-in for Minecraft's Registries: the static registries that the parts read. */
public final class class_7923 {
    public static final class_2378<class_1792> field_41178 = new class_2378<>("item");

    static {
        // The game registers every item at start; here Items does it the first time either class loads.
        try {
            Class.forName(class_1802.class.getName());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private class_7923() {}
}
