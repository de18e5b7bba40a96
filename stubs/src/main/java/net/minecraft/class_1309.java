package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's LivingEntity: health, blocking, the item in use and the equipment.
 * The host plays the server's part by lowering health or ending the block.
 */
public class class_1309 extends class_1297 {
    public float health = 20.0F;
    public boolean blocking;
    /** The stack being used (a spear charged with right click); empty when nothing is used. */
    public class_1799 activeItem = class_1799.field_8037;
    public class_1799 offHand = class_1799.field_8037;
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    /** A mob of a zombie's size. */
    public class_1309(class_1937 world) {
        this(world, 0.6, 1.95, 1.74);
    }

    protected class_1309(class_1937 world, double width, double height, double eyeHeight) {
        super(world, width, height, eyeHeight);
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0F;
    }

    public float method_6032() {
        return health;
    }

    public boolean method_6039() {
        return blocking;
    }

    /**
     * Always empty here, unlike Minecraft, which gives the stack held in the main hand.
     */
    public class_1799 method_6047() {
        return class_1799.field_8037;
    }

    public class_1799 method_6079() {
        return offHand;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : method_6079();
    }

    public boolean method_6115() {
        return !activeItem.method_7960();
    }

    public class_1799 method_6030() {
        return activeItem;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    /** The swing of the arm is only drawn; the stand-in draws nothing. */
    public void method_6104(class_1268 hand) {
    }
}
