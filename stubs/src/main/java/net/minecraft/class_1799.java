package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's ItemStack: an item with its enchantments and, for a crossbow, its load. */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);

    private final class_1792 item;
    private final Map<class_5321<class_1887>, Integer> enchantments = new HashMap<>();
    /** A crossbow's loaded arrow; the game keeps it as the stack's charged projectiles. */
    public boolean charged;

    public class_1799(class_1792 item) {
        this.item = item;
    }

    /** Host side: adds an enchantment at a level, as an anvil or a command would. */
    public class_1799 enchant(class_5321<class_1887> enchantment, int level) {
        enchantments.put(enchantment, level);
        return this;
    }

    int level(class_5321<class_1887> enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public boolean method_31574(class_1792 item) {
        return this.item != null && this.item == item;
    }

    public boolean method_7960() {
        return item == null;
    }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item);
        copy.enchantments.putAll(enchantments);
        copy.charged = charged;
        return copy;
    }

    @Override
    public String toString() {
        return item == null ? "nothing" : item.toString();
    }
}
