package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's World: its dimension, its blocks (air where none is set) and its
 * entities. It simulates no game rules: the host, as the server, sets blocks and adds entities.
 */
public class class_1937 {
    public static final class_5321<class_1937> OVERWORLD = class_5321.of("dimension", "overworld");
    public static final class_5321<class_1937> field_25180 = class_5321.of("dimension", "the_nether");

    private final class_5321<class_1937> dimension;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    final List<class_1297> entities = new ArrayList<>();
    final class_5455 registries = new class_5455();

    public class_1937(class_5321<class_1937> dimension) {
        this.dimension = dimension;
    }

    public class_5321<class_1937> method_27983() {
        return dimension;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.AIR.defaultState());
    }

    /** Host side: the server sets a block. */
    public void setBlock(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
    }

    /** Host side: the server spawns an entity. */
    public void add(class_1297 entity) {
        entities.add(entity);
    }
}
