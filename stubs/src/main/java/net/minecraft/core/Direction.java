package net.minecraft.core;

/** Stand-in for the game's Direction: a block face (the one the mod names). */
public enum Direction {
    UP
}
