package net.minecraft.world.entity;

/**
 * Stand-in for the game's EquipmentSlot: the two hand slots an item's modifiers and breaking refer to.
 */
public enum EquipmentSlot {
    MAINHAND,
    OFFHAND
}
