package net.minecraft;

/** Stand-in for Minecraft's RegistryEntry: a value as a registry holds it. */
public interface class_6880<T> {
    /** Stand-in for RegistryEntry.Reference: an entry that knows its key. */
    final class class_6883<T> implements class_6880<T> {
        final class_5321<T> key;

        class_6883(class_5321<T> key) {
            this.key = key;
        }
    }
}
