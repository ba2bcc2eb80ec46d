package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Stand-in for the game's StructureTags: the structure tags the mod searches for. */
public interface StructureTags {
    /** village. */
    TagKey<Structure> f_215889_ = TagKey.m_203882_(
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "worldgen/structure")),
            new ResourceLocation("minecraft", "village"));
}
