package net.minecraft;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's DynamicRegistryManager: the registries that a world gets from its
 * server. Here it holds the enchantments that the parts look up.
 */
public final class class_5455 {
    private final Map<class_5321<?>, class_2378<?>> registries;

    class_5455() {
        class_2378<class_1887> enchantments = new class_2378<>("enchantment");
        for (class_5321<class_1887> key : List.of(class_1893.field_50157, class_1893.field_50158, class_1893.field_50159, class_1893.field_63420)) {
            enchantments.register(key.value().toString(), new class_1887());
        }
        // Only the enchantment registry exists here; the game holds every dynamic registry.
        registries = Map.of(class_7924.field_41265, enchantments);
    }

    @SuppressWarnings("unchecked")
    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        class_2378<E> registry = (class_2378<E>) registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key.value());
        }
        return registry;
    }
}
