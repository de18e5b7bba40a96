package net.minecraft;

/** Stand-in for Minecraft's ClientPlayerEntity: the player with the client's network handler. */
public class class_746 extends class_742 {
    public final class_634 field_3944;

    public class_746(class_638 world, class_634 networkHandler) {
        super(world);
        this.field_3944 = networkHandler;
    }
}
