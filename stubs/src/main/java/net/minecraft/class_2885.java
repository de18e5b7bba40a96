package net.minecraft;

/** Stand-in for Minecraft's PlayerInteractBlockC2SPacket: a use of the hand's item on a block side. */
public record class_2885(class_1268 hand, class_1799 stack, class_2338 pos, class_2350 side) implements class_2596 {
    /**
     * The real packet holds a hit result and sequence, not a stack.
     */
    @Override
    public String toString() {
        return "use " + stack + " (" + hand + ") on " + pos + " " + side;
    }
}
