package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for the game's BlockGetter: anything blocks can be read from, with its lowest build height. */
public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    int m_141937_();
}
