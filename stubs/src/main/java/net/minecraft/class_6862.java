package net.minecraft;

/** Stand-in for Minecraft's TagKey: a named group of blocks or items. */
public final class class_6862<T> {
    private final String id;

    class_6862(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "#minecraft:" + id;
    }
}
