package net.minecraft.world.entity;

/** Stand-in for the game's MoverType: what caused a move (only SELF is used). */
public enum MoverType {
    SELF
}
