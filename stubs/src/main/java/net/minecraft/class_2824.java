package net.minecraft;

/**
 * Stand-in for Minecraft's PlayerInteractEntityC2SPacket in its attack form. It keeps the stack
 * that the selected slot held when the attack was sent, which is what the server hits with.
 */
public record class_2824(class_1799 weapon) implements class_2596 {
    /**
     * The real attack packet carries an entity id and sneaking, not a stack.
     */
    @Override
    public String toString() {
        return "attack with " + weapon;
    }
}
