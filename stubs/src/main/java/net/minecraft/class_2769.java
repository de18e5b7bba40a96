package net.minecraft;

/** Stand-in for Minecraft's Property: a named value that a block state carries. */
public abstract class class_2769<T extends Comparable<T>> {
    final String name;

    class_2769(String name) {
        this.name = name;
    }

    /** The value in the block's default state. */
    abstract T first();
}
