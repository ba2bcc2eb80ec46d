package net.minecraft.world.item;

/**
 * Stand-in for the game's UseAnim: how a held item is posed while in use.
 */
public enum UseAnim {
    NONE,
    SPEAR
}
