package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for the game's Block: an id, a destroy speed and how it collides; one default state. */
public class Block {
    /** How a block occupies its cell. */
    public enum Kind { AIR, SOLID, LIQUID }

    private final String id;
    private final float destroySpeed;
    private final Kind kind;
    private final BlockState defaultState;

    public Block(String id, float destroySpeed, Kind kind) {
        this.id = id;
        this.destroySpeed = destroySpeed;
        this.kind = kind;
        this.defaultState = new BlockState(this);
    }

    public BlockState m_49966_() {
        return this.defaultState;
    }

    public String getId() {
        return this.id;
    }

    public float getDestroySpeed() {
        return this.destroySpeed;
    }

    public Kind getKind() {
        return this.kind;
    }

    @Override
    public String toString() {
        return "Block{" + this.id + "}";
    }
}
