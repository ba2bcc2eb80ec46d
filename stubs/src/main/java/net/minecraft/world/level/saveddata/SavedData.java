package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/**
 * Stand-in for the game's SavedData: world data that writes itself to a CompoundTag (marking it dirty is accepted
 * and not kept: the stand-in's saveAll writes every entry).
 */
public abstract class SavedData {
    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
    }
}
