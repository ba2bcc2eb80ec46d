package net.minecraft.world.level.block.entity;

/**
 * Stand-in for the game's BlockEntity: only a type; the flat world has none unless one is put with
 * Level.setBlockEntity.
 */
public class BlockEntity {
}
