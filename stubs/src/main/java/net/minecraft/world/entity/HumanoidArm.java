package net.minecraft.world.entity;

/**
 * Stand-in for the game's HumanoidArm: which arm is the main one.
 */
public enum HumanoidArm {
    LEFT,
    RIGHT
}
