/*
 * Every listed item is created when this class first initializes, registered through
 * class_7923.field_41178 under its bare id, while the item itself prints as that id with the
 * minecraft: prefix.
 */
package net.minecraft;

/** Stand-in for Minecraft's Items: every item that the parts name, registered under its id. */
public final class class_1802 {
    public static final class_1792 field_8062 = register("stone_axe");
    public static final class_1792 field_8069 = register("tnt_minecart");
    public static final class_1792 field_8129 = register("rail");
    public static final class_1792 field_8211 = register("detector_rail");
    public static final class_1792 field_8288 = register("totem_of_undying");
    public static final class_1792 field_8399 = register("crossbow");
    public static final class_1792 field_8406 = register("wooden_axe");
    public static final class_1792 field_8463 = register("golden_apple");
    public static final class_1792 field_8475 = register("iron_axe");
    public static final class_1792 field_8556 = register("diamond_axe");
    public static final class_1792 field_8655 = register("activator_rail");
    public static final class_1792 field_8801 = register("glowstone");
    public static final class_1792 field_8825 = register("golden_axe");
    public static final class_1792 field_8833 = register("elytra");
    public static final class_1792 field_8848 = register("powered_rail");
    public static final class_1792 field_8884 = register("flint_and_steel");
    public static final class_1792 field_22025 = register("netherite_axe");
    public static final class_1792 field_23141 = register("respawn_anchor");
    public static final class_1792 field_49814 = register("mace");
    public static final class_1792 field_61341 = register("copper_axe");
    public static final class_1792 field_63384 = register("wooden_spear");
    public static final class_1792 field_63385 = register("stone_spear");
    public static final class_1792 field_63386 = register("copper_spear");
    public static final class_1792 field_63387 = register("iron_spear");
    public static final class_1792 field_63388 = register("golden_spear");
    public static final class_1792 field_63389 = register("diamond_spear");
    public static final class_1792 field_63390 = register("netherite_spear");

    private class_1802() {}

    private static class_1792 register(String id) {
        return class_7923.field_41178.register(id, new class_1792("minecraft:" + id));
    }
}
