/*
 * A motionless hostile entity that serves as a boss's rose weak point: each server tick it pins
 * itself to the owning boss's rose anchor, shows a pulse every 4 ticks and discards itself once
 * the boss is missing, dead or out of rose phase. Its health is three petals of 24 each, and
 * petals remaining is health divided by 24, rounded up. Only damage traceable to a player hurts
 * it; after each successful hit it tells the boss about damage dealt, broken petals or its
 * destruction, the last at most once per instance. applyBodyPressure feeds player damage through
 * the same petal and destruction reporting but skips the weak-point hit report.
 */
package com.alrevio.tubagaoren.entity;

import com.alrevio.tubagaoren.particle.EarthEffectEmitter;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class EarthRoseEntity extends Monster {

    /**
     * Health of a single petal; the rose has three petals.
     */
    public static final float HEALTH_PER_PETAL = 24.0F;

    /**
     * Null until bindTo or a load sets it; the boss is looked up by this UUID on every use instead
     * of being held as a reference.
     */
    private UUID ownerBossUuid;
    /**
     * Makes onRoseDestroyed fire once; it is not saved.
     */
    private boolean destructionNotified;

    public EarthRoseEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
        this.m_20242_(true);
        this.m_21530_();
        this.m_146915_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Max health is 3 petals, 72.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, HEALTH_PER_PETAL * 3.0F)
                .m_22268_(Attributes.f_22284_, 5.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22277_, 1.0);
    }

    public void bindTo(TubaGaorenEntity boss, int petalsRemaining) {
        this.ownerBossUuid = boss.m_20148_();
        // Health is petals times 24, capped at max and floored at 1; for example 2 petals gives
        // 48, and 0 gives 1 so the rose still starts alive.
        this.m_21153_(Math.max(
                1.0F,
                Math.min(m_21233_(), petalsRemaining * HEALTH_PER_PETAL)
        ));
        this.m_146915_(true);
        snapToOwner(boss);
    }

    public int getSlot() {
        return 0;
    }

    public int getPetalsRemaining() {
        // Rounding up means a petal counts as broken only once its whole 24 is gone: 72 gives 3,
        // 47.9 gives 2 (ceil of 1.996), 24 gives 1, 0 gives 0.
        return Math.max(0, Math.min(3, (int) Math.ceil(m_21223_() / HEALTH_PER_PETAL)));
    }

    public @Nullable TubaGaorenEntity getOwnerBoss() {
        // Null on the client, or when no entity with that UUID is found or it is not a
        // TubaGaorenEntity.
        if (ownerBossUuid == null || !(m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        return serverLevel.m_8791_(ownerBossUuid) instanceof TubaGaorenEntity boss
                ? boss
                : null;
    }

    /**
     * Empty, so the rose has no goals.
     */
    @Override
    protected void m_8099_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Motion is zeroed every tick so nothing moves it between snaps to the anchor.
        m_20256_(Vec3.f_82478_);
        m_146915_(true);

        if (m_9236_().f_46443_) {
            return;
        }

        TubaGaorenEntity boss = getOwnerBoss();

        if (boss == null || !boss.m_6084_() || !boss.isRosePhaseActive()) {
            m_146870_();
            return;
        }

        snapToOwner(boss);

        if (f_19797_ % 4 == 0 && m_9236_() instanceof ServerLevel serverLevel) {
            // The last argument is the number of broken petals, 0 to 3.
            EarthEffectEmitter.roseWeakPointPulse(
                    serverLevel,
                    m_20182_().m_82520_(0.0, 0.45, 0.0),
                    Math.max(0, 3 - getPetalsRemaining())
            );
        }
    }

    private void snapToOwner(TubaGaorenEntity boss) {
        Vec3 anchor = boss.getRoseAnchor();

        m_7678_(
                anchor.f_82479_,
                anchor.f_82480_,
                anchor.f_82481_,
                boss.m_146908_(),
                0.0F
        );
    }

    /**
     * Calls the superclass hurt directly, skipping this class's override, so no onRoseWeakPointHit
     * is sent; returns false for a null player, damage of 0 or less, or a dead rose.
     */
    public boolean applyBodyPressure(ServerPlayer player, float damage) {
        if (player == null || damage <= 0.0F || !m_6084_()) {
            return false;
        }

        int before = getPetalsRemaining();
        TubaGaorenEntity boss = getOwnerBoss();

        boolean hurt = super.m_6469_(
                m_269291_().m_269075_(player),
                damage
        );

        if (!hurt) {
            return false;
        }

        // While still alive a drop in petal count is reported with before and after values; once
        // dead the destruction is reported instead, and only once.
        if (boss != null && m_6084_()) {
            int after = getPetalsRemaining();

            if (after < before) {
                boss.onRosePetalBroken(before, after, player);
            }
        } else if (boss != null && !destructionNotified) {
            destructionNotified = true;
            boss.onRoseDestroyed(this, player);
        }

        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage that cannot be traced to a player is refused entirely.
        ServerPlayer attacker = resolvePlayerAttacker(source);

        if (attacker == null || amount <= 0.0F) {
            return false;
        }

        int before = getPetalsRemaining();
        float healthBefore = m_21223_();
        TubaGaorenEntity boss = getOwnerBoss();

        boolean hurt = super.m_6469_(source, amount);

        if (!hurt) {
            return false;
        }

        // Health actually lost, clamped at 0; for example health 10 and amount 25 give health 0
        // and applied damage 10.
        float appliedDamage = Math.max(0.0F, healthBefore - Math.max(0.0F, m_21223_()));

        if (boss != null && appliedDamage > 0.0F) {
            boss.onRoseWeakPointHit(attacker, appliedDamage);
        }

        if (boss != null && m_6084_()) {
            int after = getPetalsRemaining();

            if (after < before) {
                boss.onRosePetalBroken(before, after, attacker);
            }
        } else if (boss != null && !destructionNotified) {
            destructionNotified = true;
            boss.onRoseDestroyed(this, attacker);
        }

        return true;
    }

    /**
     * Checks the causing entity first, then the direct entity, then a projectile's owner.
     */
    private static @Nullable ServerPlayer resolvePlayerAttacker(DamageSource source) {
        if (source.m_7639_() instanceof ServerPlayer attacker) {
            return attacker;
        }

        Entity direct = source.m_7640_();

        if (direct instanceof ServerPlayer directPlayer) {
            return directPlayer;
        }

        if (direct instanceof Projectile projectile
                && projectile.m_19749_() instanceof ServerPlayer projectilePlayer) {
            return projectilePlayer;
        }

        return null;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // The break sound and effect play on the server before the superclass runs its death
        // handling.
        if (!m_9236_().f_46443_ && m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_5594_(
                    null,
                    m_20183_(),
                    SoundEvents.f_11988_,
                    SoundSource.HOSTILE,
                    2.1F,
                    0.48F
            );
            EarthEffectEmitter.roseWeakPointBreak(
                    serverLevel,
                    m_20182_().m_82520_(0.0, 0.45, 0.0)
            );
        }

        super.m_6667_(source);
    }

    @Override
    public boolean m_6094_() {
        // Not pushable, pushes nothing and takes no fall damage, so only damage and anchor
        // snapping act on it.
        return false;
    }

    @Override
    protected void m_7324_(Entity entity) {
    }

    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);

        if (ownerBossUuid != null) {
            tag.m_128362_("OwnerBoss", ownerBossUuid);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);

        if (tag.m_128403_("OwnerBoss")) {
            ownerBossUuid = tag.m_128342_("OwnerBoss");
        }

        // Reapplies the constructor's flags after loading.
        m_20242_(true);
        m_146915_(true);
    }
}
