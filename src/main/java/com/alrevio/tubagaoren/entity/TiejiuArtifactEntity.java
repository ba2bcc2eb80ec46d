/*
 * Moves a decorative companion entity alongside its TiejiuEntity owner and publishes a mode number
 * from 0 to 5 through synced data. Each update looks the owner up by the UUID stored in bind,
 * picks a goal point from the owner's attack state and attack tick, eases toward that point and
 * sets a spin. The lookup only succeeds in a ServerLevel, so the goal math only runs there; on any
 * other level the update stops after the owner check. If bind is never called, ownerUuid stays
 * null and the first update takes the same stop path. The UUID and mode are saved and loaded so
 * the link survives a reload.
 */
package com.alrevio.tubagaoren.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Presentation-only carrier for the summoned artifact. It never damages entities
 * and cannot be picked or pushed; it only follows its TiejiuEntity owner.
 */
public final class TiejiuArtifactEntity extends Entity {
    /**
     * Synced integer that starts at 0 and is overwritten each update: 0 for idle, then 1 to 5 in
     * switch order; it is also saved under "Mode".
     */
    private static final EntityDataAccessor<Integer> MODE =
        SynchedEntityData.m_135353_(TiejiuArtifactEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Set only by bind or by loading; while it is null, getOwner returns null.
     */
    private UUID ownerUuid;

    public TiejiuArtifactEntity(EntityType<? extends TiejiuArtifactEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(MODE, 0);
    }

    public void bind(TiejiuEntity owner) {
        this.ownerUuid = owner.m_20148_();
    }

    public TiejiuEntity getOwner() {
        // Returns null on any non-server level, and also when the entity found under the UUID is
        // not a TiejiuEntity.
        if (this.m_9236_() instanceof ServerLevel level && this.ownerUuid != null) {
            Entity entity = level.m_8791_(this.ownerUuid);
            return entity instanceof TiejiuEntity tiejiu ? tiejiu : null;
        }
        return null;
    }

    public int getMode() {
        return this.f_19804_.m_135370_(MODE);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Both flags are set again on every update, so the constructor values hold even if
        // something changes them between updates.
        this.f_19794_ = true;
        this.m_20242_(true);
        TiejiuEntity owner = this.getOwner();
        // The m_146870_ call is guarded by the level flag, but the return happens either way, so
        // no goal is computed without a usable owner.
        if (owner == null || !owner.m_6084_()) {
            if (!this.m_9236_().f_46443_) this.m_146870_();
            return;
        }

        TiejiuEntity.AttackState state = owner.getAttackState();
        int attackTick = owner.getAttackTick();
        // Without an m_5448_() the aim point is 10 units along the owner's m_20154_(); with one,
        // it is that entity raised by 0.56 of its m_20206_().
        Vec3 target = owner.m_5448_() == null
            ? owner.m_20182_().m_82549_(owner.m_20154_().m_82490_(10.0D))
            : owner.m_5448_().m_20182_().m_82520_(0.0D, owner.m_5448_().m_20206_() * 0.56D, 0.0D);
        Vec3 forward = owner.m_20154_();
        Vec3 horizontal = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
        // If flattening leaves a near-zero vector, +Z is used instead, so the next line never
        // scales a zero-length vector.
        if (horizontal.m_82556_() < 0.01D) horizontal = new Vec3(0.0D, 0.0D, 1.0D);
        horizontal = horizontal.m_82541_();
        // Perpendicular in the flat plane: for example, horizontal (0,0,1) gives right (-1,0,0).
        Vec3 right = new Vec3(-horizontal.f_82481_, 0.0D, horizontal.f_82479_);
        // Slow phase taken from the owner's f_19797_, so 20 counts advance it by 1.0.
        double clock = owner.f_19797_ * 0.05D;

        int mode;
        Vec3 goal;
        double lerp;
        switch (state) {
            case TRANSFORM -> {
                mode = 1;
                // reveal goes from 0 to 1 over 86 attack ticks, widening the orbit from 2.2 to
                // 6.7; at tick 43 the radius is 4.45.
                double reveal = Math.min(1.0D, attackTick / 86.0D);
                double radius = 2.2D + reveal * 4.5D;
                double angle = clock * 2.4D + attackTick * 0.035D;
                goal = owner.m_20182_().m_82520_(Math.cos(angle) * radius,
                    owner.m_20206_() * (0.45D + reveal * 0.22D) + Math.sin(angle * 2.0D) * (0.8D + reveal),
                    Math.sin(angle) * radius);
                lerp = 0.28D;
            }
            case STAR_SOIL_LANCE -> {
                mode = 2;
                double charge = Math.min(1.0D, attackTick / 30.0D);
                Vec3 sideGoal = owner.m_20182_()
                    .m_82549_(right.m_82490_(owner.getAxisSign() * 4.4D))
                    .m_82549_(horizontal.m_82490_(-0.7D))
                    .m_82520_(0.0D, owner.m_20206_() * 0.72D, 0.0D);
                // The lance point sits 4.5 units short of the aim point at tick 0 and 6.5 units
                // short at full charge.
                Vec3 lancePos = target.m_82546_(horizontal.m_82490_(4.5D + charge * 2.0D));
                double trembling = (1.0D - charge) * 0.8D;
                // The goal blends from the side point toward the lance point, at most 0.62 of the
                // way, while the shake shrinks from 0.8 to 0 as charge fills.
                goal = sideGoal.m_165921_(lancePos, charge * 0.62D)
                    .m_82549_(right.m_82490_(Math.sin(attackTick * 0.24D) * trembling))
                    .m_82520_(0.0D, Math.cos(attackTick * 0.19D) * trembling * 0.55D, 0.0D);
                // From attack tick 30 on, the charge is full and the artifact follows faster.
                lerp = attackTick > 29 ? 0.48D : 0.3D;
            }
            case ORBITAL_SCRIPTURE -> {
                mode = 3;
                // The radius shrinks by 0.018 per tick and bottoms out at 4.2 around tick 89, once
                // the 1.6 cap is reached.
                double radius = 5.8D - Math.min(1.6D, attackTick * 0.018D);
                double angle = clock + attackTick * 0.15D;
                goal = target.m_82520_(Math.cos(angle) * radius,
                    1.4D + Math.sin(angle * 2.0D) * 1.8D + Math.sin(attackTick * 0.11D) * 0.35D,
                    Math.sin(angle) * radius);
                lerp = 0.42D;
            }
            case DOMAIN_CRUSH -> {
                mode = 4;
                Vec3 center = owner.m_5448_() == null ? owner.m_20182_() : owner.m_5448_().m_20182_();
                double descend = Math.min(1.0D, attackTick / 48.0D);
                // Over 48 ticks the spiral closes from radius 2.6 to 0 and the height drops from
                // 10.5 to 8.3; at tick 24 these are 1.3 and 9.4.
                double radius = (1.0D - descend) * 2.6D;
                double angle = attackTick * 0.17D;
                goal = center.m_82520_(Math.cos(angle) * radius,
                    10.5D - descend * 2.2D + Math.sin(attackTick * 0.13D) * 0.38D,
                    Math.sin(angle) * radius);
                lerp = 0.36D;
            }
            case CALAMITY -> {
                mode = 5;
                Vec3 center = owner.m_5448_() == null ? owner.m_20182_() : owner.m_5448_().m_20182_();
                // Three phases: a tightening climb above the owner (radius 4.7 to 0.7, height +3.8
                // to +10.8), then a drop over the center from 20 to about 5.3, then a hover near
                // 4.2.
                if (attackTick < 72) {
                    double rise = Math.min(1.0D, attackTick / 62.0D);
                    double radius = 4.0D * (1.0D - rise) + 0.7D;
                    goal = owner.m_20182_().m_82520_(Math.cos(attackTick * 0.12D) * radius,
                        owner.m_20206_() + 3.8D + rise * 7.0D, Math.sin(attackTick * 0.12D) * radius);
                } else if (attackTick < 122) {
                    double descend = (attackTick - 72) / 50.0D;
                    goal = center.m_82520_(Math.sin(attackTick * 0.10D) * 0.55D,
                        20.0D - descend * 15.0D, Math.cos(attackTick * 0.10D) * 0.55D);
                } else {
                    goal = center.m_82520_(0.0D, 4.2D + Math.sin(attackTick * 0.22D) * 0.25D, 0.0D);
                }
                // The faster follow starts at tick 121, one tick before the hover phase.
                lerp = attackTick > 120 ? 0.56D : 0.3D;
            }
            default -> {
                mode = 0;
                // getAxisSign chooses the side: the artifact sits about 4 units to the right or
                // left, slightly behind the owner, and bobs around 0.65 of its m_20206_().
                double orbit = owner.getAxisSign() * (4.0D + Math.sin(clock * 0.7D) * 0.35D);
                double forwardPush = -0.85D + Math.sin(clock * 0.52D) * 0.45D;
                double hover = owner.m_20206_() * 0.65D + Math.sin(clock * 1.65D) * 0.52D
                    + Math.sin(clock * 0.43D + 1.2D) * 0.18D;
                goal = owner.m_20182_().m_82549_(right.m_82490_(orbit))
                    .m_82549_(horizontal.m_82490_(forwardPush)).m_82520_(0.0D, hover, 0.0D)
                    .m_82549_(right.m_82490_(Math.cos(clock * 2.2D) * 0.26D))
                    .m_82549_(horizontal.m_82490_(Math.sin(clock * 2.2D) * 0.22D));
                lerp = 0.24D;
            }
        }

        this.f_19804_.m_135381_(MODE, mode);
        // Ease toward the goal each tick instead of snapping to it.
        Vec3 old = this.m_20182_();
        // Each update covers the lerp fraction of the remaining gap; with lerp 0.24 and a gap of
        // 10, it moves 2.4 and 7.6 remain.
        Vec3 next = old.m_165921_(goal, lerp);
        this.m_20256_(next.m_82546_(old));
        this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        // Modes 4 and 5 spin at 5.4 degrees per owner count; all other modes spin at 3.2.
        double degreesPerTick = mode >= 4 ? 5.4D : 3.2D;
        this.m_146922_(owner.m_146908_() + (float) (owner.f_19797_ * degreesPerTick));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // The owner is read only when present; an entity loaded without one finds no owner on its
        // first update.
        if (tag.m_128403_("Owner")) this.ownerUuid = tag.m_128342_("Owner");
        this.f_19804_.m_135381_(MODE, tag.m_128451_("Mode"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // An unbound entity saves no Owner key, only its mode.
        if (this.ownerUuid != null) tag.m_128362_("Owner", this.ownerUuid);
        tag.m_128405_("Mode", this.getMode());
    }

    @Override
    public boolean m_6087_() { return false; }

    @Override
    public boolean m_6097_() { return false; }
}
