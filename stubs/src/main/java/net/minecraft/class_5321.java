package net.minecraft;

/**
 * Stand-in for Minecraft's RegistryKey: the id of a value and of the registry that holds it.
 */
public record class_5321<T>(class_2960 registry, class_2960 value) {
    static <T> class_5321<T> of(String registry, String value) {
        return new class_5321<>(class_2960.method_60654(registry), class_2960.method_60654(value));
    }
}
