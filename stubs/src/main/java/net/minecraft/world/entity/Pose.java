package net.minecraft.world.entity;

/** Stand-in for the game's Pose: the entity's body pose; every entity here stands. */
public enum Pose {
    STANDING
}
