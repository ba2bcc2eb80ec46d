package net.minecraft.world.level;

/**
 * Stand-in for the game's ServerLevelAccessor: the server level seen as a block reader (spawn rules read it).
 */
public interface ServerLevelAccessor extends BlockGetter {
}
