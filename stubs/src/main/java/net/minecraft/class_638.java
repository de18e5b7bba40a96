package net.minecraft;

/** Stand-in for Minecraft's ClientWorld: the world as the client sees it. */
public class class_638 extends class_1937 {
    public class_638(class_5321<class_1937> dimension) {
        super(dimension);
    }

    public Iterable<class_1297> method_18112() {
        return entities;
    }
}
