package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** Stand-in for the game's WorldBorder: the default square border centred on 0,0. */
public class WorldBorder {
    private static final double HALF_SIZE = 5.9999968E7 / 2.0;

    public boolean m_61937_(BlockPos pos) {
        return pos.m_123341_() + 1 > -HALF_SIZE && pos.m_123341_() < HALF_SIZE
                && pos.m_123343_() + 1 > -HALF_SIZE && pos.m_123343_() < HALF_SIZE;
    }
}
