package net.minecraft.world.level.chunk;

/** Stand-in for the game's LevelChunk: the flat world is always loaded, so a chunk holds nothing. */
public class LevelChunk {
}
