package net.minecraft;

/** Stand-in for Minecraft's TntMinecartEntity. */
public class class_1701 extends class_1297 {
    public class_1701(class_1937 world) {
        super(world, 0.98, 0.7, 0.6);
    }
}
