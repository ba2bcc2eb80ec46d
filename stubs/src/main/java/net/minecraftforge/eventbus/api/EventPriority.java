package net.minecraftforge.eventbus.api;

/**
 * Stand-in for the game's EventPriority: listeners run from HIGHEST down to LOWEST.
 */
public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
