package net.minecraft;

import java.util.Locale;

/** Stand-in for Minecraft's PlayerInteractItemC2SPacket: a use of the hand's item with the look. */
public record class_2886(class_1268 hand, class_1799 stack, float yaw, float pitch) implements class_2596 {
    /**
     * The real packet holds a sequence with the look, not a stack.
     */
    @Override
    public String toString() {
        return String.format(Locale.ROOT, "use %s (%s) at yaw %.1f pitch %.1f", stack, hand, yaw, pitch);
    }
}
