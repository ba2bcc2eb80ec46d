package net.minecraftforge.api.distmarker;

/**
 * Stand-in for the game's Dist: which physical side runs (always CLIENT here, with an integrated server).
 */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
