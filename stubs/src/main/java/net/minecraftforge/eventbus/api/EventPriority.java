package net.minecraftforge.eventbus.api;

/**
 * Stand-in for the game's EventPriority: listeners run from NORMAL down to LOWEST.
 */
public enum EventPriority {
    NORMAL,
    LOWEST
}
