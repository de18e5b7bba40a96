package net.minecraft;

/** Stand-in for Minecraft's IntProperty: a whole number from min to max. */
public final class class_2758 extends class_2769<Integer> {
    private final int min;

    /**
     * max is dropped here; the game's IntProperty keeps every value from min to max.
     */
    class_2758(String name, int min, int max) {
        super(name);
        this.min = min;
    }

    @Override
    Integer first() {
        return min;
    }
}
