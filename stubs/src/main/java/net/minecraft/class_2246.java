/*
 * Air and both fires are the only replaceable blocks here.
 */
package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's Blocks: those that the parts and their host place. */
public final class class_2246 {
    public static final class_2248 AIR = new class_2248("air", true, List.of());
    public static final class_2248 STONE = new class_2248("stone", false, List.of());
    public static final class_2248 RAIL = new class_2248("rail", false, List.of(class_3481.field_15463));
    public static final class_2248 field_23152 = new class_2248("respawn_anchor", false, List.of(), class_4969.field_23153);
    public static final class_2248 field_10036 = new class_2248("fire", true, List.of());
    public static final class_2248 field_22089 = new class_2248("soul_fire", true, List.of());

    private class_2246() {}
}
