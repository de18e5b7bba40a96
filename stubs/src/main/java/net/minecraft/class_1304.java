package net.minecraft;

/** Stand-in for Minecraft's EquipmentSlot: the slot that the parts read. */
public enum class_1304 {
    field_6174
}
