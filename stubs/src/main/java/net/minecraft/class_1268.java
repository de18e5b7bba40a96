/*
 * Two hand constants whose toString gives a readable label.
 */
package net.minecraft;

/** Stand-in for Minecraft's Hand. */
public enum class_1268 {
    field_5808("main hand"),
    field_5810("offhand");

    private final String name;

    class_1268(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
