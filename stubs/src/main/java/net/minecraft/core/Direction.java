package net.minecraft.core;

/** Stand-in for the game's Direction: the six block faces. */
public enum Direction {
    DOWN,
    UP,
    NORTH,
    SOUTH,
    WEST,
    EAST
}
