package net.minecraft;

/** Stand-in for Minecraft's Item. Each one is registered once in Items under its id. */
public class class_1792 {
    private final String id;

    class_1792(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
