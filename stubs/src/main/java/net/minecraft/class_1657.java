package net.minecraft;

/** Stand-in for Minecraft's PlayerEntity: the inventory and the reach. */
public class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661();

    protected class_1657(class_1937 world) {
        super(world, 0.6, 1.8, 1.62);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    public class_1799 method_6047() {
        return inventory.method_67533().get(inventory.method_67532());
    }

    /** Whether the entity's box lies within the reach of 3 blocks plus the extra, from the eyes. */
    public boolean method_56094(class_1297 entity, double extraRange) {
        // The reach is fixed at 3 here; Minecraft reads the player's interaction range attribute.
        double range = 3.0 + extraRange;
        return entity.method_5829().squaredDistance(method_33571()) < range * range;
    }
}
