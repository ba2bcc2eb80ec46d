package net.minecraft.world.level.levelgen.structure;

/** Stand-in for the game's Structure: only the type structure tags are keyed by. */
public abstract class Structure {
}
