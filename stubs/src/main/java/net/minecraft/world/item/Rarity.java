package net.minecraft.world.item;

/**
 * Stand-in for the game's Rarity: how rare an item is (the game colours its name by it).
 */
public enum Rarity {
    RARE,
    EPIC
}
