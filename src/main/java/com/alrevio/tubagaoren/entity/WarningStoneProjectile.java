/*
 * Flies a thrown stone that damages and knocks back the entity it strikes. On any impact, or once
 * it has existed for MAX_LIFETIME updates, it bursts into particles with a sound and is removed.
 * Both the impact path and the lifetime path go through shatter, which acts only in a ServerLevel.
 */
package com.alrevio.tubagaoren.entity;

import com.alrevio.tubagaoren.registry.ModEntities;
import com.alrevio.tubagaoren.registry.ModParticles;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class WarningStoneProjectile extends ThrowableItemProjectile {
    /**
     * Measured against the projectile's own f_19797_; at 80 it shatters where it is, with no hit
     * point.
     */
    private static final int MAX_LIFETIME = 80;

    public WarningStoneProjectile(EntityType<? extends WarningStoneProjectile> type, Level level) {
        super(type, level);
    }

    public WarningStoneProjectile(Level level, LivingEntity owner) {
        // Uses the registered WARNING_STONE type, so callers only supply the level and the
        // thrower.
        super(ModEntities.WARNING_STONE.get(), owner, level);
    }

    @Override
    protected Item m_7881_() { return Items.f_41905_; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_ && this.f_19797_ >= MAX_LIFETIME) {
            this.shatter(null);
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        Entity target = hit.m_82443_();
        Entity owner = this.m_19749_();
        // The thrower is never hit; players for whom m_7500_() or m_5833_() is true are also
        // skipped.
        if (target == owner || target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return;
        }
        // Knockback applies only when m_6469_ accepts the 5.0 damage.
        if (target.m_6469_(this.m_269291_().m_269390_(this, owner), 5.0F)) {
            Vec3 away = target.m_20182_().m_82546_(owner == null ? this.m_20182_() : owner.m_20182_());
            // x and z are divided by this length, floored at 0.2 so that near-zero distances
            // cannot inflate the push; with x=3, z=4 and length 5, the push is (0.51, 0.22, 0.68).
            double length = Math.max(0.2D, away.m_165924_());
            target.m_5997_(away.f_82479_ / length * 0.85D, 0.22D, away.f_82481_ / length * 0.85D);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            this.shatter(result.m_82450_());
        }
    }

    private void shatter(Vec3 hit) {
        // Leaving when m_213877_() is true keeps a second call (impact plus lifetime in the same
        // update) from repeating the burst.
        if (!(this.m_9236_() instanceof ServerLevel level) || this.m_213877_()) return;
        Vec3 at = hit == null ? this.m_20182_() : hit;
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()),
            at.f_82479_, at.f_82480_, at.f_82481_, 18, 0.38D, 0.38D, 0.38D, 0.12D);
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), at.f_82479_, at.f_82480_, at.f_82481_,
            5, 0.30D, 0.30D, 0.30D, 0.08D);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12442_, SoundSource.HOSTILE,
            1.0F, 0.78F + this.f_19796_.m_188501_() * 0.18F);
        this.m_146870_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet lets the client create this entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
