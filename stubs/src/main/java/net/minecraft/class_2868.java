package net.minecraft;

/** Stand-in for Minecraft's UpdateSelectedSlotC2SPacket: the hotbar slot that the client selects. */
public record class_2868(int slot) implements class_2596 {
    @Override
    public String toString() {
        return "slot " + slot;
    }
}
