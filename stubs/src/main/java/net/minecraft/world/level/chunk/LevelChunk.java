package net.minecraft.world.level.chunk;

/** Stand-in for the game's LevelChunk: the flat world is always loaded, so a chunk is only its coordinates. */
public class LevelChunk {
    public final int x;
    public final int z;

    public LevelChunk(int x, int z) {
        this.x = x;
        this.z = z;
    }
}
