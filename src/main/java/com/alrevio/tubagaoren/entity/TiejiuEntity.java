/*
 * Drives a two-phase boss monster whose server-side tick counts down cooldowns, feeds a combat
 * memory, starts or ends combat from target validity, and then advances either a transformation
 * ritual or the current move's tick script. Moves are started through tryAttack or forceAttack and
 * advanced by tickAttack, which dispatches on the synced attack state and ends the move when its
 * tick reaches the state's duration. Phase, attack id, attack tick, combat and transform flags and
 * the lateral axis live in synced entity data, while cooldowns, target locks and per-move stats
 * are plain fields, most of them written to saved data. When health reaches half of maximum, a
 * 132-tick ritual switches to phase two at its tick 72, making the body hover and spawning a
 * companion artifact entity. The damage override shapes incoming amounts so the ritual always
 * starts, and shared helpers compute arc, sphere and ring hit areas, craters and particle effects.
 */
package com.alrevio.tubagaoren.entity;

import com.alrevio.tubagaoren.entity.ai.TiejiuCombatGoal;
import com.alrevio.tubagaoren.entity.ai.TiejiuCombatMemory;
import com.alrevio.tubagaoren.particle.EarthEffectEmitter;
import com.alrevio.tubagaoren.registry.ModEntities;
import com.alrevio.tubagaoren.registry.ModParticles;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TiejiuEntity extends Monster {
    /**
     * Phase number, 1 or 2; loading clamps it to that range and isSecondForm treats any value of 2
     * or more as the second form.
     */
    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.m_135353_(TiejiuEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Holds an AttackState id rather than the enum, and is read back through byId, so an unknown
     * id becomes IDLE.
     */
    private static final EntityDataAccessor<Integer> ATTACK = SynchedEntityData.m_135353_(TiejiuEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Ticks elapsed in the current move; tickAttack raises it by one per tick until the state's
     * duration is reached, and during the ritual it mirrors TRANSFORM_TICK.
     */
    private static final EntityDataAccessor<Integer> ATTACK_TICK = SynchedEntityData.m_135353_(TiejiuEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Combat flag: it gates target upkeep and tickAttack in the tick method and, together with
     * TRANSFORMING, shows the boss bar.
     */
    private static final EntityDataAccessor<Boolean> COMBAT = SynchedEntityData.m_135353_(TiejiuEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> TRANSFORMING = SynchedEntityData.m_135353_(TiejiuEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Counts the ritual from 0; when the ritual finishes it is left at TRANSFORM_DURATION, so
     * getTransformProgress stays at 1 afterwards.
     */
    private static final EntityDataAccessor<Integer> TRANSFORM_TICK = SynchedEntityData.m_135353_(TiejiuEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Sign source for sideways offsets: getAxisSign reads any value of 0 or more as +1 and
     * anything negative as -1, so the default 0 means +1.
     */
    private static final EntityDataAccessor<Integer> AXIS = SynchedEntityData.m_135353_(TiejiuEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Shared by the TRANSFORM enum entry, the ritual's end check and the progress fraction, so
     * changing it lengthens all three together.
     */
    public static final int TRANSFORM_DURATION = 132;
    /**
     * Fraction of maximum health at which the ritual starts; with a maximum of 1280 the threshold
     * is 640.
     */
    public static final float PHASE_TWO_THRESHOLD = 0.5F;

    /**
     * Boss bar whose progress, visibility and colour updateBossBar rewrites every server tick;
     * players are added and removed through the two tracking overrides.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(Component.m_237115_("entity.tubagaoren.tiejiu"), BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * Fed every server tick, on every hit taken from a living attacker, and at the start and end
     * of each move.
     */
    private final TiejiuCombatMemory memory = new TiejiuCombatMemory();
    /**
     * Cleared at each move start and appended by hitLiving on every landed hit, so a victim struck
     * on several ticks of one move appears more than once.
     */
    private final List<UUID> hitVictims = new ArrayList<>();
    /**
     * Id of the spawned artifact, saved and reloaded; ensureArtifact spawns a new one whenever
     * this id no longer resolves to a live artifact.
     */
    private UUID artifactUuid;
    /**
     * Id of the last valid target, refreshed on each combat tick with a valid target and used by
     * reacquireTarget to get that same entity back first.
     */
    private UUID lockedTarget;
    /**
     * Ticks before tryAttack accepts a new move; set to 8 or 13 when a move ends and to 28 when
     * the ritual ends.
     */
    private int attackCooldown;
    /**
     * Consecutive combat ticks without a valid target; combat ends once it passes 100.
     */
    private int noTargetTicks;
    /**
     * Set to 620 when CALAMITY begins and counted down each tick; only exposed through the getter
     * here.
     */
    private int ultimateCooldown;
    /**
     * Blocks switchAxis for 4 ticks after each flip, so two flips requested on nearby ticks
     * collapse into one.
     */
    private int axisSwitchCooldown;
    /**
     * Damage taken since the current move began, counted before any reduction; reset in
     * forceAttack and reported by finishMove.
     */
    private float moveDamageTaken;
    /**
     * Becomes true once any hit in the current move lands on a player; reset in forceAttack and
     * reported by finishMove.
     */
    private boolean moveHitPlayer;
    /**
     * Target position predicted when a move starts; it stays at the origin until the first move
     * that starts with a target, and it is not saved.
     */
    private Vec3 lockedAttackPoint = Vec3.f_82478_;
    private Vec3 returnPoint = Vec3.f_82478_;

    public TiejiuEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Runs for every instance, whether newly spawned or created before loading saved data.
        this.f_21364_ = 400;
        m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Extends the base monster attribute set; the health threshold, boss bar progress and
        // damage clamps all read the resulting maximum health.
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 1280.0)
            .m_22268_(Attributes.f_22284_, 24.0)
            .m_22268_(Attributes.f_22285_, 12.0)
            .m_22268_(Attributes.f_22281_, 28.0)
            .m_22268_(Attributes.f_22282_, 4.0)
            .m_22268_(Attributes.f_22279_, 0.32)
            .m_22268_(Attributes.f_22277_, 96.0)
            .m_22268_(Attributes.f_22278_, 0.92);
    }

    @Override
    protected void m_8097_() {
        // Each accessor declared above must get its default here before any get or set: phase 1,
        // IDLE, tick 0, no combat, no ritual and axis 0 (read as +1).
        super.m_8097_();
        this.f_19804_.m_135372_(PHASE, 1);
        this.f_19804_.m_135372_(ATTACK, AttackState.IDLE.id);
        this.f_19804_.m_135372_(ATTACK_TICK, 0);
        this.f_19804_.m_135372_(COMBAT, false);
        this.f_19804_.m_135372_(TRANSFORMING, false);
        this.f_19804_.m_135372_(TRANSFORM_TICK, 0);
        this.f_19804_.m_135372_(AXIS, 0);
    }

    @Override
    protected void m_8099_() {
        // The custom combat goal sits just under floating, so the look goals at priorities 7 and 8
        // only act when it is not running.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new TiejiuCombatGoal(this));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 48.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Target selection applies the same creative and spectator exclusion as isValidTarget, so
        // a chosen player target is not dropped again on the next tick.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true,
            living -> living instanceof Player player && !player.m_7500_() && !player.m_5833_()));
    }

    @Override
    public void m_8119_() {
        // Everything after the client check runs only on the server, so the synced values below
        // are only ever written there.
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        ServerLevel level = (ServerLevel) this.m_9236_();
        // Cooldowns drop by one per server tick before any new move can be chosen in this tick.
        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        }
        if (this.ultimateCooldown > 0) {
            this.ultimateCooldown--;
        }
        if (this.axisSwitchCooldown > 0) {
            this.axisSwitchCooldown--;
        }
        this.memory.tick(this, this.m_5448_());

        // Out of combat, keeps a current valid target or falls back to the nearest player within
        // 22 blocks, and begins combat if either qualifies.
        if (!this.isCombatActive()) {
            LivingEntity candidate = this.m_5448_();
            if (!isValidTarget(candidate)) {
                candidate = level.m_45930_(this, 22.0);
            }
            if (isValidTarget(candidate)) {
                beginCombat(candidate);
            }
        }

        // Runs every tick but returns at once in phase one, so the artifact only exists while
        // transforming or in phase two.
        ensureArtifact(level);

        // Starts the ritual whenever health sits at or below half in phase one, even if the damage
        // override did not already start it.
        if (!this.isSecondForm() && !this.isTransforming() && this.m_21223_() <= this.m_21233_() * PHASE_TWO_THRESHOLD) {
            beginTransformation(level);
        }

        // While transforming, movement, target upkeep and move ticking are skipped; the boss bar
        // is still refreshed before returning.
        if (this.isTransforming()) {
            tickTransformation(level);
            updateBossBar();
            return;
        }

        if (this.isSecondForm()) {
            tickSecondFormHover(level);
        }

        // In combat, tries to restore a lost target first; only when that also fails does the
        // no-target counter grow, and combat ends on the 101st such tick in a row.
        if (this.isCombatActive()) {
            if (!isValidTarget(this.m_5448_())) {
                reacquireTarget(level);
            }
            if (!isValidTarget(this.m_5448_())) {
                this.noTargetTicks++;
                if (this.noTargetTicks > 100) {
                    endCombat();
                }
            } else {
                this.noTargetTicks = 0;
                // Refreshing the lock every valid tick means reacquireTarget restores the latest
                // target rather than the one combat began with.
                this.lockedTarget = this.m_5448_().m_20148_();
                tickAttack(level);
            }
        }
        updateBossBar();
    }

    private void updateBossBar() {
        // Health fraction clamped to the 0 to 1 range, for example 640 of 1280 shows 0.5.
        this.bossEvent.m_142711_(Mth.m_14036_(this.m_21223_() / this.m_21233_(), 0.0F, 1.0F));
        this.bossEvent.m_8321_(this.isCombatActive() || this.isTransforming());
        // Purple from the start of the ritual onwards, yellow in phase one outside the ritual.
        this.bossEvent.m_6451_(this.isSecondForm() || this.isTransforming() ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.YELLOW);
    }

    private void reacquireTarget(ServerLevel level) {
        // Looks the locked id up in the server level first so the same entity is resumed; only if
        // that fails does it pick the nearest valid player within 96 blocks.
        if (this.lockedTarget != null) {
            Entity entity = level.m_8791_(this.lockedTarget);
            if (entity instanceof LivingEntity living && isValidTarget(living)) {
                this.m_6710_(living);
                return;
            }
        }
        Player nearest = level.m_45930_(this, 96.0);
        if (nearest != null && isValidTarget(nearest)) {
            this.m_6710_(nearest);
        }
    }

    private boolean isValidTarget(@Nullable LivingEntity target) {
        // Null or dead targets fail; players must also be neither creative nor spectator, while
        // other living entities only need to be alive.
        return target != null && target.m_6084_() && (!(target instanceof Player p) || (!p.m_7500_() && !p.m_5833_()));
    }

    public void beginCombat(LivingEntity target) {
        // Public entry that sets the combat flag, target, lock and boss bar; the OPENING move is
        // forced only when no move is running, so a call mid-move does not cut it short.
        if (!isValidTarget(target)) {
            return;
        }
        this.f_19804_.m_135381_(COMBAT, true);
        this.m_6710_(target);
        this.lockedTarget = target.m_20148_();
        this.bossEvent.m_8321_(true);
        if (this.getAttackState() == AttackState.IDLE) {
            forceAttack(AttackState.OPENING);
        }
    }

    private void endCombat() {
        // Clears combat, target and lock and returns to IDLE without calling finishMove, so the
        // interrupted move is not reported to memory.
        this.f_19804_.m_135381_(COMBAT, false);
        this.m_6710_(null);
        this.lockedTarget = null;
        setAttackState(AttackState.IDLE);
        setAttackTick(0);
        this.m_21573_().m_26573_();
        // Keeps 30% of horizontal speed and all vertical speed, so a boss leaving combat mid-lunge
        // slows instead of stopping dead.
        this.m_20256_(this.m_20184_().m_82542_(0.3, 1.0, 0.3));
        this.memory.reset(null);
        this.bossEvent.m_8321_(false);
    }

    public boolean tryAttack(AttackState state) {
        // Refuses IDLE, any request during the ritual, any request while a move is running, and
        // any request while attackCooldown is above zero.
        if (state == AttackState.IDLE || this.isTransforming() || this.getAttackState() != AttackState.IDLE || this.attackCooldown > 0) {
            return false;
        }
        // Phase gates from the enum: for example EARTH_PALM is refused once phase two starts, and
        // CALAMITY is refused in phase one.
        if (state.phaseTwoOnly && !this.isSecondForm()) {
            return false;
        }
        if (state.phaseOneOnly && this.isSecondForm()) {
            return false;
        }
        return forceAttack(state);
    }

    /**
     * Unlike tryAttack this ignores cooldown, phase gates and a running move; only IDLE is
     * refused.
     */
    public boolean forceAttack(AttackState state) {
        if (state == AttackState.IDLE) {
            return false;
        }
        AttackState previous = this.getAttackState();
        // A running move is closed first so memory still receives its hit and damage stats before
        // the counters are reset below.
        if (previous != AttackState.IDLE) {
            finishMove(previous);
        }
        setAttackState(state);
        setAttackTick(0);
        this.moveDamageTaken = 0.0F;
        this.moveHitPlayer = false;
        this.hitVictims.clear();
        this.memory.beginMove(state, this.f_19797_);
        LivingEntity target = this.m_5448_();
        if (target != null) {
            // Predicts where the target will be after the state's predictTicks; for
            // MOUNTAIN_THROW's 7 ticks, a target moving 0.2 blocks per tick along x is aimed 1.4
            // blocks ahead. With no target the previous point is kept.
            this.lockedAttackPoint = target.m_20182_().m_82549_(target.m_20184_().m_82490_(state.predictTicks));
            this.returnPoint = this.m_20182_();
        }
        // These four moves flip the lateral axis at their start, subject to the 4-tick axis
        // cooldown.
        if (state == AttackState.EARTH_PALM || state == AttackState.FAULT_DASH
            || state == AttackState.VOID_STEP || state == AttackState.ASCENSION_COMBO) {
            switchAxis();
        }
        return true;
    }

    private void finishMove(AttackState state) {
        // IDLE and TRANSFORM are never reported, so memory only sees real moves.
        if (state == AttackState.IDLE || state == AttackState.TRANSFORM) {
            return;
        }
        this.memory.endMove(state, this.f_19797_, this.moveHitPlayer, this.moveDamageTaken);
    }

    private void tickAttack(ServerLevel level) {
        AttackState state = this.getAttackState();
        // IDLE returns before the tick counter is touched, so an idle boss keeps attack tick 0.
        if (state == AttackState.IDLE) {
            return;
        }
        int tick = this.getAttackTick();
        switch (state) {
            case OPENING -> tickOpening(level, tick);
            case EARTH_PALM -> tickEarthPalm(level, tick);
            case FAULT_DASH -> tickFaultDash(level, tick);
            case MOUNTAIN_THROW -> tickMountainThrow(level, tick);
            case GRAVITY_SEAL -> tickGravitySeal(level, tick);
            case MERIDIAN_COMBO -> tickMeridianCombo(level, tick);
            case COUNTER_BREAK -> tickCounterBreak(level, tick);
            case VOID_STEP -> tickVoidStep(level, tick);
            case STAR_SOIL_LANCE -> tickStarSoilLance(level, tick);
            case ORBITAL_SCRIPTURE -> tickOrbitalScripture(level, tick);
            case DOMAIN_CRUSH -> tickDomainCrush(level, tick);
            case ASCENSION_COMBO -> tickAscensionCombo(level, tick);
            case CALAMITY -> tickCalamity(level, tick);
            // TRANSFORM falls here; during the ritual the tick method returns before tickAttack is
            // reached, and tickTransformation sets the attack tick itself.
            default -> {
            }
        }
        // If the handler left a different state in place, the old move's counter is not advanced
        // or closed here.
        if (this.getAttackState() != state) {
            return;
        }
        int next = tick + 1;
        // A move runs ticks 0 through duration minus one: OPENING with duration 50 runs ticks 0 to
        // 49, so a step scheduled at 50 or later would never fire.
        if (next >= state.duration) {
            finishMove(state);
            setAttackState(AttackState.IDLE);
            setAttackTick(0);
            // Shorter recovery in phase two, 8 ticks against 13 in phase one.
            this.attackCooldown = this.isSecondForm() ? 8 : 13;
        } else {
            setAttackTick(next);
        }
    }

    private void tickOpening(ServerLevel level, int tick) {
        // Keeps 22% of horizontal speed each tick, holding the boss almost in place through the
        // whole opening.
        stopHorizontal(0.22);
        faceTarget(7.0F);
        if (tick == 0) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12376_, SoundSource.HOSTILE, 3.2F, 0.50F);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_276532_, SoundSource.HOSTILE, 2.1F, 0.72F);
        }
        // Seals on even ticks from 4 to 30, at level 1 before tick 18 and level 2 from tick 18.
        if (tick >= 4 && tick <= 30 && (tick & 1) == 0) {
            EarthEffectEmitter.tiejiuMudraSeal(level, this, tick, tick < 18 ? 1 : 2);
        }
        if ((tick & 1) == 0) {
            EarthEffectEmitter.tiejiuMeridianBreath(level, this, tick);
        }
        // Every fourth tick a ring is drawn with radius 3.0 plus 0.1 per tick, for example 5.0
        // blocks at tick 20.
        if (tick % 4 == 0) {
            ringParticles(level, this.m_20182_(), 3.0 + tick * 0.10, Blocks.f_152550_.m_49966_());
        }
        if (tick == 28) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_215740_, SoundSource.HOSTILE, 2.8F, 0.62F);
        }
        if (tick == 34) {
            // Single radial hit at tick 34, 7 blocks around the boss for 12 damage, with the
            // vertical extent of the hit box fixed at 4.5.
            damageRadius(level, this.m_20182_(), 7.0, 12.0F, 1.1, false);
            EarthEffectEmitter.tiejiuCultivatorImpact(level, this.m_20182_(), horizontalLook(), 1);
        }
        if (tick == 40) {
            ringParticles(level, this.m_20182_(), 8.5, Blocks.f_220844_.m_49966_());
        }
    }

    private void tickEarthPalm(ServerLevel level, int tick) {
        // Turns up to 12 degrees per tick during the wind-up, then only 4, so the lunge direction
        // is mostly fixed once it starts.
        faceTarget(tick < 16 ? 12.0F : 4.0F);
        if (tick < 15) stopHorizontal(0.38);
        if (tick >= 4 && tick <= 14 && (tick & 1) == 0) {
            EarthEffectEmitter.tiejiuMudraSeal(level, this, tick, 1);
        }
        if (tick == 8) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12009_, SoundSource.HOSTILE, 1.8F, 0.62F);
        }

        // Lunge at tick 15: velocity is replaced by 0.96 along the facing plus 0.1 upward.
        if (tick == 15) {
            Vec3 forward = horizontalLook();
            this.m_20256_(forward.m_82490_(0.96).m_82520_(0.0, 0.10, 0.0));
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 2.0F, 0.62F);
        }
        // The arc hit is re-run on each of ticks 18 to 25; minDot 0.34 keeps targets within about
        // 70 degrees either side of the facing.
        if (tick >= 18 && tick <= 25) {
            damageArc(level, 5.4, 0.34, 30.0F, 2.4);
        }
        if (tick == 20) EarthEffectEmitter.tiejiuCultivatorImpact(level, this.m_20182_().m_82549_(horizontalLook().m_82490_(3.2)), horizontalLook(), 1);
        if (tick == 24) {
            directionalCrack(level, this.m_20182_().m_82549_(horizontalLook().m_82490_(2.0)), horizontalLook(), 10, 3);
            EarthEffectEmitter.tiejiuCultivatorImpact(level, this.m_20182_().m_82549_(horizontalLook().m_82490_(4.0)), horizontalLook(), 2);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.8F, 0.78F);
        }
        if (tick == 31) {
            ringParticles(level, this.m_20182_().m_82549_(horizontalLook().m_82490_(4.0)), 3.2, Blocks.f_152549_.m_49966_());
        }
        // After the strike window the boss keeps 52% of horizontal speed per tick, bleeding off
        // the lunge.
        if (tick > 25) stopHorizontal(0.52);
    }

    private void tickFaultDash(ServerLevel level, int tick) {
        faceTarget(tick < 12 ? 12.0F : 2.0F);
        if (tick < 11) stopHorizontal(0.30);
        if (tick == 11) {
            // The dash veers sideways by 0.42 toward the side picked by the current axis sign, on
            // top of 1.48 forward.
            Vec3 side = horizontalSide().m_82490_(getAxisSign() * 0.42);
            this.m_20256_(horizontalLook().m_82490_(1.48).m_82549_(side).m_82520_(0.0, 0.12, 0.0));
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12363_, SoundSource.HOSTILE, 2.4F, 1.32F);
        }
        if (tick >= 12 && tick <= 25) {
            // minDot of -0.05 admits a little more than the front half-plane, about 93 degrees
            // either side, on every tick from 12 to 25.
            damageArc(level, 5.8, -0.05, 25.0F, 2.7);
            if ((tick & 1) == 0) directionalCrack(level, this.m_20182_(), horizontalLook(), 4, 1);
        }
        if (tick == 26) {
            // Closing radial hit at tick 26, 5.5 blocks for 18 damage, followed by a wider crack.
            damageRadius(level, this.m_20182_(), 5.5, 18.0F, 1.4, false);
            directionalCrack(level, this.m_20182_(), horizontalLook(), 10, 3);
        }
        if (tick > 27) stopHorizontal(0.38);
    }

    private void tickMountainThrow(ServerLevel level, int tick) {
        stopHorizontal(0.28);
        faceTarget(10.0F);
        // Spiral drawn every fourth tick before tick 28, beside the boss's eye position and
        // rotating 0.28 radians per tick.
        if (tick < 28 && tick % 4 == 0) spiralParticles(level, this.m_146892_().m_82549_(horizontalSide().m_82490_(2.2)), 2.4, tick * 0.28);
        if (tick == 29) {
            Vec3 center = this.lockedAttackPoint;
            // Seven eruptions along the world x axis around the locked point, spaced 1.35 blocks
            // from -4.05 to +4.05, with z wobbled by a sine; damage rises from 18 to 25.2.
            for (int i = 0; i < 7; i++) {
                Vec3 p = center.m_82520_((i - 3) * 1.35, 0.0, Mth.m_14031_(i * 1.8F) * 1.4);
                erupt(level, p, 2.0, 18.0F + i * 1.2F, 1.0);
            }
        }
    }

    private void tickGravitySeal(ServerLevel level, int tick) {
        stopHorizontal(0.22);
        faceTarget(8.0F);
        // Charge rings on even ticks before 34, around the point fixed at move start, growing 0.09
        // blocks per tick from 2.5.
        if (tick < 34 && tick % 2 == 0) {
            ringParticles(level, this.lockedAttackPoint, 2.5 + tick * 0.09, Blocks.f_220844_.m_49966_());
        }
        // Pull window, ticks 16 to 52: each caught entity keeps 76% of its velocity, gains 0.1
        // toward the point and 0.08 downward, inside a box 8 wide and 5 tall in half-extents.
        if (tick >= 16 && tick <= 52) {
            AABB box = new AABB(this.lockedAttackPoint, this.lockedAttackPoint).m_82377_(8.0, 5.0, 8.0);
            for (LivingEntity living : level.m_6443_(LivingEntity.class, box, this::canDamage)) {
                Vec3 pull = this.lockedAttackPoint.m_82546_(living.m_20182_());
                // Entities within 0.1 blocks of the point are not pulled, since the direction
                // would be undefined.
                if (pull.m_82556_() > 0.01) {
                    living.m_20256_(living.m_20184_().m_82490_(0.76)
                        .m_82549_(pull.m_82541_().m_82490_(0.10))
                        .m_82520_(0.0, -0.08, 0.0));
                }
            }
        }
        if (tick == 54) {
            // Spherical hit because vertical is true, so the box reaches 8.2 blocks up and down
            // and victims also get 0.55 extra lift.
            damageAt(level, this.lockedAttackPoint, 8.2, 27.0F, 1.4, true);
            destroyDisc(level, BlockPos.m_274446_(this.lockedAttackPoint), 5, 2);
        }
    }

    private void tickMeridianCombo(ServerLevel level, int tick) {
        // Fast turning of 24 degrees per tick keeps each strike aimed while the boss keeps moving.
        faceTarget(tick < 48 ? 24.0F : 10.0F);
        int[] strikes = {10, 17, 25, 34, 44, 55};
        for (int i = 0; i < strikes.length; i++) {
            // Each of the six strike ticks flips the axis; the gaps of 7 ticks or more exceed the
            // 4-tick axis cooldown, so the side alternates every strike.
            if (tick == strikes[i]) {
                switchAxis();
                Vec3 forward = horizontalLook();
                Vec3 side = horizontalSide().m_82490_(getAxisSign() * (0.28 + i * 0.055));
                // Forward drive grows by 0.085 per strike from 0.72 (0.72, 0.805 up to 1.06 on the
                // fifth), with the sixth strike fixed at 1.25.
                double drive = i == strikes.length - 1 ? 1.25 : 0.72 + i * 0.085;
                this.m_20256_(forward.m_82490_(drive).m_82549_(side).m_82520_(0.0, i == 4 ? 0.28 : 0.02, 0.0));
                // Damage rises 3.4 per strike, from 15 to 32; crack width uses integer division,
                // so strikes 0 to 5 get widths 1, 1, 2, 2, 3, 3.
                float damage = 15.0F + i * 3.4F;
                damageArc(level, 5.1 + i * 0.08, 0.10, damage, 1.7 + i * 0.22);
                directionalCrack(level, this.m_20182_(), forward, 5 + i, 1 + i / 2);
                EarthEffectEmitter.tiejiuCultivatorImpact(level, this.m_20182_().m_82549_(forward.m_82490_(3.0)), forward, i == strikes.length - 1 ? 3 : 1);
                level.m_5594_(null, this.m_20183_(), i == strikes.length - 1 ? SoundEvents.f_11668_ : SoundEvents.f_12316_, SoundSource.HOSTILE, 1.6F + i * 0.08F, 0.72F + i * 0.06F);
            }
        }
        if (tick == 31 || tick == 49) EarthEffectEmitter.tiejiuMudraSeal(level, this, tick, 1);
        if (tick > 58) stopHorizontal(0.38);
    }

    private void tickCounterBreak(ServerLevel level, int tick) {
        // Holds almost still before the strike (18% kept) and brakes harder afterwards (50% kept).
        stopHorizontal(tick < 13 ? 0.18 : 0.50);
        faceTarget(28.0F);
        if (tick == 12) {
            LivingEntity target = this.m_5448_();
            // A mounted target is pulled off its mount and the mount is shoved sideways and up
            // before the boss relocates.
            if (target != null && target.m_20159_()) {
                Entity vehicle = target.m_20202_();
                target.m_8127_();
                if (vehicle != null) vehicle.m_20256_(horizontalSide().m_82490_(1.2).m_82520_(0.0, 0.45, 0.0));
            }
            // The landing spot is searched 3.4 blocks from the target, in the direction opposite
            // to the boss's facing; with no target it is searched from the boss's own position.
            Vec3 safe = safePositionNear(level, target == null ? this.m_20182_() : target.m_20182_(), horizontalLook().m_82490_(-1.0), 3.4);
            this.m_6021_(safe.f_82479_, safe.f_82480_, safe.f_82481_);
            damageRadius(level, this.m_20182_(), 5.5, 24.0F, 2.4, false);
            directionalCrack(level, this.m_20182_(), horizontalLook(), 9, 2);
        }
    }

    private void tickVoidStep(ServerLevel level, int tick) {
        // Gravity is turned off each tick of this move and is not turned back on when the move
        // ends.
        this.m_20242_(true);
        faceTarget(tick < 54 ? 38.0F : 12.0F);
        int[] steps = {8, 18, 29, 41, 54};
        for (int i = 0; i < steps.length; i++) {
            if (tick == steps[i]) {
                LivingEntity target = this.m_5448_();
                // With no target the loop stops, so the remaining step ticks only do their own
                // checks on later ticks.
                if (target == null) {
                    break;
                }
                switchAxis();
                Vec3 from = this.m_20182_();
                // Side distance grows 0.62 per step from 3.4 and the table shifts the point
                // forward or back; step 0 gives offsets 3.4 and -1.8, a search distance of about
                // 3.85 blocks.
                double sideDistance = 3.4 + i * 0.62;
                double foreDistance = switch (i) {
                    case 0 -> -1.8;
                    case 1 -> 1.6;
                    case 2 -> -2.4;
                    case 3 -> 0.8;
                    default -> 2.2;
                };
                Vec3 offset = horizontalSide().m_82490_(getAxisSign() * sideDistance)
                    .m_82549_(horizontalLook().m_82490_(foreDistance));
                // The offset is split into a unit direction and its horizontal length, so
                // safePositionNear starts its search exactly at the chosen offset.
                Vec3 safe = safePositionNear(level, target.m_20182_(), offset.m_82541_(), offset.m_165924_());
                EarthEffectEmitter.tiejiuVoidTrace(level, from, safe.m_82520_(0.0, 1.2, 0.0), i);
                trail(level, from, safe, i % 2 == 0 ? Blocks.f_152589_.m_49966_() : Blocks.f_152549_.m_49966_());
                // Lands 1.2 blocks above the returned point; in phase two that point already
                // includes the 2.8 hover height.
                this.m_6021_(safe.f_82479_, safe.f_82480_ + 1.2, safe.f_82481_);
                this.m_20256_(horizontalLook().m_82490_(0.50 + i * 0.05));
                // Arc damage right after each blink rises from 19 by 3.8 per step, with a nearly
                // half-plane arc of minDot 0.02.
                damageArc(level, 5.5, 0.02, 19.0F + i * 3.8F, 1.9 + i * 0.15);
                level.m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.8F, 1.15F + i * 0.05F);
            }
        }
        if (tick == 63) {
            damageRadius(level, this.m_20182_(), 5.0, 18.0F, 1.4, false);
            EarthEffectEmitter.tiejiuCultivatorImpact(level, this.m_20182_(), horizontalLook(), 2);
        }
        // After tick 58 horizontal speed decays to 48% per tick, ahead of the closing radial hit
        // at tick 63.
        if (tick > 58) stopHorizontal(0.48);
    }

    private void tickStarSoilLance(ServerLevel level, int tick) {
        stopHorizontal(0.24);
        faceTarget(12.0F);
        // Origin and aim are taken on every tick; the aim comes from the point locked at move
        // start, raised by one block.
        Vec3 artifact = artifactPosition();
        Vec3 aim = this.lockedAttackPoint.m_82520_(0.0, 1.0, 0.0);
        if (tick < 30) {
            if ((tick & 1) == 0) {
                trail(level, artifact, aim, Blocks.f_152490_.m_49966_());
                EarthEffectEmitter.tiejiuLanceCharge(level, artifact, aim, tick);
                EarthEffectEmitter.tiejiuMudraSeal(level, this, tick, tick < 16 ? 1 : 2);
            }
            if (tick == 12 || tick == 22) {
                level.m_5594_(null, this.m_20183_(), SoundEvents.f_276532_, SoundSource.HOSTILE, 2.0F, tick == 12 ? 0.62F : 0.88F);
            }
        }
        // Three bolts at ticks 31, 40 and 49, the second and third curving 1.15 blocks to either
        // side.
        if (tick == 31 || tick == 40 || tick == 49) {
            Vec3 origin = artifactPosition();
            // Falls back to the boss's facing when the artifact and aim coincide, so normalising
            // never sees a near-zero vector.
            Vec3 direction = aim.m_82546_(origin);
            if (direction.m_82556_() < 0.01) direction = horizontalLook();
            direction = direction.m_82541_();
            double lateral = tick == 31 ? 0.0 : tick == 40 ? 1.15 : -1.15;
            Vec3 side = new Vec3(-direction.f_82481_, 0.0, direction.f_82479_).m_82490_(lateral);
            // Fourteen points 1.28 blocks apart, about 18 blocks long; the sideways share grows by
            // i/14, so each bolt bends fully only at its tip. Even points erupt (seven per bolt),
            // every third point adds an impact.
            for (int i = 1; i <= 14; i++) {
                Vec3 point = origin.m_82549_(direction.m_82490_(i * 1.28)).m_82549_(side.m_82490_(i / 14.0));
                // Eruption damage rises by 0.22 per tick after 31: 11 for the first bolt, 12.98
                // for the second and 14.96 for the third.
                if (i % 2 == 0) erupt(level, point, 1.25, 11.0F + (tick - 31) * 0.22F, 0.52);
                if (i % 3 == 0) EarthEffectEmitter.tiejiuCultivatorImpact(level, point, direction, 1);
            }
            level.m_5594_(null, BlockPos.m_274446_(origin), SoundEvents.f_215771_, SoundSource.HOSTILE, 2.2F, 1.18F + (tick - 31) * 0.01F);
        }
    }

    private void tickOrbitalScripture(ServerLevel level, int tick) {
        stopHorizontal(0.30);
        faceTarget(9.0F);
        LivingEntity target = this.m_5448_();
        // The mandala follows the live target and only uses the locked point when there is no
        // target.
        Vec3 centre = target == null ? this.lockedAttackPoint : target.m_20182_();
        if (tick <= 70 && (tick & 1) == 0) {
            EarthEffectEmitter.tiejiuDomainMandala(level, centre, tick, Math.min(1.0F, tick / 24.0F), 6.2F);
            EarthEffectEmitter.tiejiuMudraSeal(level, this, tick, tick < 24 ? 1 : 2);
        }
        // The test is tick % 6, so beats fall on ticks 18, 24 and so on up to 66; beat is (tick -
        // 14) / 6, giving beats 0 to 8.
        if (tick >= 14 && tick <= 70 && tick % 6 == 0) {
            if (target == null) {
                // Returning here also skips the rest of the handler for this tick.
                return;
            }
            int beat = (tick - 14) / 6;
            double angle = tick * 0.51 + beat * 0.35;
            // Orbit radius shrinks by 0.11 per beat from 5.2 (4.32 at beat 8; the 1.4 cap is never
            // reached); the origin circles the target with a bobbing height.
            double radius = 5.2 - Math.min(1.4, beat * 0.11);
            Vec3 origin = target.m_20182_().m_82520_(Math.cos(angle) * radius, 1.4 + Math.sin(angle * 2.0) * 1.1, Math.sin(angle) * radius);
            Vec3 direction = target.m_20182_().m_82520_(0.0, 1.0, 0.0).m_82546_(origin).m_82541_();
            EarthEffectEmitter.tiejiuVoidTrace(level, origin, target.m_20182_().m_82520_(0.0, 1.0, 0.0), beat % 4);
            trail(level, origin, target.m_20182_().m_82520_(0.0, 1.0, 0.0), beat % 2 == 0 ? Blocks.f_50079_.m_49966_() : Blocks.f_152490_.m_49966_());
            // Each beat hits 2.1 blocks around a point 0.4 blocks from the target toward the orbit
            // origin, for 12 plus 0.8 per beat (12 to 18.4).
            damageAt(level, target.m_20182_().m_82549_(direction.m_82490_(-0.4)), 2.1, 12.0F + beat * 0.8F, 0.65, false);
        }
        if (tick == 74) {
            damageAt(level, centre, 5.2, 24.0F, 1.2, false);
            EarthEffectEmitter.tiejiuCultivatorImpact(level, centre, horizontalLook(), 2);
        }
    }

    private void tickDomainCrush(ServerLevel level, int tick) {
        stopHorizontal(0.16);
        faceTarget(7.0F);
        // Mandala growth reaches full size at tick 48.
        float progress = Math.min(1.0F, tick / 48.0F);
        if (tick <= 58 && (tick & 1) == 0) {
            EarthEffectEmitter.tiejiuDomainMandala(level, this.lockedAttackPoint, tick, progress, 11.5F);
            EarthEffectEmitter.tiejiuMudraSeal(level, this, tick, tick < 24 ? 2 : 3);
        }
        // Pull strength grows with the tick, from about 0.074 at tick 18 to about 0.138 at tick
        // 58, inside an 11.5 by 7 by 11.5 half-extent box.
        if (tick >= 18 && tick <= 58) {
            AABB box = new AABB(this.lockedAttackPoint, this.lockedAttackPoint).m_82377_(11.5, 7.0, 11.5);
            for (LivingEntity living : level.m_6443_(LivingEntity.class, box, this::canDamage)) {
                Vec3 pull = this.lockedAttackPoint.m_82546_(living.m_20182_());
                double strength = 0.045 + tick * 0.0016;
                if (pull.m_82556_() > 0.01) {
                    living.m_20256_(living.m_20184_().m_82490_(0.74)
                        .m_82549_(pull.m_82541_().m_82490_(strength))
                        .m_82520_(0.0, -0.075, 0.0));
                }
            }
        }
        if (tick == 60) {
            // The main slam is spherical, and the crater helper only breaks blocks when its game
            // rule allows it.
            damageAt(level, this.lockedAttackPoint, 11.5, 34.0F, 2.0, true);
            destroyDisc(level, BlockPos.m_274446_(this.lockedAttackPoint), 8, 3);
            EarthEffectEmitter.tiejiuCultivatorImpact(level, this.lockedAttackPoint, horizontalLook(), 3);
            level.m_5594_(null, BlockPos.m_274446_(this.lockedAttackPoint), SoundEvents.f_215771_, SoundSource.HOSTILE, 3.0F, 0.62F);
        }
        if (tick == 68) {
            // Follow-up ring at tick 68 hits only between 3.5 and 12.5 blocks out horizontally,
            // sparing those at the very centre.
            damageRing(level, this.lockedAttackPoint, 3.5, 12.5, 18.0F);
            ringParticles(level, this.lockedAttackPoint, 12.5, Blocks.f_152555_.m_49966_());
        }
    }

    private void tickAscensionCombo(ServerLevel level, int tick) {
        this.m_20242_(true);
        faceTarget(40.0F);
        int[] beats = {8, 17, 27, 38, 50};
        for (int i = 0; i < beats.length; i++) {
            if (tick == beats[i]) {
                LivingEntity target = this.m_5448_();
                if (target == null) {
                    return;
                }
                Vec3 from = this.m_20182_();
                Vec3 direction = target.m_20182_().m_82546_(this.m_20182_());
                Vec3 horizontal = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
                if (horizontal.m_82556_() < 0.01) horizontal = horizontalLook();
                double vertical = switch (i) {
                    case 0 -> 0.25;
                    case 1 -> 0.72;
                    case 2 -> -0.10;
                    case 3 -> 0.55;
                    default -> 0.10;
                };
                this.m_20256_(horizontal.m_82541_().m_82490_(1.20 + i * 0.08).m_82520_(0.0, vertical, 0.0));
                damageArc(level, 5.3, 0.02, 21.0F + i * 4.0F, 2.0 + i * 0.18);
                EarthEffectEmitter.tiejiuVoidTrace(level, from, this.m_20182_().m_82549_(horizontal.m_82541_().m_82490_(4.0)), i);
                EarthEffectEmitter.tiejiuCultivatorImpact(level, this.m_20182_().m_82549_(horizontal.m_82541_().m_82490_(3.0)), horizontal, i == beats.length - 1 ? 3 : 1);
            }
        }
        if (tick == 58) {
            LivingEntity target = this.m_5448_();
            Vec3 point = target == null ? this.m_20182_() : target.m_20182_().m_82520_(0.0, 9.0, 0.0);
            EarthEffectEmitter.tiejiuVoidTrace(level, this.m_20182_(), point, 4);
            this.m_6021_(point.f_82479_, point.f_82480_, point.f_82481_);
            this.m_20334_(0.0, -2.45, 0.0);
        }
        if (tick == 65) {
            damageRadius(level, this.m_20182_(), 9.0, 42.0F, 3.1, true);
            destroyDisc(level, this.m_20183_(), 7, 3);
            EarthEffectEmitter.tiejiuCultivatorImpact(level, this.m_20182_(), horizontalLook(), 4);
        }
    }

    private void tickCalamity(ServerLevel level, int tick) {
        this.m_20242_(true);
        stopHorizontal(0.10);
        faceTarget(6.0F);
        if (tick == 0) {
            // The ultimate cooldown is armed when the move starts, not when it ends.
            this.ultimateCooldown = 620;
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_215762_, SoundSource.HOSTILE, 3.6F, 0.48F);
        }
        // Build-up on even ticks up to 72; the script effect reaches full strength at tick 60.
        if (tick <= 72 && (tick & 1) == 0) {
            EarthEffectEmitter.tiejiuCalamityHeavenScript(level, this.lockedAttackPoint, tick, Math.min(1.0F, tick / 60.0F));
            EarthEffectEmitter.tiejiuMudraSeal(level, this, tick, tick < 26 ? 2 : 3);
            spiralParticles(level, artifactPosition(), 4.2 + tick * 0.07, tick * 0.29);
        }
        if (tick == 24 || tick == 48 || tick == 72) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12376_, SoundSource.HOSTILE, 2.8F, 0.52F + tick * 0.005F);
        }
        // Three ring pulses alternate mid, inner and outer zones: 3 to 8 blocks at tick 78, a full
        // 0 to 4 disc at 94 and 8 to 14 at 110. Damage grows 0.38 per tick after 78, giving 28,
        // 34.08 and 40.16.
        if (tick == 78 || tick == 94 || tick == 110) {
            double inner = tick == 78 ? 3.0 : tick == 94 ? 0.0 : 8.0;
            double outer = tick == 78 ? 8.0 : tick == 94 ? 4.0 : 14.0;
            damageRing(level, this.lockedAttackPoint, inner, outer, 28.0F + (tick - 78) * 0.38F);
            EarthEffectEmitter.tiejiuDomainMandala(level, this.lockedAttackPoint, tick, 1.0F, (float) outer);
            level.m_5594_(null, BlockPos.m_274446_(this.lockedAttackPoint), SoundEvents.f_11913_, SoundSource.HOSTILE, 2.5F, 0.70F + (tick - 78) * 0.006F);
        }
        if (tick == 128) {
            // Final spherical hit at tick 128, 14 blocks for 58 damage, with a crater of radius 11
            // and depth 4; the move itself lasts until tick 151.
            damageAt(level, this.lockedAttackPoint, 14.0, 58.0F, 3.8, true);
            destroyDisc(level, BlockPos.m_274446_(this.lockedAttackPoint), 11, 4);
            for (int i = 0; i < 5; i++) ringParticles(level, this.lockedAttackPoint, 3.5 + i * 3.0, Blocks.f_152589_.m_49966_());
            EarthEffectEmitter.tiejiuCultivatorImpact(level, this.lockedAttackPoint, horizontalLook(), 5);
            level.m_5594_(null, BlockPos.m_274446_(this.lockedAttackPoint), SoundEvents.f_215771_, SoundSource.HOSTILE, 4.0F, 0.42F);
        }
        if (tick == 138) EarthEffectEmitter.tiejiuDomainMandala(level, this.lockedAttackPoint, tick, 1.0F, 16.0F);
    }

    private void beginTransformation(ServerLevel level) {
        // Guarded so repeated calls from both the damage override and the tick health check start
        // the ritual only once.
        if (this.isSecondForm() || this.isTransforming()) {
            return;
        }
        this.f_19804_.m_135381_(TRANSFORMING, true);
        this.f_19804_.m_135381_(TRANSFORM_TICK, 0);
        // Setting TRANSFORM as the attack state without finishMove discards the interrupted move's
        // stats.
        setAttackState(AttackState.TRANSFORM);
        setAttackTick(0);
        this.m_21573_().m_26573_();
        this.m_20256_(Vec3.f_82478_);
        this.bossEvent.m_6451_(BossEvent.BossBarColor.PURPLE);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_215772_, SoundSource.HOSTILE, 4.0F, 0.48F);
    }

    private void tickTransformation(ServerLevel level) {
        int tick = this.getTransformTick();
        // The state and tick are re-written every ritual tick so the attack fields mirror the
        // ritual for anything reading them.
        setAttackState(AttackState.TRANSFORM);
        setAttackTick(tick);
        this.m_21573_().m_26573_();
        // Velocity is reduced to 12% horizontally and 18% vertically each tick, pinning the boss
        // during the ritual.
        this.m_20256_(this.m_20184_().m_82542_(0.12, 0.18, 0.12));

        if ((tick & 1) == 0) EarthEffectEmitter.tiejiuMeridianBreath(level, this, tick);
        double radius = 2.5 + tick * 0.082;
        if ((tick & 1) == 0) {
            ringParticles(level, this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.45, 0.0), radius,
                tick < 66 ? Blocks.f_152550_.m_49966_() : Blocks.f_152490_.m_49966_());
        }
        if (tick >= 42 && tick <= 92 && (tick & 1) == 0) {
            EarthEffectEmitter.tiejiuMudraSeal(level, this, tick, tick < 66 ? 1 : 3);
        }
        // Three shock pulses grow with the tick: radius 6.53, 8.4 and 10.27, damage 14.6, 19 and
        // 23.4, impact level 1, 2 and 3 via integer division by 24.
        if (tick == 18 || tick == 40 || tick == 62) {
            damageRadius(level, this.m_20182_(), 5.0 + tick * 0.085, 11.0F + tick * 0.20F, 1.25, false);
            EarthEffectEmitter.tiejiuCultivatorImpact(level, this.m_20182_(), horizontalLook(), 1 + tick / 24);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_144108_, SoundSource.HOSTILE, 3.6F, 0.54F + tick * 0.006F);
        }
        if (tick == 72) {
            // Phase two begins midway; the size refresh applies the smaller second-form dimensions
            // and the artifact is spawned at once.
            this.f_19804_.m_135381_(PHASE, 2);
            this.m_20242_(true);
            this.m_6210_();
            ensureArtifact(level);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11736_, SoundSource.HOSTILE, 4.0F, 0.70F);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_276532_, SoundSource.HOSTILE, 3.0F, 0.46F);
        }
        if (tick == 104) {
            damageRadius(level, this.m_20182_(), 11.0, 26.0F, 2.4, false);
            EarthEffectEmitter.tiejiuDomainMandala(level, this.m_20182_(), tick, 1.0F, 12.0F);
        }
        int next = tick + 1;
        // Ticks 0 to 131 run; on the last one the ritual flags clear, the attack state returns to
        // IDLE and a 28-tick cooldown delays the first phase-two move.
        if (next >= TRANSFORM_DURATION) {
            this.f_19804_.m_135381_(TRANSFORMING, false);
            this.f_19804_.m_135381_(TRANSFORM_TICK, TRANSFORM_DURATION);
            setAttackState(AttackState.IDLE);
            setAttackTick(0);
            this.m_20242_(true);
            this.attackCooldown = 28;
        } else {
            this.f_19804_.m_135381_(TRANSFORM_TICK, next);
        }
    }

    private void tickSecondFormHover(ServerLevel level) {
        // Runs before tickAttack in the same tick, so a move that sets velocity afterwards
        // overrides this hover motion for that tick.
        this.m_20242_(true);
        BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, this.m_20183_());
        double desired = ground.m_123342_() + 2.8;
        // Steers toward 2.8 blocks above the top solid block, at 8% of the gap per tick and capped
        // at 0.18; for a gap of 5 blocks, 0.4 is clamped to 0.18.
        double correction = Mth.m_14008_((desired - this.m_20186_()) * 0.08, -0.18, 0.18);
        Vec3 motion = this.m_20184_();
        // Keeps 94% horizontal and 72% vertical speed plus the correction and a small sine bob, so
        // the hover settles rather than bouncing.
        this.m_20334_(motion.f_82479_ * 0.94, motion.f_82480_ * 0.72 + correction + Math.sin(this.f_19797_ * 0.11) * 0.004, motion.f_82481_ * 0.94);
        // Clears accumulated fall distance each tick while hovering.
        this.f_19789_ = 0.0F;
        if ((this.f_19797_ & 1) == 0) {
            EarthEffectEmitter.tiejiuMeridianBreath(level, this, this.f_19797_);
        }
        if ((this.f_19797_ & 3) == 0) {
            level.m_8767_(ModParticles.EARTH_WISP.get(), this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                2, 0.8, 0.15, 0.8, 0.02);
        }
        if (this.getAttackState() == AttackState.IDLE && this.f_19797_ % 36 == 0) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_276532_, SoundSource.HOSTILE, 0.9F, 0.46F + this.f_19796_.m_188501_() * 0.08F);
        }
    }

    private void ensureArtifact(ServerLevel level) {
        if (!this.isSecondForm() && !this.isTransforming()) {
            return;
        }
        // A stored id that still resolves to a live artifact stops here, so at most one artifact
        // is spawned at a time by this path.
        if (this.artifactUuid != null) {
            Entity existing = level.m_8791_(this.artifactUuid);
            if (existing instanceof TiejiuArtifactEntity artifact && artifact.m_6084_()) {
                return;
            }
        }
        TiejiuArtifactEntity artifact = ModEntities.TIEJIU_ARTIFACT.get().m_20615_(level);
        if (artifact == null) {
            return;
        }
        artifact.bind(this);
        // Placed 3 blocks along world x at 65% of the boss's height, facing the boss's yaw.
        artifact.m_7678_(this.m_20185_() + 3.0, this.m_20186_() + this.m_20206_() * 0.65, this.m_20189_(), this.m_146908_(), 0.0F);
        // The id is only stored if the level accepts the entity, so a refused spawn is retried on
        // the next tick.
        if (level.m_7967_(artifact)) {
            this.artifactUuid = artifact.m_20148_();
        }
    }

    public Vec3 artifactPosition() {
        // Only the server level can resolve the id; elsewhere, or when the artifact is missing, a
        // point 3 blocks to the boss's side at 62% height is used instead.
        if (this.m_9236_() instanceof ServerLevel level && this.artifactUuid != null
            && level.m_8791_(this.artifactUuid) instanceof TiejiuArtifactEntity artifact) {
            return artifact.m_20182_();
        }
        return this.m_20182_().m_82549_(horizontalSide().m_82490_(3.0)).m_82520_(0.0, this.m_20206_() * 0.62, 0.0);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!this.m_6084_()) return false;
        // Only living attackers start combat and are recorded, and the recorded amount is the raw
        // one before any reduction below.
        LivingEntity attacker = source.m_7639_() instanceof LivingEntity living ? living : null;
        if (attacker != null && !this.m_9236_().f_46443_) {
            if (!this.isCombatActive()) {
                beginCombat(attacker);
            }
            this.memory.recordHitTaken(this, attacker, amount);
            this.moveDamageTaken += amount;
        }
        // Sources with the checked damage-type tag skip every adjustment below and go straight to
        // the inherited handling.
        if (!source.m_269533_(DamageTypeTags.f_268738_)) {
            if (this.isTransforming()) {
                // Damage while transforming is reduced and cannot skip the ritual.
                amount = Math.min(amount * 0.35F, Math.max(0.0F, this.m_21223_() - 1.0F));
                // With health at or below 1 the cap is 0, so the hit is reported as taken while no
                // damage is applied.
                if (amount <= 0.0F) return true;
            } else if (!this.isSecondForm()) {
                // First form: clamp lethal or threshold-crossing hits so the transformation always starts.
                float threshold = this.m_21233_() * PHASE_TWO_THRESHOLD;
                // A hit crossing half health is cut to land exactly on the threshold: at 700
                // health a 200-point hit becomes 60, leaving 640, and the ritual starts right
                // away.
                if (this.m_21223_() > threshold && this.m_21223_() - amount <= threshold) {
                    // The 0.01 floor keeps the reduced hit above zero when health is only just
                    // above the threshold.
                    float allowed = Math.max(0.01F, this.m_21223_() - threshold);
                    boolean result = super.m_6469_(source, allowed);
                    if (this.m_9236_() instanceof ServerLevel serverLevel) {
                        beginTransformation(serverLevel);
                    }
                    return result;
                }
                // Already at or below half in phase one, a lethal hit is cut to leave 1 health, so
                // the boss cannot die before the ritual.
                if (this.m_21223_() <= threshold && this.m_21223_() - amount <= 0.0F) {
                    float allowed = Math.max(0.01F, this.m_21223_() - 1.0F);
                    boolean result = super.m_6469_(source, allowed);
                    if (this.m_9236_() instanceof ServerLevel serverLevel) {
                        beginTransformation(serverLevel);
                    }
                    return result;
                }
            } else {
                // Phase-two damage is reduced to 86%, or to 55% while DOMAIN_CRUSH is running.
                amount *= this.getAttackState() == AttackState.DOMAIN_CRUSH ? 0.55F : 0.86F;
            }
        }
        return super.m_6469_(source, amount);
    }

    private void damageArc(ServerLevel level, double range, double minDot, float damage, double knockback) {
        // Knockback follows the boss's facing, not the line from boss to victim.
        Vec3 forward = horizontalLook();
        AABB area = this.m_20191_().m_82377_(range, 4.0, range);
        for (LivingEntity living : level.m_6443_(LivingEntity.class, area, this::canDamage)) {
            Vec3 delta = living.m_20182_().m_82546_(this.m_20182_());
            Vec3 horizontal = new Vec3(delta.f_82479_, 0.0, delta.f_82481_);
            // Horizontal distance must be at most range and more than 0.1 blocks, so an entity
            // standing inside the boss's centre is never hit by an arc.
            if (horizontal.m_82556_() > range * range || horizontal.m_82556_() < 0.01) continue;
            // minDot is a cosine: 0.10 admits about 84 degrees either side of the facing and -0.05
            // a little over 90.
            if (horizontal.m_82541_().m_82526_(forward) >= minDot) {
                hitLiving(living, damage, forward, knockback);
            }
        }
    }

    private void damageRadius(ServerLevel level, Vec3 center, double radius, float damage, double knockback, boolean vertical) {
        // Same as damageAt; both names are used by the move scripts.
        damageAt(level, center, radius, damage, knockback, vertical);
    }

    private void damageAt(ServerLevel level, Vec3 center, double radius, float damage, double knockback, boolean vertical) {
        // Without vertical the box is limited to 4.5 blocks up and down whatever the radius; the
        // distance test below then uses full 3D distance from the centre.
        AABB area = new AABB(center, center).m_82377_(radius, vertical ? radius : 4.5, radius);
        for (LivingEntity living : level.m_6443_(LivingEntity.class, area, this::canDamage)) {
            Vec3 delta = living.m_20182_().m_82546_(center);
            if (delta.m_82556_() > radius * radius) continue;
            Vec3 horizontal = new Vec3(delta.f_82479_, 0.0, delta.f_82481_);
            // Knockback pushes away from the centre horizontally, falling back to the boss's
            // facing for a victim almost exactly at the centre.
            Vec3 direction = horizontal.m_82556_() < 0.01 ? horizontalLook() : horizontal.m_82541_();
            hitLiving(living, damage, direction, knockback);
            if (vertical) living.m_20256_(living.m_20184_().m_82520_(0.0, 0.55, 0.0));
        }
    }

    private void damageRing(ServerLevel level, Vec3 center, double inner, double outer, float damage) {
        AABB area = new AABB(center, center).m_82377_(outer, 5.0, outer);
        for (LivingEntity living : level.m_6443_(LivingEntity.class, area, this::canDamage)) {
            double distance = new Vec3(living.m_20185_() - center.f_82479_, 0.0, living.m_20189_() - center.f_82481_).m_82553_();
            // Distance is horizontal only, and both bounds are inclusive, so inner 0 makes a full
            // disc.
            if (distance < inner || distance > outer) continue;
            Vec3 direction = living.m_20182_().m_82546_(center);
            // A victim exactly at the centre normalises to a zero vector and gets no horizontal
            // push, only the upward part from hitLiving.
            direction = new Vec3(direction.f_82479_, 0.0, direction.f_82481_).m_82541_();
            hitLiving(living, damage, direction, 2.2);
        }
    }

    private void erupt(ServerLevel level, Vec3 center, double radius, float damage, double knockback) {
        // Debris particles and a shockwave at the spot, then a spherical hit with lift.
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220844_.m_49966_()),
            center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 28, radius, 1.4, radius, 0.16);
        level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(),
            center.f_82479_, center.f_82480_ + 0.08, center.f_82481_, 0, radius, 0.25, 0.0, 1.0);
        damageAt(level, center, radius, damage, knockback, true);
    }

    private void hitLiving(LivingEntity living, float damage, Vec3 direction, double knockback) {
        // Stats, knockback and the victim list change only when the victim's own damage handling
        // reports the hit as applied.
        if (living.m_6469_(this.m_269291_().m_269333_(this), damage)) {
            this.moveHitPlayer |= living instanceof Player;
            // Horizontal push scales with knockback and the lift grows by 0.08 per unit: knockback
            // 2.4 gives 0.372 upward.
            living.m_20256_(living.m_20184_().m_82520_(direction.f_82479_ * knockback, 0.18 + knockback * 0.08, direction.f_82481_ * knockback));
            // Marks the victim so its changed velocity is sent to clients.
            living.f_19864_ = true;
            this.hitVictims.add(living.m_20148_());
        }
    }

    private boolean canDamage(LivingEntity living) {
        // Filter for every area query: excludes this boss, dead entities, any other TiejiuEntity,
        // TubaGaorenEntity and creative or spectator players.
        return living != this && living.m_6084_()
            && !(living instanceof TiejiuEntity)
            && !(living instanceof TubaGaorenEntity)
            && (!(living instanceof Player player) || (!player.m_7500_() && !player.m_5833_()));
    }

    private void directionalCrack(ServerLevel level, Vec3 start, Vec3 direction, int length, int width) {
        // Only the horizontal part of the direction is used; a vertical or zero direction falls
        // back to +z.
        direction = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        if (direction.m_82556_() < 0.01) direction = new Vec3(0.0, 0.0, 1.0);
        direction = direction.m_82541_();
        Vec3 side = new Vec3(-direction.f_82481_, 0.0, direction.f_82479_);
        // Effects only, no damage: a grid of length rows by 2 times width plus 1 columns, 1.15
        // blocks apart forward and 0.72 sideways; length 10 and width 3 gives 70 bursts.
        for (int i = 1; i <= length; i++) {
            for (int w = -width; w <= width; w++) {
                Vec3 point = start.m_82549_(direction.m_82490_(i * 1.15)).m_82549_(side.m_82490_(w * 0.72));
                BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274446_(point));
                // Particles use the block just below the top solid block at each point, so the
                // crack takes on the look of the local ground.
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(ground.m_7495_())),
                    ground.m_123341_() + 0.5, ground.m_123342_() + 0.15, ground.m_123343_() + 0.5,
                    4, 0.25, 0.18, 0.25, 0.08);
                // A shockwave is added every third row on the centre line only.
                if (i % 3 == 0 && w == 0) {
                    level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(),
                        ground.m_123341_() + 0.5, ground.m_123342_() + 0.04, ground.m_123343_() + 0.5,
                        0, 1.0 + i * 0.1, 0.1, 0.0, 1.0);
                }
            }
        }
    }

    private void destroyDisc(ServerLevel level, BlockPos center, int radius, int depth) {
        // Nothing is broken unless the checked game rule is on.
        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) return;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Covers a filled circle of the given radius and, for each column, the layers from
                // one above the centre down to depth below it.
                if (dx * dx + dz * dz > radius * radius) continue;
                for (int dy = 1; dy >= -depth; dy--) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(pos);
                    float hardness = state.m_60800_(level, pos);
                    // Skips air, the one named block, unbreakable blocks with negative hardness
                    // and anything harder than 7.
                    if (state.m_60795_() || state.m_60713_(Blocks.f_50752_) || hardness < 0.0F || hardness > 7.0F) continue;
                    // Blocks with a block entity are kept; otherwise removal chance falls from 72%
                    // at the centre to 30% at the rim.
                    if (level.m_7702_(pos) == null && this.f_19796_.m_188501_() < 0.30F + (1.0F - Math.min(1.0F, (dx * dx + dz * dz) / (float) (radius * radius))) * 0.42F) {
                        // Removes the block without dropping it, crediting this boss as the cause.
                        level.m_46953_(pos, false, this);
                    }
                }
            }
        }
    }

    private void ringParticles(ServerLevel level, Vec3 center, double radius, BlockState state) {
        // About 8 particles per block of radius with at least 12: radius 1 gives 12, radius 8.5
        // gives 68.
        int count = Math.max(12, (int) (radius * 8.0));
        for (int i = 0; i < count; i++) {
            double angle = (6.2831855F * i) / count;
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state),
                center.f_82479_ + Math.cos(angle) * radius, center.f_82480_ + 0.15,
                center.f_82481_ + Math.sin(angle) * radius, 1, 0.05, 0.12, 0.05, 0.02);
        }
    }

    private void spiralParticles(ServerLevel level, Vec3 center, double radius, double phase) {
        // Twenty-four points whose radius grows from 35% to 100% and whose height rises 0.12 per
        // point to 2.76, turned by phase; every third point uses the vanilla particle.
        for (int i = 0; i < 24; i++) {
            double angle = phase + i * 6.2831855F / 24.0;
            double r = radius * (0.35 + 0.65 * i / 23.0);
            level.m_8767_(i % 3 == 0 ? ParticleTypes.f_123810_ : ModParticles.EARTH_WISP.get(),
                center.f_82479_ + Math.cos(angle) * r, center.f_82480_ + i * 0.12,
                center.f_82481_ + Math.sin(angle) * r, 1, 0.02, 0.02, 0.02, 0.01);
        }
    }

    private void trail(ServerLevel level, Vec3 from, Vec3 to, BlockState state) {
        Vec3 delta = to.m_82546_(from);
        // Two steps per block of length, at least 4, and both ends are drawn: a 10-block trail has
        // 20 steps and 21 particles.
        int steps = Math.max(4, Mth.m_14165_(delta.m_82553_() * 2.0));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_82549_(delta.m_82490_((double) i / steps));
            level.m_8767_(i % 3 == 0 ? new BlockParticleOption(ParticleTypes.f_123794_, state) : ParticleTypes.f_123810_,
                p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.04, 0.04, 0.04, 0.01);
        }
    }

    private Vec3 safePositionNear(ServerLevel level, Vec3 center, Vec3 direction, double distance) {
        Vec3 horizontal = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        if (horizontal.m_82556_() < 0.01) horizontal = horizontalLook();
        horizontal = horizontal.m_82541_();
        // Eight candidates: angles 0, 0, +0.42, -0.42, +0.84, -0.84, +1.26, -1.26 radians, each
        // 0.55 blocks farther than the last; the first free one wins.
        for (int ring = 0; ring < 8; ring++) {
            double angle = (ring / 2) * 0.42 * (ring % 2 == 0 ? 1.0 : -1.0);
            Vec3 rotated = horizontal.m_82524_((float) angle);
            Vec3 candidate = center.m_82549_(rotated.m_82490_(distance + ring * 0.55));
            BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274446_(candidate));
            // Candidate height is the top solid block plus 2.8 in phase two or 0.1 in phase one,
            // matching the hover height.
            Vec3 result = new Vec3(candidate.f_82479_, ground.m_123342_() + (this.isSecondForm() ? 2.8 : 0.10), candidate.f_82481_);
            // The test uses the box for the current pose, so it follows the smaller second-form
            // size.
            AABB box = this.m_6972_(this.m_20089_()).m_20384_(result.f_82479_, result.f_82480_, result.f_82481_);
            if (level.m_45756_(this, box)) {
                return result;
            }
        }
        // If all eight spots collide the boss stays where it is.
        return this.m_20182_();
    }

    private void faceTarget(float maxTurn) {
        LivingEntity target = this.m_5448_();
        if (target == null) return;
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // Converts atan2 to degrees and subtracts 90 for the yaw convention; a target straight
        // along +x gives -90.
        float desired = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0F;
        // Turns at most maxTurn degrees per call, and body and head yaw are copied so
        // horizontalLook follows the turn on the same tick.
        this.m_146922_(Mth.m_14148_(this.m_146908_(), desired, maxTurn));
        this.f_20883_ = this.m_146908_();
        this.f_20885_ = this.m_146908_();
    }

    private Vec3 horizontalLook() {
        Vec3 look = this.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // A near-vertical look falls back to +z so callers always get a unit horizontal vector.
        return horizontal.m_82556_() < 0.001 ? new Vec3(0.0, 0.0, 1.0) : horizontal.m_82541_();
    }

    private Vec3 horizontalSide() {
        Vec3 forward = horizontalLook();
        // The facing rotated 90 degrees in the horizontal plane; positive axis signs offset toward
        // this side.
        return new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
    }

    private void stopHorizontal(double factor) {
        Vec3 motion = this.m_20184_();
        // A factor below 1 brakes horizontal motion and leaves vertical motion alone.
        this.m_20334_(motion.f_82479_ * factor, motion.f_82480_, motion.f_82481_ * factor);
    }

    private void switchAxis() {
        if (this.axisSwitchCooldown > 0) {
            return;
        }
        // Flips between +1 and -1; when the axis cooldown is running the call does nothing.
        this.f_19804_.m_135381_(AXIS, getAxisSign() > 0 ? -1 : 1);
        this.axisSwitchCooldown = 4;
    }

    public int getAxisSign() {
        return this.f_19804_.m_135370_(AXIS) >= 0 ? 1 : -1;
    }

    public int getPhase() {
        return this.f_19804_.m_135370_(PHASE);
    }

    public boolean isSecondForm() {
        return getPhase() >= 2;
    }

    public boolean isCombatActive() {
        return this.f_19804_.m_135370_(COMBAT);
    }

    public boolean isTransforming() {
        return this.f_19804_.m_135370_(TRANSFORMING);
    }

    public int getTransformTick() {
        return this.f_19804_.m_135370_(TRANSFORM_TICK);
    }

    public float getTransformProgress(float partialTick) {
        if (this.isTransforming()) {
            // Interpolates with the partial tick: tick 66 plus 0.5 gives 66.5 / 132, about 0.504.
            // Outside the ritual it is 1 in phase two and 0 otherwise.
            return Mth.m_14036_((this.getTransformTick() + partialTick) / TRANSFORM_DURATION, 0.0F, 1.0F);
        }
        return this.isSecondForm() ? 1.0F : 0.0F;
    }

    public AttackState getAttackState() {
        return AttackState.byId(this.f_19804_.m_135370_(ATTACK));
    }

    public int getAttackTick() {
        return this.f_19804_.m_135370_(ATTACK_TICK);
    }

    public int getAttackCooldown() {
        return attackCooldown;
    }

    public int getUltimateCooldown() {
        return ultimateCooldown;
    }

    public TiejiuCombatMemory getCombatMemory() {
        return memory;
    }

    private void setAttackState(AttackState state) {
        this.f_19804_.m_135381_(ATTACK, state.id);
    }

    private void setAttackTick(int tick) {
        this.f_19804_.m_135381_(ATTACK_TICK, tick);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Phase two uses a smaller box; the change only takes effect once the size is refreshed,
        // as done at ritual tick 72 and on load.
        return this.isSecondForm() ? EntityDimensions.m_20395_(3.2F, 10.4F) : EntityDimensions.m_20395_(4.2F, 11.2F);
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Eye height is 88% of the box height, about 9.86 in phase one and 9.15 in phase two.
        return dimensions.f_20378_ * 0.88F;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Always returns false and skips the inherited fall handling, so falls never hurt it.
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        // Adds a player to the boss bar when this override is called for that player, and the
        // override below removes them.
        super.m_6457_(player);
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Writes the synced values, attack and ultimate cooldowns and both ids; the axis cooldown,
        // no-target counter, per-move stats and locked attack point are not written.
        super.m_7380_(tag);
        tag.m_128405_("Phase", this.getPhase());
        tag.m_128405_("Attack", this.getAttackState().id);
        tag.m_128405_("AttackTick", this.getAttackTick());
        tag.m_128379_("Combat", this.isCombatActive());
        tag.m_128379_("Transforming", this.isTransforming());
        tag.m_128405_("TransformTick", this.getTransformTick());
        tag.m_128405_("AttackCooldown", this.attackCooldown);
        tag.m_128405_("UltimateCooldown", this.ultimateCooldown);
        tag.m_128405_("Axis", this.f_19804_.m_135370_(AXIS));
        if (this.artifactUuid != null) {
            tag.m_128362_("ArtifactUuid", this.artifactUuid);
        }
        if (this.lockedTarget != null) {
            tag.m_128362_("LockedTarget", this.lockedTarget);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loaded values are clamped: phase to 1..2, unknown attack ids to IDLE, negative ticks and
        // cooldowns to 0 and the ritual tick to 0..132.
        this.f_19804_.m_135381_(PHASE, Mth.m_14045_(tag.m_128451_("Phase"), 1, 2));
        this.f_19804_.m_135381_(ATTACK, AttackState.byId(tag.m_128451_("Attack")).id);
        this.f_19804_.m_135381_(ATTACK_TICK, Math.max(0, tag.m_128451_("AttackTick")));
        this.f_19804_.m_135381_(COMBAT, tag.m_128471_("Combat"));
        this.f_19804_.m_135381_(TRANSFORMING, tag.m_128471_("Transforming"));
        this.f_19804_.m_135381_(TRANSFORM_TICK, Mth.m_14045_(tag.m_128451_("TransformTick"), 0, TRANSFORM_DURATION));
        this.attackCooldown = Math.max(0, tag.m_128451_("AttackCooldown"));
        this.ultimateCooldown = Math.max(0, tag.m_128451_("UltimateCooldown"));
        this.f_19804_.m_135381_(AXIS, tag.m_128451_("Axis"));
        if (tag.m_128403_("ArtifactUuid")) {
            this.artifactUuid = tag.m_128342_("ArtifactUuid");
        }
        if (tag.m_128403_("LockedTarget")) {
            this.lockedTarget = tag.m_128342_("LockedTarget");
        }
        // Gravity and size follow the loaded phase; the locked attack point keeps its zero default
        // until the next move starts.
        this.m_20242_(this.isSecondForm());
        this.m_6210_();
    }

    /**
     * Each move's synced id, length in ticks, phase gates and how many ticks ahead forceAttack
     * predicts the target's position.
     */
    public enum AttackState {
        IDLE(0, 1, false, false, 0),
        OPENING(1, 50, false, false, 0),
        EARTH_PALM(2, 48, true, false, 2),
        FAULT_DASH(3, 52, true, false, 3),
        MOUNTAIN_THROW(4, 58, true, false, 7),
        GRAVITY_SEAL(5, 72, true, false, 5),
        MERIDIAN_COMBO(6, 72, true, false, 2),
        COUNTER_BREAK(7, 38, false, false, 1),
        TRANSFORM(8, TRANSFORM_DURATION, false, false, 0),
        VOID_STEP(9, 72, false, true, 2),
        STAR_SOIL_LANCE(10, 64, false, true, 8),
        ORBITAL_SCRIPTURE(11, 86, false, true, 5),
        DOMAIN_CRUSH(12, 82, false, true, 6),
        ASCENSION_COMBO(13, 74, false, true, 2),
        CALAMITY(14, 152, false, true, 6);

        public final int id;
        public final int duration;
        public final boolean phaseOneOnly;
        public final boolean phaseTwoOnly;
        public final int predictTicks;

        AttackState(int id, int duration, boolean phaseOneOnly, boolean phaseTwoOnly, int predictTicks) {
            this.id = id;
            this.duration = duration;
            this.phaseOneOnly = phaseOneOnly;
            this.phaseTwoOnly = phaseTwoOnly;
            this.predictTicks = predictTicks;
        }

        /**
         * Linear search over all states; any unmatched id maps to IDLE, which is what makes bad
         * synced or saved ids harmless.
         */
        public static AttackState byId(int id) {
            for (AttackState state : values()) {
                if (state.id == id) return state;
            }
            return IDLE;
        }
    }
}
