package net.minecraft.world.level.levelgen;

/**
 * Stand-in for the game's Heightmap: only the types; Level.m_5452_ answers from the blocks.
 */
public class Heightmap {
    public enum Types { WORLD_SURFACE, MOTION_BLOCKING_NO_LEAVES, OCEAN_FLOOR }
}
