package net.minecraft;

/** Stand-in for Minecraft's EnchantmentHelper. */
public final class class_1890 {
    private class_1890() {}

    /** The stack's level of the enchantment, 0 when it has none. */
    public static int method_8225(class_6880<class_1887> enchantment, class_1799 stack) {
        return stack.level(((class_6880.class_6883<class_1887>) enchantment).key);
    }
}
