package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Stand-in for the game's BlockState: the one state of a block, answering from the block's kind. */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean m_60795_() {
        return this.block.getKind() == Block.Kind.AIR;
    }

    public boolean m_60713_(Block other) {
        return this.block == other;
    }

    public float m_60800_(BlockGetter level, BlockPos pos) {
        return this.block.getDestroySpeed();
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return blocksMotion() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    /** Every solid block here is a full cube, so each of its faces is sturdy. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return blocksMotion();
    }

    public boolean blocksMotion() {
        return this.block.getKind() == Block.Kind.SOLID;
    }

    public FluidState getFluidState() {
        return this.block.getKind() == Block.Kind.LIQUID ? FluidState.LIQUID : FluidState.EMPTY;
    }

    @Override
    public String toString() {
        return "BlockState{" + this.block.getId() + "}";
    }
}
