package net.minecraft.world;

/**
 * Stand-in for the game's InteractionResult: outcome of using an item or interacting.
 */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;
}
