package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's Registry: values by id. */
public final class class_2378<T> {
    private final String name;
    private final Map<class_2960, T> values = new LinkedHashMap<>();

    class_2378(String name) {
        this.name = name;
    }

    <V extends T> V register(String id, V value) {
        values.put(class_2960.method_60654(id), value);
        return value;
    }

    public boolean method_10250(class_2960 id) {
        return values.containsKey(id);
    }

    /** The value, or null when the id is not registered. */
    public T method_63535(class_2960 id) {
        // Unknown ids give null here even for items, while the game's defaulted item registry
        // gives air.
        return values.get(id);
    }

    public class_6880.class_6883<T> method_46747(class_5321<T> key) {
        if (!values.containsKey(key.value())) {
            throw new IllegalStateException("Missing key in " + name + ": " + key.value());
        }
        return new class_6880.class_6883<>(key);
    }
}
