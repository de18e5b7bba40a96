package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's Block: its id, tags, properties and whether placing replaces it. */
public final class class_2248 {
    private final String id;
    final boolean replaceable;
    final List<class_6862<class_2248>> tags;
    private final class_2680 defaultState;

    class_2248(String id, boolean replaceable, List<class_6862<class_2248>> tags, class_2769<?>... properties) {
        this.id = id;
        this.replaceable = replaceable;
        this.tags = tags;
        Map<class_2769<?>, Comparable<?>> values = new HashMap<>();
        for (class_2769<?> property : properties) {
            values.put(property, property.first());
        }
        this.defaultState = new class_2680(this, values);
    }

    /** Host side: the state that the block is placed with. */
    public class_2680 defaultState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
