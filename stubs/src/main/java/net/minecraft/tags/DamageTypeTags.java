package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** Stand-in for the game's DamageTypeTags: the damage-type tags the mod checks. */
public interface DamageTypeTags {
    /** bypasses_invulnerability. */
    TagKey<DamageType> f_268738_ = TagKey.m_203882_(
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "damage_type")),
            new ResourceLocation("minecraft", "bypasses_invulnerability"));
}
