package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Stand-in for the game's Monster: a hostile mob with the monster attribute set.
 */
public abstract class Monster extends PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** Living attributes plus follow range 16, attack knockback and attack damage. */
    public static AttributeSupplier.Builder m_33035_() {
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, Attributes.f_22276_.getDefaultValue())
                .m_22268_(Attributes.f_22278_, Attributes.f_22278_.getDefaultValue())
                .m_22268_(Attributes.f_22279_, Attributes.f_22279_.getDefaultValue())
                .m_22268_(Attributes.f_22284_, Attributes.f_22284_.getDefaultValue())
                .m_22268_(Attributes.f_22285_, Attributes.f_22285_.getDefaultValue())
                .m_22268_(Attributes.f_22277_, 16.0D)
                .m_22268_(Attributes.f_22282_, Attributes.f_22282_.getDefaultValue())
                .m_22268_(Attributes.f_22281_, Attributes.f_22281_.getDefaultValue());
    }

    /** The stand-in has no light levels or difficulty, so a monster may spawn wherever asked. */
    public static boolean m_219013_(EntityType<? extends Monster> type, ServerLevelAccessor level, MobSpawnType reason,
                                    BlockPos pos, RandomSource random) {
        return true;
    }
}
