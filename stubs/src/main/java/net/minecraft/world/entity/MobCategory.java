package net.minecraft.world.entity;

/**
 * Stand-in for the game's MobCategory: the spawn category an entity type is built with.
 */
public enum MobCategory {
    MONSTER,
    MISC
}
