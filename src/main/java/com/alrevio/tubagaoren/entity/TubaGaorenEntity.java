/*
 * Runs a large boss mob whose server tick is a state machine. While out of combat it warns and
 * throws stones at the nearest eligible player within 30 blocks, and it starts combat once that
 * player comes within 11.5. In combat it keeps a locked target, advances the current AttackState
 * one tick per server tick through a per-state handler, and returns to IDLE with a cooldown that
 * depends on the move. Attack state and tick, locomotion mode, attack axis, gait data and stage
 * flags live in synched entity data so clients can pose the model. Cooldowns, poise and target
 * bookkeeping are server fields that are written to and read from the save tag. Incoming damage is
 * scaled by the current state, is reported to PlayerCombatMemory, and builds poise toward a
 * stagger through applyGauntletImpact.
 */
package com.alrevio.tubagaoren.entity;

import com.alrevio.tubagaoren.entity.ai.PlayerCombatMemory;
import com.alrevio.tubagaoren.entity.ai.TubaCombatGoal;
import com.alrevio.tubagaoren.particle.EarthEffectEmitter;
import com.alrevio.tubagaoren.registry.ModEntities;
import com.alrevio.tubagaoren.util.ModAdvancements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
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
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class TubaGaorenEntity extends Monster {

    /**
     * Holds the AttackState.id of the running move; ATTACK_TICK below holds how many ticks that
     * move has run. serverAttackTick adds one to the tick each server tick while the state is
     * unchanged, and forceStartAttack and finishAttack reset it to 0.
     */
    private static final EntityDataAccessor<Integer> ATTACK_STATE =
            SynchedEntityData.m_135353_(TubaGaorenEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ATTACK_TICK =
            SynchedEntityData.m_135353_(TubaGaorenEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Decides the branch m_8119_ takes each server tick: combat and attack handling when true,
     * neutralWarningTick when false. m_6779_ also refuses every target while it is false.
     */
    private static final EntityDataAccessor<Boolean> COMBAT_ACTIVE =
            SynchedEntityData.m_135353_(TubaGaorenEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Set to 14 by throwWarningStone and counted down by one on each neutral tick;
     * WARNING_RIGHT_HAND records which side the stone left from, so both describe the most recent
     * throw.
     */
    private static final EntityDataAccessor<Integer> WARNING_THROW_TICK =
            SynchedEntityData.m_135353_(TubaGaorenEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> WARNING_RIGHT_HAND =
            SynchedEntityData.m_135353_(TubaGaorenEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Rose-stage flag and petal count; both are read through getters that also consult
     * RESET_SINGLE_STAGE.
     */
    private static final EntityDataAccessor<Boolean> ROSE_PHASE =
            SynchedEntityData.m_135353_(TubaGaorenEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> ROSES_REMAINING =
            SynchedEntityData.m_135353_(TubaGaorenEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Mirrored into the locomotionCache field, which m_6972_ and m_6431_ read for size and eye
     * height; m_7350_ refreshes the cache when this key changes.
     */
    private static final EntityDataAccessor<Integer> LOCOMOTION_MODE =
            SynchedEntityData.m_135353_(TubaGaorenEntity.class, EntityDataSerializers.f_135028_);
    /**
     * CENTER, LEFT or RIGHT side of the current strike or sidestep; moves set it per strike and
     * finishAttack returns it to CENTER.
     */
    private static final EntityDataAccessor<Integer> ATTACK_AXIS =
            SynchedEntityData.m_135353_(TubaGaorenEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Value of f_19797_ when the current gait cycle started; getGaitCycleTick and
     * isGaitRightLead(int) measure elapsed ticks from it, and GAIT_RIGHT_LEAD is the lead side for
     * the first cycle after that.
     */
    private static final EntityDataAccessor<Integer> GAIT_EPOCH =
            SynchedEntityData.m_135353_(TubaGaorenEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> GAIT_RIGHT_LEAD =
            SynchedEntityData.m_135353_(TubaGaorenEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Elegant-stage flags; the transition tick runs from 0 up to ELEGANT_TRANSITION_TICKS and
     * drives getElegantTransitionProgress.
     */
    private static final EntityDataAccessor<Boolean> ELEGANT_FORM =
            SynchedEntityData.m_135353_(TubaGaorenEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> ELEGANT_TRANSITION_ACTIVE =
            SynchedEntityData.m_135353_(TubaGaorenEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> ELEGANT_TRANSITION_TICK =
            SynchedEntityData.m_135353_(TubaGaorenEntity.class, EntityDataSerializers.f_135028_);

    /**
     * While true, isRosePhaseActive, isElegantFormActive and isElegantTransitionLocked return
     * false whatever the synched flags hold, and enforceSingleStageReset clears any rose or
     * elegant data it finds on each server tick. Every branch guarded by those getters is then
     * skipped.
     */
    private static final boolean RESET_SINGLE_STAGE = true;

    /**
     * Players inside WARNING_RADIUS are warned and have stones thrown at them; reaching
     * COMBAT_START_RADIUS makes neutralWarningTick call beginCombat.
     */
    public static final double WARNING_RADIUS = 30.0D;
    public static final double COMBAT_START_RADIUS = 11.5D;

    private static final float ROSE_PHASE_HEALTH_RATIO = 0.65F;
    /**
     * Fraction of max health at which rose damage triggers the elegant form; with the 680 set in
     * createAttributes this is 272.
     */
    private static final float ELEGANT_FORM_HEALTH_RATIO = 0.40F;
    /**
     * Poise cap; reaching it can cause a STAGGER. Feedback tiers start at 35% (22.4) and 70%
     * (44.8). After POISE_DECAY_DELAY ticks without a gauntlet impact, poise drains by 0.35 per
     * tick, so a full 64 empties in about 183 ticks.
     */
    private static final float MAX_POISE_DAMAGE = 64.0F;
    private static final int POISE_DECAY_DELAY = 80;
    /**
     * Length of the elegant transition; AttackState.ELEGANT_TRANSFORM uses the same value as its
     * duration.
     */
    public static final int ELEGANT_TRANSITION_TICKS = 96;
    /**
     * Ticks after ROSE_TOWER_JUDGEMENT starts before tryStartAttack accepts it again; counted down
     * in m_8119_.
     */
    private static final int ELEGANT_ULTIMATE_COOLDOWN = 420;
    /**
     * Height above the heightmap surface that tickElegantHover steers toward and that the
     * safe-position searches use as their lowest candidate.
     */
    private static final double ELEGANT_HOVER_HEIGHT = 1.35D;

    /**
     * Boss bar that shows health as a fraction of max; its visibility follows combat and it is
     * only shown to players passed to m_6457_.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237115_("entity.tubagaoren.tuba_gaoren"),
            BossEvent.BossBarColor.GREEN,
            BossEvent.BossBarOverlay.NOTCHED_10
    );

    /**
     * Counts down only while the attack state is IDLE, in serverAttackTick; tryStartAttack refuses
     * every move while it is above zero. Starts at 50 and is zeroed by beginCombat.
     */
    private int attackCooldown = 50;
    private int warningCooldown = 20;
    /**
     * Gate for refreshTargetLock; the post-decrement test means a full target rescan runs once
     * every 11 ticks.
     */
    private int targetRefreshCooldown;
    private int roseHintCooldown;
    private boolean leapHasLeftGround;
    private boolean rosePhaseStarted;
    private boolean rosePhaseComplete;
    /**
     * UUID of the preferred target, kept across saves; refreshTargetLock gives this player a score
     * bonus and keeps it outright when valid and within 64 blocks.
     */
    private UUID lockedTarget;
    /**
     * Most recent valid attacker from m_6469_; lastAttackerTicks is set to 100 at the same time,
     * and while it is above zero that player gets a targeting bonus.
     */
    private UUID lastAttacker;
    private int lastAttackerTicks;
    private UUID lastWarnedPlayer;

    /**
     * Tick at which FRENZY ends. forceStartAttack sets it to 40; every 10-tick window with a hit
     * pushes it out by 20 up to 200, and a miss after tick 39 pulls it in.
     */
    private int frenzyDeadline = 40;
    private boolean frenzyWindowHit;
    /**
     * Victim UUID mapped to the earliest FRENZY tick at which that victim may be hit again;
     * cleared whenever a different move starts.
     */
    private final Map<UUID, Integer> frenzyVictimNextHit = new HashMap<>();
    /**
     * Poise state: accumulated poise, ticks left before decay, cooldowns that block repeat
     * staggers and hit reactions, and the highest feedback tier already shown so each crack effect
     * plays once per rise.
     */
    private float poiseDamage;
    private int poiseDecayDelay;
    private int staggerCooldown;
    private int hitReactCooldown;
    private int poiseFeedbackTier;

    private int elegantUltimateCooldown;
    private int lastAxisShiftTick = -1_000;
    /**
     * Horizontal unit vector shared by POUNCE and RUSH_CHAIN for travel and knockback;
     * pounceLastPosition is the position one tick earlier, so the sweep box covers the ground
     * passed over between ticks.
     */
    private Vec3 pounceDirection = Vec3.f_82478_;
    private Vec3 pounceLastPosition = Vec3.f_82478_;
    /**
     * First victim of the current POUNCE; cleared by finishAttack and by starting any other move.
     */
    private UUID pounceVictim;
    /**
     * Consecutive combat ticks without a valid target; 30 of them end combat.
     */
    private int noTargetTicks;
    /**
     * Local copy of LOCOMOTION_MODE used for sizing; setLocomotionMode, m_7350_ and m_7378_ keep
     * it in step with the synched value.
     */
    private LocomotionMode locomotionCache = LocomotionMode.STAND;
    private Vec3 rushLastPosition = Vec3.f_82478_;
    /**
     * Victim UUID mapped to the last RUSH_CHAIN segment index that hit it, so each victim can be
     * hit at most once in each of the three segments.
     */
    private final Map<UUID, Integer> rushVictimSegment = new HashMap<>();
    /**
     * Strike positions: ROSE_THORNS fills slots 0 to 2, and COMMAND_THORN fills all five before
     * its strikes read them.
     */
    private final Vec3[] roseStrikePoints = new Vec3[] {
            Vec3.f_82478_, Vec3.f_82478_, Vec3.f_82478_, Vec3.f_82478_, Vec3.f_82478_
    };
    /**
     * UUIDs of spawned rose entities; ensureRoseWeakPoints trims this to one live rose, and the
     * list is saved and restored as strings.
     */
    private final List<UUID> roseIds = new ArrayList<>();
    private final PlayerCombatMemory combatMemory = new PlayerCombatMemory();
    /**
     * SILENT_FLASH teleports back to elegantReturnPosition at tick 42; elegantUltimateCenter is
     * the ground point that every ROSE_TOWER_JUDGEMENT blast is centred on.
     */
    private Vec3 elegantReturnPosition = Vec3.f_82478_;
    private Vec3 elegantUltimateCenter = Vec3.f_82478_;

    /**
     * Sets base values and starts with the boss bar hidden; m_8119_ shows it once combat is
     * active.
     */
    public TubaGaorenEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 60;
        this.m_274367_(2.0F);
        this.m_21530_();
        this.bossEvent.m_8321_(false);
    }

    /**
     * Extends Monster's base attribute set with seven overrides; the first value, 680, is the max
     * health that the health-ratio math elsewhere divides by.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 680.0D)
                .m_22268_(Attributes.f_22284_, 18.0D)
                .m_22268_(Attributes.f_22285_, 8.0D)
                .m_22268_(Attributes.f_22281_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.22D)
                .m_22268_(Attributes.f_22277_, 52.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * All three conditions must pass, checked in order: the spawn Y must be more than 8 above
     * level.m_141937_(), the block beneath must pass m_60783_ facing Direction.UP, and Monster's
     * own spawn check must allow it.
     */
    public static boolean checkTubaSpawnRules(EntityType<TubaGaorenEntity> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        return pos.m_123342_() > level.m_141937_() + 8
                && level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)
                && Monster.m_219013_(type, level, reason, pos, random);
    }

    /**
     * Registers every synched key with its starting value; a key must be defined here before any
     * get or set, and a new key needs both a static accessor and a line here.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ATTACK_STATE, AttackState.IDLE.id);
        this.f_19804_.m_135372_(ATTACK_TICK, 0);
        this.f_19804_.m_135372_(COMBAT_ACTIVE, false);
        this.f_19804_.m_135372_(WARNING_THROW_TICK, 0);
        this.f_19804_.m_135372_(WARNING_RIGHT_HAND, true);
        this.f_19804_.m_135372_(ROSE_PHASE, false);
        this.f_19804_.m_135372_(ROSES_REMAINING, 0);
        this.f_19804_.m_135372_(LOCOMOTION_MODE, LocomotionMode.STAND.id);
        this.f_19804_.m_135372_(ATTACK_AXIS, AttackAxis.CENTER.id);
        this.f_19804_.m_135372_(GAIT_EPOCH, 0);
        this.f_19804_.m_135372_(GAIT_RIGHT_LEAD, true);
        this.f_19804_.m_135372_(ELEGANT_FORM, false);
        this.f_19804_.m_135372_(ELEGANT_TRANSITION_ACTIVE, false);
        this.f_19804_.m_135372_(ELEGANT_TRANSITION_TICK, 0);
    }

    /**
     * Lower numbers take precedence, so the combat goal at 1 outranks strolling and looking
     * around, while FloatGoal at 0 still runs first.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new TubaCombatGoal(this));
        this.f_21345_.m_25352_(6, new RandomStrollGoal(this, 0.52D, 110));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 40.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    /**
     * Server-only controller. Order matters: stage data is reset first, then cooldowns and poise
     * tick down, then combat memory is updated before any move logic reads it, and the boss bar is
     * refreshed last.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            // Runs before any decision so stage flags restored from a save are cleared before a
            // move or target choice can read them.
            enforceSingleStageReset(serverLevel);
            if (roseHintCooldown > 0) roseHintCooldown--;
            if (lastAttackerTicks > 0) lastAttackerTicks--;
            if (staggerCooldown > 0) staggerCooldown--;
            if (hitReactCooldown > 0) hitReactCooldown--;
            if (elegantUltimateCooldown > 0) elegantUltimateCooldown--;
            // Decay waits out poiseDecayDelay, then drains 0.35 per tick. The tier drops to 0
            // below 17.92 and to at most 1 below 39.68; for example, poise 39.9 at tier 2 falls to
            // 39.55 in one tick and the tier becomes 1, so the next rise past 44.8 plays the
            // tier-2 crack again.
            if (poiseDecayDelay > 0) {
                poiseDecayDelay--;
            } else if (poiseDamage > 0.0F) {
                poiseDamage = Math.max(0.0F, poiseDamage - 0.35F);
                if (poiseDamage < MAX_POISE_DAMAGE * 0.28F) poiseFeedbackTier = 0;
                else if (poiseDamage < MAX_POISE_DAMAGE * 0.62F) poiseFeedbackTier = Math.min(poiseFeedbackTier, 1);
            }
            // Called once per server tick with the current target, whether or not combat is
            // active.
            combatMemory.tick(f_19797_, this, this.m_5448_());

            // The transition owns the whole tick while locked: combat, warnings and hover are
            // skipped and the boss bar is kept visible.
            if (isElegantTransitionLocked()) {
                tickElegantTransitionController(serverLevel);
                bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
                bossEvent.m_8321_(true);
                return;
            }
            if (isElegantFormActive()) {
                tickElegantHover(serverLevel);
            }

            // An invalid target is dropped before refreshTargetLock so the rescan cannot keep it.
            if (isCombatActive()) {
                bossEvent.m_8321_(true);
                LivingEntity current = this.m_5448_();
                if (!isValidCombatTarget(current)) {
                    this.m_6710_(null);
                    lockedTarget = null;
                }
                refreshTargetLock(serverLevel);

                // Up to 29 consecutive targetless ticks only cancel the move and damp horizontal
                // motion to 45% (a ROSE_RITUAL is left running); the 30th tick calls endCombat.
                if (!isValidCombatTarget(this.m_5448_())) {
                    noTargetTicks++;
                    if (noTargetTicks >= 30) {
                        endCombat();
                    } else if (this.getAttackState() != AttackState.ROSE_RITUAL) {
                        setAttackState(AttackState.IDLE);
                        setAttackTick(0);
                        this.m_21573_().m_26573_();
                        this.m_20256_(this.m_20184_().m_82542_(0.45D, 1.0D, 0.45D));
                    }
                } else {
                    noTargetTicks = 0;
                    // A valid target resets the count; the rose check runs on ticks where f_19797_
                    // is a multiple of 40 and the rose phase is active.
                    if (isRosePhaseActive() && f_19797_ % 40 == 0) {
                        ensureRoseWeakPoints(serverLevel);
                    }
                    serverAttackTick();
                }
            } else {
                neutralWarningTick(serverLevel);
            }

            // Progress is health over max health, so 340 of 680 shows as half.
            bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
            bossEvent.m_8321_(isCombatActive() || isElegantTransitionLocked());
        }
    }

    /**
     * Returns at once when no rose or elegant flag, phase boolean or petal count is set. Otherwise
     * it discards every tracked rose, clears all stage flags, undoes the m_20242_(true) that hover
     * code sets, cancels any roseOnly or ELEGANT_TRANSFORM move, returns to STAND, recomputes size
     * and sets the bar back to green.
     */
    private void enforceSingleStageReset(ServerLevel level) {
        boolean staleStageData = this.f_19804_.m_135370_(ROSE_PHASE)
                || this.f_19804_.m_135370_(ELEGANT_FORM)
                || this.f_19804_.m_135370_(ELEGANT_TRANSITION_ACTIVE)
                || rosePhaseStarted || rosePhaseComplete || this.getRosesRemaining() > 0;
        if (!staleStageData) return;

        for (UUID id : new ArrayList<>(roseIds)) {
            Entity entity = level.m_8791_(id);
            if (entity != null) entity.m_146870_();
        }
        roseIds.clear();
        rosePhaseStarted = false;
        rosePhaseComplete = false;
        this.f_19804_.m_135381_(ROSE_PHASE, false);
        this.f_19804_.m_135381_(ROSES_REMAINING, 0);
        this.f_19804_.m_135381_(ELEGANT_FORM, false);
        this.f_19804_.m_135381_(ELEGANT_TRANSITION_ACTIVE, false);
        this.f_19804_.m_135381_(ELEGANT_TRANSITION_TICK, 0);
        this.m_20242_(false);
        if (getAttackState().roseOnly || getAttackState() == AttackState.ELEGANT_TRANSFORM) {
            setAttackState(AttackState.IDLE);
            setAttackTick(0);
        }
        this.setLocomotionMode(LocomotionMode.STAND);
        this.m_6210_();
        this.bossEvent.m_6451_(BossEvent.BossBarColor.GREEN);
    }

    /**
     * Runs each server tick outside combat: clears the target, holds the idle stance, and counts
     * down both the stone cooldown and the throw animation tick.
     */
    private void neutralWarningTick(ServerLevel level) {
        this.m_6710_(null);
        setAttackAxis(AttackAxis.CENTER);
        setLocomotionMode(isElegantFormActive() ? LocomotionMode.HOVER : LocomotionMode.STAND);
        if (getAttackState() != AttackState.IDLE) {
            setAttackState(AttackState.IDLE);
            setAttackTick(0);
        }
        if (warningCooldown > 0) warningCooldown--;
        int throwTick = this.f_19804_.m_135370_(WARNING_THROW_TICK);
        if (throwTick > 0) this.f_19804_.m_135381_(WARNING_THROW_TICK, throwTick - 1);

        // Candidates come from a 30 by 12 by 30 half-extent box and must pass isValidCombatTarget;
        // the closest by squared distance is chosen.
        Player nearest = level.m_6443_(Player.class,
                        this.m_20191_().m_82377_(WARNING_RADIUS, 12.0D, WARNING_RADIUS),
                        this::isValidCombatTarget)
                .stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null);
        // The box corners reach beyond 30 blocks, so true distance is checked again; with no
        // player in range the last-warned record is cleared so that player gets the message again
        // on return.
        if (nearest == null || this.m_20270_(nearest) > WARNING_RADIUS) {
            lastWarnedPlayer = null;
            return;
        }

        setLocomotionMode(isElegantFormActive() ? LocomotionMode.HOVER : LocomotionMode.CROUCH);
        this.m_21573_().m_26573_();
        this.m_21563_().m_24960_(nearest, 35.0F, 28.0F);
        // Reaching 11.5 blocks starts combat, and this tick does nothing more.
        if (this.m_20270_(nearest) <= COMBAT_START_RADIUS) {
            beginCombat(nearest);
            return;
        }

        // The message goes to each newly nearest player once; it repeats only after another player
        // became nearest or nobody was in range.
        if (!nearest.m_20148_().equals(lastWarnedPlayer)) {
            nearest.m_5661_(Component.m_237115_("message.tubagaoren.warning"), true);
            lastWarnedPlayer = nearest.m_20148_();
        }
        // Throws only when the cooldown has run out and m_142582_ passes for that player, then
        // waits 52 ticks plus a random amount drawn with bound 24.
        if (warningCooldown <= 0 && this.m_142582_(nearest)) {
            throwWarningStone(level, nearest);
            warningCooldown = 52 + this.f_19796_.m_188503_(24);
        }
    }

    /**
     * Aims on the horizontal plane; when the player stands almost directly above or below, the
     * facing direction is used instead.
     */
    private void throwWarningStone(ServerLevel level, Player target) {
        Vec3 aimDirection = target.m_20182_().m_82546_(this.m_20182_());
        Vec3 horizontal = new Vec3(aimDirection.f_82479_, 0.0D, aimDirection.f_82481_);
        if (horizontal.m_82556_() < 1.0E-4D) horizontal = horizontalLook();
        horizontal = horizontal.m_82541_();
        // (-z, 0, x) is the horizontal vector at right angles to the aim; WARNING_RIGHT_HAND tells
        // the client which hand to animate.
        Vec3 side = new Vec3(-horizontal.f_82481_, 0.0D, horizontal.f_82479_);
        boolean rightHand = this.f_19796_.m_188499_();
        this.f_19804_.m_135381_(WARNING_RIGHT_HAND, rightHand);
        this.f_19804_.m_135381_(WARNING_THROW_TICK, 14);

        // Release point: 6.4 up, 2 forward, and 1.35 toward the chosen hand.
        Vec3 origin = this.m_20182_().m_82520_(0.0D, 6.4D, 0.0D)
                .m_82549_(horizontal.m_82490_(2.0D))
                .m_82549_(side.m_82490_((rightHand ? 1.0D : -1.0D) * 1.35D));
        // Leads the player's box centre by five times their current motion and adds 0.115 upward
        // per horizontal block of distance as an arc, so a target 20 blocks out gets +2.3 on the
        // vertical aim; 1.18 and 3.0 are passed as the last two arguments of m_6686_.
        Vec3 targetPoint = target.m_20191_().m_82399_().m_82549_(target.m_20184_().m_82490_(5.0D));
        Vec3 delta = targetPoint.m_82546_(origin);
        WarningStoneProjectile stone = new WarningStoneProjectile(level, this);
        stone.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        stone.m_6686_(delta.f_82479_, delta.f_82480_ + delta.m_165924_() * 0.115D, delta.f_82481_, 1.18F, 3.0F);
        level.m_7967_(stone);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12057_, SoundSource.HOSTILE,
                1.45F, 0.72F + this.f_19796_.m_188501_() * 0.12F);
    }

    /**
     * Starts combat only on the server, only when not already in combat, and only for a valid
     * instigator. attackCooldown is zeroed and OPENING is forced, so the first move begins on this
     * call without the checks in tryStartAttack.
     */
    public void beginCombat(LivingEntity instigator) {
        if (this.m_9236_().f_46443_ || isCombatActive() || !isValidCombatTarget(instigator)) return;
        this.f_19804_.m_135381_(COMBAT_ACTIVE, true);
        bossEvent.m_8321_(true);
        attackCooldown = 0;
        if (instigator != null && instigator.m_6084_()) {
            lockedTarget = instigator.m_20148_();
            this.m_6710_(instigator);
        }
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12363_,
                    SoundSource.HOSTILE, 3.2F, 0.58F);
            EarthEffectEmitter.groundRing(serverLevel, this.m_20182_(), 6.0F, 1.05F);
            // Every player within 96 blocks (squared distance 9216) gets the combat-start message
            // and the awaken_the_earth advancement.
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (player.m_20280_(this) <= 96.0D * 96.0D) {
                    player.m_5661_(Component.m_237115_("message.tubagaoren.combat_start"), true);
                    ModAdvancements.award(player, "awaken_the_earth");
                }
            }
        }
        forceStartAttack(isElegantFormActive() ? AttackState.TOWER_HALO : AttackState.OPENING);
    }

    /**
     * A locked elegant transition keeps combat alive instead of ending it. Otherwise every combat
     * field is reset, a 30-tick cooldown is set so the next encounter does not open with an
     * instant move, combat memory is reset, and horizontal motion is damped to 35%.
     */
    private void endCombat() {
        if (isElegantTransitionLocked()) {
            this.f_19804_.m_135381_(COMBAT_ACTIVE, true);
            bossEvent.m_8321_(true);
            noTargetTicks = 0;
            return;
        }
        this.f_19804_.m_135381_(COMBAT_ACTIVE, false);
        bossEvent.m_8321_(false);
        lockedTarget = null;
        this.m_6710_(null);
        noTargetTicks = 0;
        setAttackState(AttackState.IDLE);
        setAttackTick(0);
        attackCooldown = 30;
        setAttackAxis(AttackAxis.CENTER);
        setLocomotionMode(isElegantFormActive() ? LocomotionMode.HOVER : LocomotionMode.STAND);
        combatMemory.resetEncounter(null);
        this.m_21573_().m_26573_();
        this.m_20256_(this.m_20184_().m_82542_(0.35D, 1.0D, 0.35D));
    }

    /**
     * Once every 11 ticks it first keeps the locked target if that target is valid and within 64
     * blocks. Otherwise it scores every live player within 56 by 24 by 56 that passes the m_7500_
     * and m_5833_ checks.
     */
    private void refreshTargetLock(ServerLevel level) {
        if (targetRefreshCooldown-- > 0) return;
        targetRefreshCooldown = 10;
        LivingEntity current = getLockedTarget(level);
        if (isValidCombatTarget(current) && this.m_20280_(current) <= 64.0D * 64.0D) {
            this.m_6710_(current);
            return;
        }

        List<Player> candidates = level.m_6443_(Player.class,
                this.m_20191_().m_82377_(56.0D, 24.0D, 56.0D), player ->
                        player.m_6084_() && !player.m_5833_() && !player.m_7500_());
        Player best = null;
        double bestScore = -Double.MAX_VALUE;
        for (Player player : candidates) {
            // Score is 900 minus 12 per block, plus 240 for the locked target, 360 for the
            // attacker of the last 100 ticks and 90 for m_142582_. Example: the locked player at
            // 20 blocks scores 900 − 240 + 240 = 900, while a recent attacker at 10 blocks scores
            // 900 − 120 + 360 = 1140 and wins.
            double score = 900.0D - Math.sqrt(this.m_20280_(player)) * 12.0D;
            if (player.m_20148_().equals(lockedTarget)) score += 240.0D;
            if (lastAttackerTicks > 0 && player.m_20148_().equals(lastAttacker)) score += 360.0D;
            if (this.m_142582_(player)) score += 90.0D;
            if (score > bestScore) {
                bestScore = score;
                best = player;
            }
        }
        // With no candidate the lock and target are cleared, which makes m_8119_ start counting
        // targetless ticks.
        if (best != null) {
            lockedTarget = best.m_20148_();
            this.m_6710_(best);
        } else {
            lockedTarget = null;
            this.m_6710_(null);
        }
    }

    /**
     * Returns the locked entity only when it is found in this level, is a LivingEntity and is
     * still valid; otherwise null, without touching the lock.
     */
    private LivingEntity getLockedTarget(ServerLevel level) {
        if (lockedTarget != null && level.m_8791_(lockedTarget) instanceof LivingEntity living && isValidCombatTarget(living)) {
            return living;
        }
        return null;
    }

    /**
     * Dispatches the running move's handler with the tick it is on. attackCooldown drains only
     * while IDLE, so it starts counting when a move ends. ELEGANT_TRANSFORM has no handler here
     * and only ages until its duration runs out.
     */
    private void serverAttackTick() {
        if (attackCooldown > 0 && getAttackState() == AttackState.IDLE) attackCooldown--;
        AttackState state = getAttackState();
        if (state == AttackState.IDLE) return;

        int tick = getAttackTick();
        switch (state) {
            case OPENING -> tickOpening(tick);
            case DEFEND -> tickDefend(tick);
            case ROAR -> tickRoar(tick);
            case LEAP -> tickLeap(tick);
            case FRENZY -> tickFrenzy(tick);
            case STOMP -> tickStomp(tick);
            case ELBOW -> tickElbow(tick);
            case BACKHAND -> tickBackhand(tick);
            case POUNCE -> tickPounce(tick);
            case ROSE_RITUAL -> tickRoseRitual(tick);
            case ROSE_THORNS -> tickRoseThorns(tick);
            case ROSE_BLOOM -> tickRoseBloom(tick);
            case ROSE_BREAK -> tickRoseBreak(tick);
            case HIT_REACT -> tickHitReact(tick);
            case STAGGER -> tickStagger(tick);
            case RUSH_CHAIN -> tickRushChain(tick);
            case AXIS_RUSH -> tickAxisRush(tick);
            case MOUNTAIN_BREAKER -> tickMountainBreaker(tick);
            case COMMAND_THORN -> tickCommandThorn(tick);
            case PETAL_CLEAVE -> tickPetalCleave(tick);
            case TOWER_HALO -> tickTowerHalo(tick);
            case SILENT_FLASH -> tickSilentFlash(tick);
            case ROSE_TOWER_JUDGEMENT -> tickRoseTowerJudgement(tick);
            default -> {
            }
        }
        // A handler may have switched moves (LEAP into FRENZY, POUNCE into FRENZY) or finished.
        // Comparing with the state captured before the switch keeps the new move's tick 0 from
        // being overwritten with the old tick plus one.
        if (getAttackState() == state) {
            setAttackTick(tick + 1);
            // These moves decide their own end inside their tick handlers
            if (state == AttackState.LEAP
                    || state == AttackState.FRENZY
                    || state == AttackState.POUNCE
                    || state == AttackState.RUSH_CHAIN) return;
            // Fixed-length moves end when the next tick reaches duration. STOMP, with duration 30,
            // runs ticks 0 to 29 and finishes with cooldown 24 after tick 29. Any state not
            // listed, such as DEFEND or ROAR, gets 52.
            if (tick + 1 >= state.duration) {
                int cooldown = switch (state) {
                    case OPENING, ROSE_BREAK -> 12;
                    case STOMP, ELBOW, BACKHAND, AXIS_RUSH -> 24;
                    case ROSE_RITUAL -> 10;
                    case ROSE_THORNS, ROSE_BLOOM -> 22;
                    case HIT_REACT -> 14;
                    case STAGGER -> 34;
                    case MOUNTAIN_BREAKER -> 44;
                    case ELEGANT_TRANSFORM -> 18;
                    case COMMAND_THORN -> 18;
                    case PETAL_CLEAVE -> 22;
                    case TOWER_HALO -> 20;
                    case SILENT_FLASH -> 24;
                    case ROSE_TOWER_JUDGEMENT -> 46;
                    default -> 52;
                };
                finishAttack(cooldown);
            }
        }
    }

    /**
     * Guarded entry point for choosing a move: it refuses while another move runs or while on
     * cooldown, refuses the ultimate while its own cooldown runs, refuses roseOnly moves outside
     * the rose phase, and only accepts elegant moves in elegant form (and only non-elegant moves
     * outside it).
     */
    public boolean tryStartAttack(AttackState state) {
        if (state == AttackState.IDLE || getAttackState() != AttackState.IDLE || attackCooldown > 0) return false;
        if (state == AttackState.ROSE_TOWER_JUDGEMENT && elegantUltimateCooldown > 0) return false;
        if (!isRosePhaseActive() && state.roseOnly) return false;
        if (isElegantFormActive() && !isElegantCombatMove(state)) return false;
        if (!isElegantFormActive() && isElegantCombatMove(state)) return false;
        return forceStartAttack(state);
    }

    /**
     * Starts a move without the idle and cooldown checks, interrupting whatever is running; only
     * IDLE, or any move other than ELEGANT_TRANSFORM during a locked transition, is refused.
     * Per-move victim records for POUNCE, FRENZY and RUSH_CHAIN survive only when that same move
     * is restarted.
     */
    public boolean forceStartAttack(AttackState state) {
        if (state == AttackState.IDLE) return false;
        if (isElegantTransitionLocked() && state != AttackState.ELEGANT_TRANSFORM) return false;
        this.m_21573_().m_26573_();
        setAttackState(state);
        setAttackTick(0);
        leapHasLeftGround = false;
        if (state != AttackState.POUNCE) pounceVictim = null;
        if (state != AttackState.FRENZY) frenzyVictimNextHit.clear();
        if (state != AttackState.RUSH_CHAIN) rushVictimSegment.clear();
        setAttackAxis(AttackAxis.CENTER);
        // Stance per move; setLocomotionMode changes size and restarts the gait cycle only when
        // the mode actually changes.
        setLocomotionMode(switch (state) {
            case OPENING, STOMP, ELBOW, BACKHAND, AXIS_RUSH, MOUNTAIN_BREAKER ->
                    LocomotionMode.CROUCH;
            case DEFEND, ROSE_BREAK, HIT_REACT, STAGGER ->
                    LocomotionMode.BRACE;
            case FRENZY, POUNCE, RUSH_CHAIN ->
                    LocomotionMode.QUADRUPED;
            case ELEGANT_TRANSFORM -> LocomotionMode.BRACE;
            case COMMAND_THORN, PETAL_CLEAVE, TOWER_HALO, SILENT_FLASH, ROSE_TOWER_JUDGEMENT ->
                    LocomotionMode.HOVER;
            default -> isElegantFormActive() ? LocomotionMode.HOVER : LocomotionMode.STAND;
        });
        // Combat memory hears of the start before any per-move setup below changes motion or
        // targets.
        combatMemory.beginMove(state, f_19797_, this, this.m_5448_());

        // Lands near the target's position plus eight times its motion. Speed is 0.055 per
        // horizontal block clamped to 0.48..1.05, worked out before normalising: 12 blocks gives
        // 0.66, 25 blocks would give 1.375 and is capped at 1.05. Upward speed is a fixed 1.55.
        if (state == AttackState.LEAP) {
            LivingEntity target = this.m_5448_();
            Vec3 destination = target == null
                    ? this.m_20182_().m_82549_(horizontalLook().m_82490_(10.0D))
                    : target.m_20182_().m_82549_(target.m_20184_().m_82490_(8.0D));
            Vec3 delta = destination.m_82546_(this.m_20182_());
            Vec3 horizontal = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
            double speed = Mth.m_14008_(horizontal.m_82553_() * 0.055D, 0.48D, 1.05D);
            if (horizontal.m_82556_() < 1.0E-4D) horizontal = horizontalLook();
            else horizontal = horizontal.m_82541_();
            this.m_20334_(horizontal.f_82479_ * speed, 1.55D, horizontal.f_82481_ * speed);
            this.f_19812_ = true;
            this.m_5496_(SoundEvents.f_12057_, 2.0F, 0.55F);
        } else if (state == AttackState.POUNCE) {
            LivingEntity target = this.m_5448_();
            Vec3 delta = target == null
                    ? horizontalLook()
                    : target.m_20182_()
                    .m_82549_(target.m_20184_().m_82490_(5.0D))
                    .m_82546_(this.m_20182_());
            pounceDirection = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
            if (pounceDirection.m_82556_() < 1.0E-4D) {
                pounceDirection = horizontalLook();
            } else {
                pounceDirection = pounceDirection.m_82541_();
            }
            pounceLastPosition = this.m_20182_();
            pounceVictim = null;
            this.m_5496_(SoundEvents.f_12361_, 2.4F, 0.58F);
        } else if (state == AttackState.FRENZY) {
            frenzyDeadline = 40;
            frenzyWindowHit = false;
            frenzyVictimNextHit.clear();
        } else if (state == AttackState.ROSE_THORNS) {
            prepareRoseStrikePoints();
        } else if (state == AttackState.RUSH_CHAIN) {
            rushLastPosition = this.m_20182_();
            rushVictimSegment.clear();
            this.m_5496_(SoundEvents.f_12361_, 2.8F, 0.46F);
        } else if (state == AttackState.AXIS_RUSH) {
            this.m_5496_(SoundEvents.f_12057_, 2.4F, 0.58F);
        } else if (state == AttackState.MOUNTAIN_BREAKER) {
            this.m_5496_(SoundEvents.f_12363_, 3.0F, 0.58F);
        } else if (state == AttackState.OPENING) {
            this.m_5496_(SoundEvents.f_12363_, 2.4F, 0.72F);
        } else if (state == AttackState.ELEGANT_TRANSFORM) {
            this.m_20256_(Vec3.f_82478_);
            this.m_5496_(SoundEvents.f_276532_, 3.0F, 0.48F);
        } else if (state == AttackState.COMMAND_THORN) {
            prepareCommandThornPoints();
            this.m_5496_(SoundEvents.f_144243_, 2.0F, 0.92F);
        } else if (state == AttackState.PETAL_CLEAVE) {
            this.m_5496_(SoundEvents.f_144056_, 2.2F, 1.22F);
        } else if (state == AttackState.TOWER_HALO) {
            this.m_5496_(SoundEvents.f_11736_, 2.2F, 1.18F);
        } else if (state == AttackState.SILENT_FLASH) {
            elegantReturnPosition = this.m_20182_();
            this.m_5496_(SoundEvents.f_11852_, 1.8F, 1.32F);
        } else if (state == AttackState.ROSE_TOWER_JUDGEMENT) {
            LivingEntity target = this.m_5448_();
            Vec3 predicted = target == null
                    ? this.m_20182_().m_82549_(horizontalLook().m_82490_(8.0D))
                    : target.m_20182_().m_82549_(target.m_20184_().m_82490_(10.0D));
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                BlockPos surface = serverLevel.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        BlockPos.m_274561_(predicted.f_82479_, predicted.f_82480_, predicted.f_82481_));
                elegantUltimateCenter = Vec3.m_82539_(surface);
                for (ServerPlayer player : serverLevel.m_6907_()) {
                    if (player.m_20280_(this) <= 96.0D * 96.0D) {
                        player.m_5661_(Component.m_237115_("message.tubagaoren.rose_tower_judgement"), true);
                    }
                }
            } else {
                elegantUltimateCenter = predicted;
            }
            elegantUltimateCooldown = ELEGANT_ULTIMATE_COOLDOWN;
            this.m_20256_(Vec3.f_82478_);
            this.m_5496_(SoundEvents.f_11736_, 3.2F, 0.58F);
        } else if (state == AttackState.HIT_REACT || state == AttackState.STAGGER) {
            this.m_20256_(Vec3.f_82478_);
            this.f_19812_ = true;
            this.m_5496_(SoundEvents.f_12058_, state == AttackState.STAGGER ? 2.4F : 1.7F,
                    state == AttackState.STAGGER ? 0.52F : 0.72F);
        }
        return true;
    }

    /**
     * Combat memory gets the finished state before it is reset to IDLE. The next move waits for
     * the given cooldown.
     */
    private void finishAttack(int cooldown) {
        AttackState finished = getAttackState();
        combatMemory.finishMove(finished, f_19797_, this, this.m_5448_());
        setAttackState(AttackState.IDLE);
        setAttackTick(0);
        attackCooldown = cooldown;
        leapHasLeftGround = false;
        pounceVictim = null;
        setAttackAxis(AttackAxis.CENTER);
        // setLocomotionMode restarts the gait only when the mode changes, so when the boss was
        // already crouched (or hovers in elegant form) the gait cycle is restarted here with the
        // lead side flipped.
        boolean alreadyCrouched = getLocomotionMode() == LocomotionMode.CROUCH;
        setLocomotionMode(isElegantFormActive() ? LocomotionMode.HOVER : LocomotionMode.CROUCH);
        if (!this.m_9236_().f_46443_ && (isElegantFormActive() || alreadyCrouched)) {
            resetGaitCycle(true);
        }
    }

    /**
     * Keeps the boss almost still (25% horizontal motion per tick) while turning toward the
     * target; stance effects play at ticks 8 and 24 and a ground ring at 34, then the move ends
     * after tick 37 with cooldown 12.
     */
    private void tickOpening(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        this.m_21573_().m_26573_();
        this.m_20256_(this.m_20184_().m_82542_(0.25D, 1.0D, 0.25D));
        LivingEntity target = this.m_5448_();
        if (target != null) this.m_21563_().m_24960_(target, 18.0F, 15.0F);
        if (tick == 8 || tick == 24) {
            EarthEffectEmitter.openingStance(level, this, tick);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12361_,
                    SoundSource.HOSTILE, 2.6F, tick == 8 ? 0.68F : 0.52F);
        }
        if (tick == 34) {
            EarthEffectEmitter.groundRing(level, this.m_20182_(), 7.0F, 1.05F);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12363_,
                    SoundSource.HOSTILE, 3.0F, 0.60F);
        }
    }

    /**
     * Effects only; the 0.28 damage multiplier for DEFEND is applied in m_6469_ while this state
     * runs. Orbit particles play every third tick and ground rings at ticks 14 and 32.
     */
    private void tickDefend(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        if (tick == 0)
            this.m_5496_(SoundEvents.f_12009_, 2.2F, 0.55F);
        if (tick % 3 == 0) EarthEffectEmitter.defenseOrbit(level, this, tick);
        if (tick == 14 || tick == 32) {
            EarthEffectEmitter.groundRing(level, this.m_20182_(), 5.5F, 1.15F);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12447_,
                    SoundSource.HOSTILE, 2.5F, tick == 14 ? 0.60F : 0.80F);
        }
    }

    /**
     * From tick 20 to 58 the roar plays effects on even ticks and hurts the cone on multiples of
     * 7, that is at ticks 21, 28, 35, 42, 49 and 56, six pulses in all.
     */
    private void tickRoar(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        LivingEntity target = this.m_5448_();
        if (target != null) this.m_21563_().m_24960_(target, 16.0F, 20.0F);
        if (tick == 0)
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12363_,
                    SoundSource.HOSTILE, 3.0F, 0.55F);
        if (tick >= 20 && tick <= 58) {
            if ((tick & 1) == 0) {
                EarthEffectEmitter.earthenRoar(level, this, tick + 4);
            }
            if (tick % 7 == 0) damageRoarCone(level);
        }
        if (tick == 20)
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_215771_,
                    SoundSource.HOSTILE, 4.0F, 0.72F);
    }

    /**
     * The cone starts at a mouth point 7.5 up and 2.2 forward. A target's box centre must be 0.35
     * to 29 blocks away, at most about 38.7 degrees off the facing (dot at least 0.78), and pass
     * m_142582_ to take 9 damage and a forward push.
     */
    private void damageRoarCone(ServerLevel level) {
        Vec3 mouth = this.m_20182_().m_82520_(0.0D, 7.5D, 0.0D).m_82549_(horizontalLook().m_82490_(2.2D));
        Vec3 forward = horizontalLook();
        AABB box = this.m_20191_().m_82377_(31.0D, 12.0D, 31.0D);
        for (LivingEntity target : validTargets(level, box)) {
            Vec3 delta = target.m_20191_().m_82399_().m_82546_(mouth);
            double distance = delta.m_82553_();
            if (distance < 0.35D || distance > 29.0D) continue;
            if (delta.m_82541_().m_82526_(forward) < 0.78D) continue;
            if (this.m_142582_(target)) {
                target.m_6469_(this.m_269291_().m_269333_(this), 9.0F);
                target.m_5997_(forward.f_82479_ * 1.35D, 0.18D, forward.f_82481_ * 1.35D);
            }
        }
    }

    /**
     * Ends itself. leapHasLeftGround, together with tick > 7, keeps the first grounded ticks from
     * counting as a landing. Landing with a hit or within 5.5 blocks chains into FRENZY; a live
     * target within 17 chains into POUNCE; otherwise the move ends with cooldown 18.
     */
    private void tickLeap(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        if (!this.m_20096_()) {
            leapHasLeftGround = true;
            if (tick % 2 == 0) EarthEffectEmitter.leapTrail(level, this);
        }
        if (leapHasLeftGround && this.m_20096_() && tick > 7) {
            int hits = landingImpact(level);
            LivingEntity target = this.m_5448_();
            if (hits > 0 || (target != null && target.m_20270_(this) <= 5.5D)) {
                forceStartAttack(AttackState.FRENZY);
            } else if (target != null && target.m_6084_() && target.m_20270_(this) <= 17.0D) {
                forceStartAttack(AttackState.POUNCE);
            } else {
                finishAttack(18);
            }
        } else if (tick > 105) {
            landingImpact(level);
            finishAttack(24);
        }
    }

    /**
     * Plays the landing effects, deals up to 24 damage over radius 14, and breaks up to 72 surface
     * blocks within radius 5 when the GameRules.f_46132_ rule is on; returns the number of
     * damaging hits for tickLeap's follow-up choice.
     */
    private int landingImpact(ServerLevel level) {
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_,
                SoundSource.HOSTILE, 5.0F, 0.62F);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12361_,
                SoundSource.HOSTILE, 4.0F, 0.50F);
        EarthEffectEmitter.catastrophicLanding(level, this.m_20182_());
        int hits = damageRadius(level, this.m_20182_(), 14.0D, 24.0F, 1.35D);
        if (level.m_46469_().m_46207_(GameRules.f_46132_)) {
            breakSurface(level, BlockPos.m_274446_(this.m_20182_()), 5, 72);
        }
        return hits;
    }

    /**
     * Ends itself. Each tick keeps 58% of the horizontal motion and adds 0.075 toward the target
     * while it is more than about 0.45 blocks away; with no live target the motion decays to 65%
     * instead.
     */
    private void tickFrenzy(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_()) {
            this.m_21563_().m_24960_(target, 8.0F, 12.0F);
            faceTargetFast(target, 6.0F);
            Vec3 toward = target.m_20182_().m_82546_(this.m_20182_());
            Vec3 horizontal = new Vec3(toward.f_82479_, 0.0D, toward.f_82481_);
            if (horizontal.m_82556_() > 0.2D) {
                horizontal = horizontal.m_82541_();
                Vec3 old = this.m_20184_();
                this.m_20334_(old.f_82479_ * 0.58D + horizontal.f_82479_ * 0.075D, old.f_82480_,
                        old.f_82481_ * 0.58D + horizontal.f_82481_ * 0.075D);
            }
        } else {
            this.m_20256_(this.m_20184_().m_82542_(0.65D, 1.0D, 0.65D));
        }

        // A slam every 4 ticks alternates sides: slam index tick/4, even is LEFT. It lands 1.9 to
        // the side and 2.4 to 4.2 forward (the clamped distance to the target) on the heightmap
        // surface; slams 0, 5, 10 and so on also add a ground ring.
        if (tick % 4 == 0) {
            int hit = tick / 4;
            boolean left = (hit & 1) == 0;
            setAttackAxis(left ? AttackAxis.LEFT : AttackAxis.RIGHT);
            setLocomotionMode(LocomotionMode.QUADRUPED);
            Vec3 forward = horizontalLook();
            Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
            double sideOffset = left ? -1.9D : 1.9D;
            double forwardOffset = target == null
                    ? 3.1D
                    : Mth.m_14008_(this.m_20270_(target), 2.4D, 4.2D);
            Vec3 sample = this.m_20182_()
                    .m_82549_(forward.m_82490_(forwardOffset))
                    .m_82549_(side.m_82490_(sideOffset));
            BlockPos surface = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.m_274561_(sample.f_82479_, this.m_20186_(), sample.f_82481_)
            );
            Vec3 impact = Vec3.m_82539_(surface).m_82520_(0.0D, 0.05D, 0.0D);
            EarthEffectEmitter.handSlam(level, impact, left, hit);
            if (damageFrenzyImpact(level, impact, tick) > 0) frenzyWindowHit = true;
            level.m_5594_(null, surface, SoundEvents.f_12600_, SoundSource.HOSTILE,
                    1.05F, 0.62F + this.f_19796_.m_188501_() * 0.18F);
            if (hit % 5 == 0) {
                EarthEffectEmitter.groundRing(level, impact, 4.0F, 0.75F);
            }
        }

        // Every 10 ticks: a landed hit extends the frenzy, a miss after the first window cuts it short
        if (tick % 10 == 9) {
            // Worked example: a hit in ticks 0 to 9 moves the deadline 40 to 60 at tick 9, a hit
            // in 10 to 19 moves it to 80, and a miss at tick 39 cuts it to min(80, 45) = 45,
            // ending the move after tick 44. With no hit at all the deadline stays 40 and it ends
            // after tick 39.
            if (frenzyWindowHit) {
                frenzyDeadline = Math.min(200, frenzyDeadline + 20);
            } else if (tick >= 39) {
                frenzyDeadline = Math.min(frenzyDeadline, tick + 6);
            }
            frenzyWindowHit = false;
        }
        // The deadline, tick 199, or a target that is missing, dead or over 10 blocks away ends
        // the move with cooldown 58.
        if (tick + 1 >= frenzyDeadline || tick >= 199 || target == null
                || !target.m_6084_() || this.m_20270_(target) > 10.0D) {
            finishAttack(58);
        }
    }

    /**
     * Horizontal distance is floored at 0.25 to avoid dividing by zero in the push. Damage is 4.5
     * × clamp(1.15 − d/3.35, 0.25, 1): full 4.5 up to about 0.5 blocks, about 1.14 at 3 blocks. A
     * damaging hit blocks that victim for 10 ticks; victims inside the window are skipped and not
     * pushed.
     */
    private int damageFrenzyImpact(ServerLevel level, Vec3 center, int tick) {
        int hits = 0;
        double radius = 3.35D;
        AABB box = new AABB(center, center).m_82377_(radius, radius * 0.60D, radius);
        for (LivingEntity victim : validTargets(level, box)) {
            Vec3 delta = victim.m_20182_().m_82546_(center);
            double distance = Math.max(0.25D, delta.m_165924_());
            if (distance > radius) continue;
            int nextAllowed = frenzyVictimNextHit.getOrDefault(victim.m_20148_(), 0);
            if (tick < nextAllowed) continue;
            float scaled = 4.5F * (float) Mth.m_14008_(1.15D - distance / radius,
                    0.25D, 1.0D);
            if (victim.m_6469_(this.m_269291_().m_269333_(this), scaled)) {
                frenzyVictimNextHit.put(victim.m_20148_(), tick + 10);
                hits++;
            }
            victim.m_5997_(delta.f_82479_ / distance * 0.42D, 0.24D,
                    delta.f_82481_ / distance * 0.42D);
        }
        return hits;
    }

    /**
     * Ends itself. Ticks 0 to 11 wind up in place and turn toward the target, keeping
     * pounceLastPosition current so the first sweep box starts where the dash does.
     */
    private void tickPounce(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        LivingEntity target = this.m_5448_();
        if (tick < 12) {
            this.m_20256_(this.m_20184_().m_82542_(0.25D, 1.0D, 0.25D));
            if (target != null) this.m_21563_().m_24960_(target, 10.0F, 10.0F);
            if (tick % 3 == 0) EarthEffectEmitter.pounceWindup(level, this, tick);
            if (tick == 0 || tick == 8) {
                EarthEffectEmitter.heavyStrideCoil(level, this, tick);
                EarthEffectEmitter.groundRing(level, this.m_20182_(), tick == 0 ? 3.2F : 5.2F, 0.72F);
            }
            pounceLastPosition = this.m_20182_();
            return;
        }
        if (tick <= 35) {
            // Speed ramps from 0.72 at tick 12 by 0.10 per tick to 1.22 at tick 17, then holds at
            // 1.34 through tick 35. Until tick 20 the heading is bent 18% toward the target each
            // tick and renormalised.
            double speed = tick < 18 ? 0.72D + (tick - 12) * 0.10D : 1.34D;
            if (tick < 20 && target != null) {
                Vec3 correction = target.m_20182_().m_82546_(this.m_20182_());
                correction = new Vec3(correction.f_82479_, 0.0D, correction.f_82481_);
                if (correction.m_82556_() > 0.2D) {
                    correction = correction.m_82541_();
                    pounceDirection = pounceDirection.m_82490_(0.82D)
                            .m_82549_(correction.m_82490_(0.18D)).m_82541_();
                }
            }
            this.m_20334_(pounceDirection.f_82479_ * speed, this.m_20184_().f_82480_,
                    pounceDirection.f_82481_ * speed);
            this.f_19812_ = true;
            if ((tick & 1) == 0) {
                EarthEffectEmitter.pounceTrail(level, this);
                if (level.m_46469_().m_46207_(GameRules.f_46132_))
                    breakPounceObstacles(level);
            }

            // The sweep box spans from last tick's position to this one, so fast motion cannot
            // skip a victim. The first victim's f_19802_ is cleared, it takes 20 damage and a 2.2
            // push, and the pounce chains into FRENZY at once.
            Vec3 current = this.m_20182_();
            AABB sweep = new AABB(pounceLastPosition, current)
                    .m_82377_(this.m_20205_() * 0.55D, 2.6D, this.m_20205_() * 0.55D);
            for (LivingEntity victim : validTargets(level, sweep)) {
                if (pounceVictim != null && pounceVictim.equals(victim.m_20148_())) continue;
                pounceVictim = victim.m_20148_();
                victim.f_19802_ = 0;
                victim.m_6469_(this.m_269291_().m_269333_(this), 20.0F);
                combatMemory.recordBossCounter(f_19797_);
                victim.m_5997_(pounceDirection.f_82479_ * 2.2D, 0.68D, pounceDirection.f_82481_ * 2.2D);
                EarthEffectEmitter.pounceImpact(level, victim.m_20182_());
                forceStartAttack(AttackState.FRENZY);
                return;
            }
            pounceLastPosition = current;
            // Hitting a wall (f_19862_) after tick 14 ends the dash early with cooldown 22.
            if (this.f_19862_ && tick > 14) {
                level.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_,
                        SoundSource.HOSTILE, 2.8F, 0.66F);
                EarthEffectEmitter.pounceImpact(level, this.m_20182_().m_82549_(pounceDirection.m_82490_(2.0D)));
                finishAttack(22);
            }
            return;
        }
        // A dash that runs out finishes at tick 36 with a recovery blast of radius 4.5 and 13
        // damage, then cooldown 28.
        if (tick == 36) {
            Vec3 impact = this.m_20182_().m_82549_(pounceDirection.m_82490_(1.8D));
            EarthEffectEmitter.pounceImpact(level, impact);
            EarthEffectEmitter.groundCrackLine(level, this.m_20182_(),
                    impact.m_82549_(pounceDirection.m_82490_(5.0D)), 7);
            damageRadius(level, impact, 4.5D, 13.0F, 0.62D);
        }
        finishAttack(28);
    }

    /**
     * Clears a 5 by 5 by 5 space whose lower centre is 2.4 ahead and 1 up, breaking at most 14
     * blocks per call. Blocks with a value from m_60800_ below 0 or above 2.2, blocks with a block
     * entity, blocks that pass m_60795_, and the three listed block types are left alone.
     */
    private void breakPounceObstacles(ServerLevel level) {
        BlockPos center = BlockPos.m_274446_(this.m_20182_()
                .m_82549_(pounceDirection.m_82490_(2.4D)).m_82520_(0.0D, 1.0D, 0.0D));
        int budget = 14;
        for (int x = -2; x <= 2 && budget > 0; x++) {
            for (int y = 0; y <= 4 && budget > 0; y++) {
                for (int z = -2; z <= 2 && budget > 0; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    float hardness = level.m_8055_(pos).m_60800_(level, pos);
                    if (hardness < 0.0F || hardness > 2.2F) continue;
                    if (level.m_7702_(pos) != null || level.m_8055_(pos).m_60795_()
                            || level.m_8055_(pos).m_60713_(Blocks.f_50080_)
                            || level.m_8055_(pos).m_60713_(Blocks.f_50752_)
                            || level.m_8055_(pos).m_60713_(Blocks.f_220863_)) continue;
                    level.m_46953_(pos, false, this);
                    budget--;
                }
            }
        }
    }

    /**
     * One hit at tick 13 of radius 3.5 and up to 16 damage with a radial push; surface breaking
     * within radius 2 (up to 10 blocks) follows only when the GameRules.f_46132_ rule is on.
     */
    private void tickStomp(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        if (tick == 0)
            this.m_5496_(SoundEvents.f_12361_, 2.8F, 0.55F);
        if (tick == 7 || tick == 11)
            EarthEffectEmitter.groundRing(level, this.m_20182_(), 3.0F, 0.70F);
        if (tick == 13) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_,
                    SoundSource.HOSTILE, 2.6F, 0.72F);
            EarthEffectEmitter.stompBurst(level, this.m_20182_());
            damageUnderfoot(level, 3.5D, 16.0F, 0.95D, true);
            if (level.m_46469_().m_46207_(GameRules.f_46132_))
                breakSurface(level, this.m_20183_(), 2, 10);
        }
    }

    /**
     * The impact point 1.4 ahead and 1.2 up is only where the effect plays; the damage comes from
     * damageUnderfoot around the boss's own position (radius 2.8, 13 damage) with a push along the
     * facing.
     */
    private void tickElbow(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        LivingEntity target = this.m_5448_();
        if (target != null) this.m_21563_().m_24960_(target, 18.0F, 20.0F);
        if (tick == 0)
            this.m_5496_(SoundEvents.f_12316_, 1.8F, 0.55F);
        if (tick == 9) {
            Vec3 forward = horizontalLook();
            Vec3 impact = this.m_20182_().m_82549_(forward.m_82490_(1.4D)).m_82520_(0.0D, 1.2D, 0.0D);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12057_,
                    SoundSource.HOSTILE, 2.4F, 0.70F);
            EarthEffectEmitter.elbowSmash(level, impact);
            damageUnderfoot(level, 2.8D, 13.0F, 0.55D, false);
        }
    }

    /**
     * At tick 11 it hits targets in a box 2.6 behind and 2 up that are within 6 horizontal blocks
     * and whose direction from the boss has a dot of at most 0.35 with the facing, that is, at
     * least about 69.5 degrees off the front. Each takes 14 damage and a 1.35 push away.
     */
    private void tickBackhand(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        if (tick == 0)
            this.m_5496_(SoundEvents.f_12317_, 2.1F, 0.62F);
        if (tick == 11) {
            Vec3 backward = horizontalLook().m_82490_(-1.0D);
            Vec3 center = this.m_20182_().m_82549_(backward.m_82490_(2.6D)).m_82520_(0.0D, 2.0D, 0.0D);
            EarthEffectEmitter.backhandSweep(level, center, backward);
            AABB box = new AABB(center, center).m_82377_(4.2D, 3.0D, 4.2D);
            for (LivingEntity target : validTargets(level, box)) {
                Vec3 delta = target.m_20182_().m_82546_(this.m_20182_());
                if (delta.m_165924_() > 6.0D) continue;
                if (delta.m_82541_().m_82526_(horizontalLook()) > 0.35D) continue;
                target.m_6469_(this.m_269291_().m_269333_(this), 14.0F);
                Vec3 away = target.m_20182_().m_82546_(this.m_20182_());
                double distance = Math.max(0.2D, away.m_165924_());
                target.m_5997_(away.f_82479_ / distance * 1.35D, 0.48D, away.f_82481_ / distance * 1.35D);
            }
        }
    }

    /**
     * Ends itself and needs a valid target every tick, ending with cooldown 12 otherwise. Ticks 0
     * to 9 crouch on all fours, brake and turn hard toward the target.
     */
    private void tickRushChain(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        LivingEntity target = this.m_5448_();
        if (!isValidCombatTarget(target)) {
            finishAttack(12);
            return;
        }
        if (tick < 10) {
            setLocomotionMode(LocomotionMode.QUADRUPED);
            this.m_20256_(this.m_20184_().m_82542_(0.24D, 1.0D, 0.24D));
            this.m_21563_().m_24960_(target, 32.0F, 24.0F);
            if ((tick & 1) == 0) EarthEffectEmitter.pounceWindup(level, this, tick);
            rushLastPosition = this.m_20182_();
            return;
        }

        // Three 16-tick dash segments, alternating sides
        int segment = Math.min(2, (tick - 10) / 16);
        int segmentTick = (tick - 10) % 16;
        if (segmentTick == 0) {
            faceTargetFast(target, 58.0F);
            Vec3 predicted = target.m_20182_().m_82549_(target.m_20184_()
                    .m_82490_(5.0D + segment * 2.0D));
            Vec3 delta = predicted.m_82546_(this.m_20182_());
            pounceDirection = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
            if (pounceDirection.m_82556_() < 1.0E-4D) pounceDirection = horizontalLook();
            else pounceDirection = pounceDirection.m_82541_();
            setAttackAxis((segment & 1) == 0 ? AttackAxis.LEFT : AttackAxis.RIGHT);
            EarthEffectEmitter.axisShiftTrail(level, this, (segment & 1) != 0);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12361_,
                    SoundSource.HOSTILE, 2.8F, 0.44F + segment * 0.07F);
        }

        // Speed rises and falls along a sine over each segment: 0.82 + sin(segmentTick/15 · π) ×
        // 0.70 (0.86 in combat phase 3). At segment tick 8 this is about 0.82 + 0.994 × 0.70 =
        // 1.52.
        float pulse = Mth.m_14031_(segmentTick / 15.0F * 3.1415927F);
        double speed = 0.82D + pulse * (getCombatPhase() >= 3 ? 0.86D : 0.70D);
        this.m_20334_(pounceDirection.f_82479_ * speed, this.m_20184_().f_82480_,
                pounceDirection.f_82481_ * speed);
        this.f_19812_ = true;
        this.m_21563_().m_24960_(target, segmentTick < 5 ? 40.0F : 8.0F, 20.0F);
        EarthEffectEmitter.pounceTrail(level, this);
        if (level.m_46469_().m_46207_(GameRules.f_46132_) && (tick & 1) == 0)
            breakPounceObstacles(level);

        Vec3 current = this.m_20182_();
        AABB sweep = new AABB(rushLastPosition, current)
                .m_82377_(this.m_20205_() * 0.72D, 3.0D, this.m_20205_() * 0.72D);
        // rushVictimSegment allows one hit per victim per segment; damage is 16, 18.5 and 21 and
        // the push grows by 0.20 per segment.
        for (LivingEntity victim : validTargets(level, sweep)) {
            if (rushVictimSegment.getOrDefault(victim.m_20148_(), -1) == segment) continue;
            rushVictimSegment.put(victim.m_20148_(), segment);
            victim.f_19802_ = 0;
            float damage = 16.0F + segment * 2.5F;
            if (victim.m_6469_(this.m_269291_().m_269333_(this), damage))
                combatMemory.recordBossCounter(f_19797_);
            victim.m_5997_(pounceDirection.f_82479_ * (1.45D + segment * 0.20D), 0.42D,
                    pounceDirection.f_82481_ * (1.45D + segment * 0.20D));
            EarthEffectEmitter.pounceImpact(level, victim.m_20182_());
        }
        rushLastPosition = current;

        // A wall hit after segment tick 4 ends the chain with a blast 2 blocks ahead (radius 4.2,
        // 16 damage) and cooldown 18.
        if (this.f_19862_ && segmentTick > 4) {
            EarthEffectEmitter.pounceImpact(level, this.m_20182_().m_82549_(pounceDirection.m_82490_(2.0D)));
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_,
                    SoundSource.HOSTILE, 3.0F, 0.60F);
            damageRadius(level, this.m_20182_().m_82549_(pounceDirection.m_82490_(2.0D)),
                    4.2D, 16.0F, 0.75D);
            finishAttack(18);
            return;
        }
        if (tick >= 58) finishAttack(20);
    }

    /**
     * Needs a valid target every tick and otherwise ends with cooldown 12. Ticks 0 to 7 brace and
     * return early, so the first strike's drive window is cut to ticks 8 to 10.
     */
    private void tickAxisRush(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        LivingEntity target = this.m_5448_();
        if (!isValidCombatTarget(target)) {
            finishAttack(12);
            return;
        }
        setLocomotionMode(LocomotionMode.CROUCH);
        this.m_21563_().m_24960_(target, tick < 10 ? 36.0F : 18.0F, 24.0F);
        faceTargetFast(target, tick < 10 ? 34.0F : 22.0F);
        if (tick < 8) {
            this.m_20256_(this.m_20184_().m_82542_(0.30D, 1.0D, 0.30D));
            if ((tick & 1) == 0) EarthEffectEmitter.pounceWindup(level, this, tick);
            return;
        }

        // Five strikes at ticks 10, 17, 24, 31 and 38, alternating LEFT, RIGHT, LEFT, RIGHT, LEFT.
        // During the four ticks before each strike and on the strike tick, the boss is driven
        // forward at 0.72 + 0.06i with 0.32 sideways toward that side; strike damage rises 12,
        // 13.5, 15, 16.5, 18.
        int[] strikeTicks = {10, 17, 24, 31, 38};
        for (int i = 0; i < strikeTicks.length; i++) {
            int strike = strikeTicks[i];
            AttackAxis axis = (i & 1) == 0 ? AttackAxis.LEFT : AttackAxis.RIGHT;
            if (tick >= strike - 4 && tick <= strike) {
                setAttackAxis(axis);
                Vec3 forward = horizontalLook();
                Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_)
                        .m_82490_(axis == AttackAxis.LEFT ? -0.32D : 0.32D);
                Vec3 drive = forward.m_82490_(0.72D + i * 0.06D).m_82549_(side);
                this.m_20334_(drive.f_82479_, this.m_20184_().f_82480_, drive.f_82481_);
                this.f_19812_ = true;
            }
            if (tick == strike) {
                EarthEffectEmitter.axisShiftTrail(level, this, axis == AttackAxis.RIGHT);
                damageAxisSweep(level, axis, 12.0F + i * 1.5F, 1.10D + i * 0.08D);
                level.m_5594_(null, this.m_20183_(), SoundEvents.f_12057_,
                        SoundSource.HOSTILE, 2.5F, 0.62F + i * 0.06F);
            }
        }
    }

    /**
     * The effect and box centre sit 3 forward, 1.5 toward the side and 1.8 up. A victim in the
     * 4-block box must also be within 7 horizontal blocks of the boss and not behind it (dot with
     * the facing at least −0.15, about 98.6 degrees); the counter is recorded once per sweep,
     * whatever the number of victims.
     */
    private void damageAxisSweep(ServerLevel level, AttackAxis axis, float damage, double push) {
        Vec3 forward = horizontalLook();
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        double sign = axis == AttackAxis.LEFT ? -1.0D : 1.0D;
        Vec3 center = this.m_20182_().m_82549_(forward.m_82490_(3.0D))
                .m_82549_(side.m_82490_(sign * 1.5D))
                .m_82520_(0.0D, 1.8D, 0.0D);
        EarthEffectEmitter.backhandSweep(level, center, forward.m_82549_(side.m_82490_(sign * 0.55D)).m_82541_());
        AABB box = new AABB(center, center).m_82377_(4.0D, 3.0D, 4.0D);
        boolean hit = false;
        for (LivingEntity victim : validTargets(level, box)) {
            Vec3 to = victim.m_20182_().m_82546_(this.m_20182_());
            if (to.m_165924_() > 7.0D) continue;
            Vec3 normalized = new Vec3(to.f_82479_, 0.0D, to.f_82481_).m_82541_();
            if (normalized.m_82526_(forward) < -0.15D) continue;
            victim.f_19802_ = 0;
            hit |= victim.m_6469_(this.m_269291_().m_269333_(this), damage);
            Vec3 impulse = forward.m_82490_(push).m_82549_(side.m_82490_(sign * 0.75D));
            victim.m_5997_(impulse.f_82479_, 0.38D, impulse.f_82481_);
        }
        if (hit) combatMemory.recordBossCounter(f_19797_);
    }

    /**
     * Holds the boss nearly still (16% motion kept) until tick 38, then 42%; tracks the target
     * until tick 34. Charge rings at ticks 8, 20 and 32 grow in radius with the tick: 3.64, 4.6
     * and 5.56.
     */
    private void tickMountainBreaker(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        LivingEntity target = this.m_5448_();
        setLocomotionMode(LocomotionMode.CROUCH);
        setAttackAxis(AttackAxis.CENTER);
        this.m_20256_(this.m_20184_().m_82542_(tick < 38 ? 0.16D : 0.42D, 1.0D,
                tick < 38 ? 0.16D : 0.42D));
        if (target != null && tick < 34) this.m_21563_().m_24960_(target, 28.0F, 20.0F);
        if (tick == 8 || tick == 20 || tick == 32) {
            EarthEffectEmitter.groundRing(level, this.m_20182_(), 3.0F + tick * 0.08F, 0.72F);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12447_,
                    SoundSource.HOSTILE, 2.5F, 0.45F + tick * 0.006F);
        }
        // Short forward lunge at tick 36 so the blow at tick 42 lands ahead of the starting point.
        if (tick == 36) {
            Vec3 forward = horizontalLook();
            this.m_20334_(forward.f_82479_ * 0.62D, 0.28D, forward.f_82481_ * 0.62D);
            this.f_19812_ = true;
        }
        // At tick 42 a blast 2.6 ahead (radius 6.2, 24 damage) is followed by seven bursts spaced
        // 2.25 along the facing, reaching 13.5 blocks, each of radius 3.15 with damage falling
        // from 18 to 12.9 by 0.85 per step.
        if (tick == 42) {
            Vec3 forward = horizontalLook();
            Vec3 origin = this.m_20182_().m_82549_(forward.m_82490_(2.6D));
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_,
                    SoundSource.HOSTILE, 5.0F, 0.48F);
            EarthEffectEmitter.catastrophicLanding(level, origin);
            EarthEffectEmitter.groundCrackLine(level, origin, origin.m_82549_(forward.m_82490_(15.0D)), 13);
            damageRadius(level, origin, 6.2D, 24.0F, 1.20D);
            for (int i = 0; i < 7; i++) {
                Vec3 point = origin.m_82549_(forward.m_82490_(2.25D * i));
                EarthEffectEmitter.stompBurst(level, point);
                EarthEffectEmitter.groundRing(level, point, 3.0F + i * 0.18F, 0.75F);
                damageRadius(level, point, 3.15D, 18.0F - i * 0.85F, 0.55D);
                if (level.m_46469_().m_46207_(GameRules.f_46132_))
                    breakSurface(level, BlockPos.m_274446_(point), 2, 8);
            }
        }
        // A closing ring at tick 58 hits only the band from 4 to 10 blocks around the boss for a
        // flat 12.
        if (tick == 58) {
            EarthEffectEmitter.groundRing(level, this.m_20182_(), 9.5F, 1.0F);
            damageAnnulus(level, this.m_20182_(), 4.0D, 10.0D, 12.0F, 0.55D);
        }
    }

    /**
     * Movement between moves, only while IDLE with a valid target; elegant form hands off to
     * driveElegantMovement. Beyond 11 blocks it uses a 24-tick bounding gait, and closer a 22-tick
     * circling gait around the target.
     */
    public void driveCombatMovement(LivingEntity target, double distance) {
        if (!isValidCombatTarget(target) || getAttackState() != AttackState.IDLE) return;
        if (isElegantFormActive()) {
            driveElegantMovement(target, distance);
            return;
        }
        this.m_21573_().m_26573_();
        this.m_21563_().m_24960_(target, 28.0F, 22.0F);
        faceTargetFast(target, distance > 11.0D ? 18.0F : 26.0F);
        Vec3 delta = target.m_20182_().m_82546_(this.m_20182_());
        Vec3 forward = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
        if (forward.m_82556_() < 1.0E-4D) forward = horizontalLook();
        else forward = forward.m_82541_();
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        Vec3 old = this.m_20184_();

        if (distance > 11.0D) {
            // Far: quadruped bounding gait (coil, launch, glide, plant)
            setLocomotionMode(LocomotionMode.QUADRUPED);
            int cycleLength = 24;
            int cycle = getGaitCycleTick(cycleLength);
            double leadSign = isGaitRightLead(cycleLength) ? 1.0D : -1.0D;
            // Ticks 0 to 5 coil (28% motion kept), tick 6 launches at 1.16 (1.38 in phase 3) with
            // a small lean to the lead side, ticks 7 to 15 glide keeping 96.8% with slight
            // steering until tick 10, and 16 to 23 brake at 44% with a footfall effect on 16.
            if (cycle < 6) {
                this.m_20334_(old.f_82479_ * 0.28D, old.f_82480_, old.f_82481_ * 0.28D);
                if ((cycle & 1) == 0 && this.m_9236_() instanceof ServerLevel level)
                    EarthEffectEmitter.heavyStrideCoil(level, this, cycle);
            } else if (cycle == 6) {
                double power = getCombatPhase() >= 3 ? 1.38D : 1.16D;
                Vec3 launch = forward.m_82490_(power).m_82549_(side.m_82490_(leadSign * 0.12D));
                this.m_20334_(old.f_82479_ * 0.12D + launch.f_82479_, old.f_82480_,
                        old.f_82481_ * 0.12D + launch.f_82481_);
                this.f_19812_ = true;
                if (this.m_9236_() instanceof ServerLevel level) {
                    setAttackAxis(leadSign > 0.0D ? AttackAxis.RIGHT : AttackAxis.LEFT);
                    EarthEffectEmitter.pounceTrail(level, this);
                    level.m_5594_(null, this.m_20183_(), SoundEvents.f_12361_,
                            SoundSource.HOSTILE, 1.45F, 0.48F + this.f_19796_.m_188501_() * 0.05F);
                }
            } else if (cycle < 16) {
                double steering = cycle < 11 ? 0.032D : 0.0D;
                this.m_20334_(old.f_82479_ * 0.968D + forward.f_82479_ * steering, old.f_82480_,
                        old.f_82481_ * 0.968D + forward.f_82481_ * steering);
                this.f_19812_ = true;
            } else {
                this.m_20334_(old.f_82479_ * 0.44D, old.f_82480_, old.f_82481_ * 0.44D);
                if (cycle == 16 && this.m_9236_() instanceof ServerLevel level) {
                    Vec3 plant = this.m_20182_().m_82549_(forward.m_82490_(1.75D))
                            .m_82549_(side.m_82490_(leadSign * 1.25D));
                    EarthEffectEmitter.heavyStridePlant(level, this, plant, leadSign > 0.0D);
                    level.m_5594_(null, BlockPos.m_274446_(plant),
                            SoundEvents.f_12010_, SoundSource.HOSTILE,
                            1.8F, 0.46F + this.f_19796_.m_188501_() * 0.04F);
                }
            }
        } else {
            // Close: crouched side-shifting orbit around the target
            setLocomotionMode(LocomotionMode.CROUCH);
            int cycleLength = 22;
            int cycle = getGaitCycleTick(cycleLength);
            double orbitSign = isGaitRightLead(cycleLength) ? 1.0D : -1.0D;
            setAttackAxis(orbitSign > 0.0D ? AttackAxis.RIGHT : AttackAxis.LEFT);
            // Radial part of the sidestep: 0.38 inward beyond 5.4 blocks, 0.28 outward inside 3.7,
            // otherwise 0.08 inward. The lead side flips every cycle, so successive sidesteps
            // circle back and forth.
            double inward = distance > 5.4D ? 0.38D : distance < 3.7D ? -0.28D : 0.08D;
            if (cycle < 7) {
                this.m_20334_(old.f_82479_ * 0.24D, old.f_82480_, old.f_82481_ * 0.24D);
            } else if (cycle == 7) {
                Vec3 shift = forward.m_82490_(inward).m_82549_(side.m_82490_(orbitSign * 0.58D));
                this.m_20334_(old.f_82479_ * 0.10D + shift.f_82479_, old.f_82480_,
                        old.f_82481_ * 0.10D + shift.f_82481_);
                this.f_19812_ = true;
                if (this.m_9236_() instanceof ServerLevel level) {
                    EarthEffectEmitter.axisShiftTrail(level, this, orbitSign > 0.0D);
                    level.m_5594_(null, this.m_20183_(), SoundEvents.f_12010_,
                            SoundSource.HOSTILE, 1.5F, 0.54F + this.f_19796_.m_188501_() * 0.05F);
                }
                lastAxisShiftTick = f_19797_;
            } else if (cycle < 14) {
                this.m_20334_(old.f_82479_ * 0.93D, old.f_82480_, old.f_82481_ * 0.93D);
                this.f_19812_ = true;
            } else {
                this.m_20334_(old.f_82479_ * 0.34D, old.f_82480_, old.f_82481_ * 0.34D);
            }
        }
    }

    /**
     * Hovering version with a 30-tick cycle: a settle, a burst at tick 6, a glide, a reverse burst
     * at tick 15 to the opposite side, then two braking spans. Each burst sets horizontal motion
     * outright and adds a small lift.
     */
    private void driveElegantMovement(LivingEntity target, double distance) {
        this.m_21573_().m_26573_();
        this.m_20242_(true);
        setLocomotionMode(LocomotionMode.HOVER);
        this.m_21563_().m_24960_(target, 46.0F, 34.0F);
        faceTargetFast(target, 32.0F);
        Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_());
        Vec3 forward = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
        if (forward.m_82556_() < 1.0E-4D) forward = horizontalLook();
        else forward = forward.m_82541_();
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        int cycleLength = 30;
        int cycle = getGaitCycleTick(cycleLength);
        double orbitSign = isGaitRightLead(cycleLength) ? 1.0D : -1.0D;
        setAttackAxis(orbitSign > 0.0D ? AttackAxis.RIGHT : AttackAxis.LEFT);
        Vec3 old = this.m_20184_();

        if (cycle < 6) {
            this.m_20334_(old.f_82479_ * 0.22D, old.f_82480_, old.f_82481_ * 0.22D);
            if (cycle == 0 && this.m_9236_() instanceof ServerLevel level)
                EarthEffectEmitter.elegantHoverTrail(level, this);
        } else if (cycle == 6) {
            // Burst radial speed is 1.46 inward beyond 11.5 blocks, 1.18 outward inside 6,
            // otherwise 0.34 inward; lateral speed drops from 1.52 to 0.74 beyond 16 blocks so
            // distance is closed first.
            double radial = distance > 11.5D ? 1.46D : distance < 6.0D ? -1.18D : 0.34D;
            double lateral = distance > 16.0D ? 0.74D : 1.52D;
            Vec3 burst = forward.m_82490_(radial).m_82549_(side.m_82490_(orbitSign * lateral));
            this.m_20334_(burst.f_82479_, old.f_82480_ + 0.08D, burst.f_82481_);
            this.f_19812_ = true;
            if (this.m_9236_() instanceof ServerLevel level) {
                EarthEffectEmitter.silentFlashDeparture(level, this.m_20182_(), getRoseAnchor());
                EarthEffectEmitter.axisShiftTrail(level, this, orbitSign > 0.0D);
                level.m_5594_(null, this.m_20183_(), SoundEvents.f_144049_,
                        SoundSource.HOSTILE, 2.0F, 1.04F + this.f_19796_.m_188501_() * 0.07F);
            }
        } else if (cycle < 15) {
            Vec3 steer = forward.m_82490_(distance > 12.0D ? 0.030D : distance < 5.0D ? -0.026D : 0.0D);
            this.m_20334_(old.f_82479_ * 0.968D + steer.f_82479_, old.f_82480_,
                    old.f_82481_ * 0.968D + steer.f_82481_);
            this.f_19812_ = true;
            if ((cycle == 10 || cycle == 13) && this.m_9236_() instanceof ServerLevel level)
                EarthEffectEmitter.elegantHoverTrail(level, this);
        } else if (cycle == 15) {
            double radial = distance > 10.0D ? 0.82D : distance < 5.0D ? -0.74D : 0.18D;
            Vec3 redirect = forward.m_82490_(radial).m_82549_(side.m_82490_(-orbitSign * 1.26D));
            this.m_20334_(redirect.f_82479_, old.f_82480_ + 0.05D, redirect.f_82481_);
            setAttackAxis(orbitSign > 0.0D ? AttackAxis.LEFT : AttackAxis.RIGHT);
            this.f_19812_ = true;
            if (this.m_9236_() instanceof ServerLevel level) {
                EarthEffectEmitter.silentFlashDeparture(level, this.m_20182_(), getRoseAnchor());
                EarthEffectEmitter.axisShiftTrail(level, this, orbitSign <= 0.0D);
                level.m_5594_(null, this.m_20183_(), SoundEvents.f_144052_,
                        SoundSource.HOSTILE, 1.8F, 1.22F + this.f_19796_.m_188501_() * 0.08F);
            }
        } else if (cycle < 23) {
            this.m_20334_(old.f_82479_ * 0.962D, old.f_82480_, old.f_82481_ * 0.962D);
            this.f_19812_ = true;
            if (cycle == 19 && this.m_9236_() instanceof ServerLevel level)
                EarthEffectEmitter.elegantHoverTrail(level, this);
        } else if (cycle < 27) {
            this.m_20334_(old.f_82479_ * 0.42D, old.f_82480_, old.f_82481_ * 0.42D);
        } else {
            this.m_20334_(old.f_82479_ * 0.16D, old.f_82480_, old.f_82481_ * 0.16D);
        }
    }

    /**
     * Holds the boss ELEGANT_HOVER_HEIGHT above the heightmap surface: the vertical correction is
     * 0.075 per block of error clamped to ±0.13, plus a small sine bob, on top of 72% of the
     * previous vertical motion. One block too low gives +0.075.
     */
    private void tickElegantHover(ServerLevel level) {
        this.m_20242_(true);
        if (getLocomotionMode() != LocomotionMode.HOVER) setLocomotionMode(LocomotionMode.HOVER);
        BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.m_274561_(this.m_20185_(), this.m_20186_(), this.m_20189_()));
        double desiredY = surface.m_123342_() + ELEGANT_HOVER_HEIGHT;
        double bob = Math.sin(f_19797_ * 0.105D) * 0.055D;
        double correction = Mth.m_14008_((desiredY - this.m_20186_()) * 0.075D, -0.13D, 0.13D)
                + bob * 0.08D;
        Vec3 old = this.m_20184_();
        this.m_20334_(old.f_82479_, old.f_82480_ * 0.72D + correction, old.f_82481_);
        this.f_19789_ = 0.0F;
        if ((f_19797_ & 3) == 0) EarthEffectEmitter.elegantHoverTrail(level, this);
    }

    /**
     * Does nothing when elegant form is already active. Otherwise it marks the transition as
     * running from tick 0, forces combat on with a purple bar, zeroes the cooldown, locks a valid
     * preferred target, and writes ELEGANT_TRANSFORM straight to synched data without
     * forceStartAttack.
     */
    private void beginElegantTransition(ServerLevel level, LivingEntity preferredTarget) {
        if (isElegantFormActive()) return;
        this.f_19804_.m_135381_(ELEGANT_TRANSITION_ACTIVE, true);
        this.f_19804_.m_135381_(ELEGANT_TRANSITION_TICK, 0);
        this.f_19804_.m_135381_(COMBAT_ACTIVE, true);
        bossEvent.m_8321_(true);
        bossEvent.m_6451_(BossEvent.BossBarColor.PURPLE);
        noTargetTicks = 0;
        attackCooldown = 0;
        if (isValidCombatTarget(preferredTarget)) {
            lockedTarget = preferredTarget.m_20148_();
            this.m_6710_(preferredTarget);
        }
        this.f_19804_.m_135381_(ATTACK_STATE, AttackState.ELEGANT_TRANSFORM.id);
        this.f_19804_.m_135381_(ATTACK_TICK, 0);
        setAttackAxis(AttackAxis.CENTER);
        setLocomotionMode(LocomotionMode.BRACE);
        this.m_21573_().m_26573_();
        this.m_20256_(Vec3.f_82478_);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_276532_,
                SoundSource.HOSTILE, 3.0F, 0.48F);
    }

    /**
     * Drives the 96-tick transition by its own synched tick, clamped to 0..96, and keeps the
     * attack state pinned to ELEGANT_TRANSFORM with the attack tick matching. Shell ruptures play
     * at 12, 28 and 44 (index tick/16 = 0, 1, 2).
     */
    private void tickElegantTransitionController(ServerLevel level) {
        int tick = Mth.m_14045_(this.f_19804_.m_135370_(ELEGANT_TRANSITION_TICK), 0, ELEGANT_TRANSITION_TICKS);
        if (getAttackState() != AttackState.ELEGANT_TRANSFORM) {
            this.f_19804_.m_135381_(ATTACK_STATE, AttackState.ELEGANT_TRANSFORM.id);
        }
        this.f_19804_.m_135381_(ATTACK_TICK, tick);
        this.f_19804_.m_135381_(COMBAT_ACTIVE, true);
        bossEvent.m_8321_(true);
        bossEvent.m_6451_(BossEvent.BossBarColor.PURPLE);
        noTargetTicks = 0;
        this.m_21573_().m_26573_();
        setLocomotionMode(tick >= 72 ? LocomotionMode.HOVER : LocomotionMode.BRACE);
        this.m_20256_(this.m_20184_().m_82542_(0.18D, 0.35D, 0.18D));
        if ((tick & 1) == 0) EarthEffectEmitter.elegantTransform(level, this, tick, ELEGANT_TRANSITION_TICKS);

        if (tick == 12 || tick == 28 || tick == 44) {
            EarthEffectEmitter.elegantShellRupture(level, this, tick / 16);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_144108_,
                    SoundSource.HOSTILE, 3.0F, 0.48F + tick * 0.008F);
        }
        if (tick >= 52 && tick < 72 && (tick & 1) == 0) {
            EarthEffectEmitter.elegantCoreReveal(level, this, tick - 52);
        }
        if (tick == 60) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_276532_,
                    SoundSource.HOSTILE, 3.2F, 0.72F);
        }
        // Ticks 68 to 83 replace motion with a pure rise of 0.018 per tick past 68, up to 0.27.
        if (tick >= 68 && tick < 84) {
            double lift = (tick - 68) * 0.018D;
            this.m_20334_(0.0D, lift, 0.0D);
            EarthEffectEmitter.elegantAscension(level, this, tick - 68);
        }
        // At tick 72 the form turns on once: size is recomputed, the boss is moved up into free
        // space if the larger box collides, and players within 96 blocks are told and given the
        // witness_elegant_form advancement.
        if (tick >= 72 && !isElegantFormActive()) {
            this.f_19804_.m_135381_(ELEGANT_FORM, true);
            this.m_20242_(true);
            setLocomotionMode(LocomotionMode.HOVER);
            this.m_6210_();
            resolveElegantRevealSpace(level);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11736_,
                    SoundSource.HOSTILE, 2.8F, 1.24F);
            EarthEffectEmitter.elegantAwakening(level, this);
            for (ServerPlayer player : level.m_6907_()) {
                if (player.m_20280_(this) <= 96.0D * 96.0D) {
                    player.m_5661_(Component.m_237115_("message.tubagaoren.elegant_form"), true);
                    ModAdvancements.award(player, "witness_elegant_form");
                }
            }
        }
        if (tick == 88) {
            EarthEffectEmitter.elegantFinalSeal(level, this);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11739_,
                    SoundSource.HOSTILE, 3.4F, 1.42F);
        }

        // When the next tick would reach 96, the form is ensured, the transition flag is cleared,
        // the state returns to IDLE with cooldown 18, and hover is set; otherwise the stored tick
        // advances by one.
        int next = tick + 1;
        if (next >= ELEGANT_TRANSITION_TICKS) {
            if (!isElegantFormActive()) {
                this.f_19804_.m_135381_(ELEGANT_FORM, true);
                this.m_20242_(true);
                this.m_6210_();
            }
            this.f_19804_.m_135381_(ELEGANT_TRANSITION_TICK, ELEGANT_TRANSITION_TICKS);
            this.f_19804_.m_135381_(ELEGANT_TRANSITION_ACTIVE, false);
            this.f_19804_.m_135381_(ATTACK_STATE, AttackState.IDLE.id);
            this.f_19804_.m_135381_(ATTACK_TICK, 0);
            attackCooldown = 18;
            setLocomotionMode(LocomotionMode.HOVER);
            setAttackAxis(AttackAxis.CENTER);
            this.m_20242_(true);
            this.f_19812_ = true;
        } else {
            this.f_19804_.m_135381_(ELEGANT_TRANSITION_TICK, next);
        }
    }

    /**
     * Builds five points along the target's horizontal travel around base = target + 8 × motion:
     * offsets along travel of −3.3, −1.65, 0, 1.65 and 3.3, with sideways offsets 0, 1.1, 0, −1.1,
     * 0. Travel falls back to the boss-to-base direction when the target's horizontal motion
     * squared is under 0.02, and to the facing when that too is near zero.
     */
    private void prepareCommandThornPoints() {
        LivingEntity target = this.m_5448_();
        Vec3 base = target == null
                ? this.m_20182_().m_82549_(horizontalLook().m_82490_(8.0D))
                : target.m_20182_().m_82549_(target.m_20184_().m_82490_(8.0D));
        Vec3 travel = target == null
                ? horizontalLook()
                : target.m_20184_();
        travel = new Vec3(travel.f_82479_, 0.0D, travel.f_82481_);
        if (travel.m_82556_() < 0.02D) {
            travel = base.m_82546_(this.m_20182_());
            travel = new Vec3(travel.f_82479_, 0.0D, travel.f_82481_);
        }
        if (travel.m_82556_() < 1.0E-4D) travel = horizontalLook();
        else travel = travel.m_82541_();
        Vec3 side = new Vec3(-travel.f_82481_, 0.0D, travel.f_82479_);
        for (int i = 0; i < roseStrikePoints.length; i++) {
            double advance = (i - 2) * 1.65D;
            double weave = (i & 1) == 0 ? 0.0D : i == 1 ? 1.1D : -1.1D;
            roseStrikePoints[i] = base.m_82549_(travel.m_82490_(advance)).m_82549_(side.m_82490_(weave));
        }
    }

    /**
     * A sidestep at tick 8 uses the current axis. Each of the five points is telegraphed on even
     * ticks during the 8 ticks before its strike (16, 23, 30, 37, 44) and then bursts with radius
     * 2.35 and damage 9 + 0.8i.
     */
    private void tickCommandThorn(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        LivingEntity target = this.m_5448_();
        if (target != null) faceTargetFast(target, 22.0F);
        this.m_20256_(this.m_20184_().m_82542_(0.72D, 1.0D, 0.72D));
        if (tick == 8 && target != null) {
            Vec3 forward = target.m_20182_().m_82546_(this.m_20182_());
            forward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
            if (forward.m_82556_() > 1.0E-4D) {
                forward = forward.m_82541_();
                Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
                double sign = getAttackAxis() == AttackAxis.RIGHT ? 1.0D : -1.0D;
                Vec3 settle = side.m_82490_(sign * 0.34D).m_82549_(forward.m_82490_(-0.12D));
                this.m_20334_(settle.f_82479_, this.m_20184_().f_82480_, settle.f_82481_);
                this.f_19812_ = true;
                EarthEffectEmitter.axisShiftTrail(level, this, sign > 0.0D);
            }
        }
        int[] strikes = {16, 23, 30, 37, 44};
        for (int i = 0; i < strikes.length; i++) {
            Vec3 point = roseStrikePoints[i];
            if (tick >= strikes[i] - 8 && tick < strikes[i] && (tick & 1) == 0) {
                EarthEffectEmitter.commandThornTelegraph(level, getRoseAnchor(), point, i);
            }
            if (tick == strikes[i]) {
                EarthEffectEmitter.commandThornBurst(level, getRoseAnchor(), point, i);
                int hits = damageRadius(level, point, 2.35D, 9.0F + i * 0.8F, 0.62D);
                if (hits > 0) combatMemory.recordBossCounter(f_19797_);
                level.m_5594_(null, BlockPos.m_274446_(point), SoundEvents.f_144206_,
                        SoundSource.HOSTILE, 1.55F, 1.05F + i * 0.05F);
            }
        }
    }

    /**
     * Does nothing on a tick without a target. Waves at 16, 29 and 42 are aimed at the target plus
     * four times its motion; each sidesteps 0.24 to alternating sides and hits seven lanes.
     */
    private void tickPetalCleave(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        LivingEntity target = this.m_5448_();
        if (target == null) return;
        faceTargetFast(target, 18.0F);
        this.m_20256_(this.m_20184_().m_82542_(0.86D, 1.0D, 0.86D));
        if (tick < 14 && (tick & 1) == 0)
            EarthEffectEmitter.petalCleaveGather(level, this, tick);
        int[] waves = {16, 29, 42};
        for (int wave = 0; wave < waves.length; wave++) {
            if (tick != waves[wave]) continue;
            Vec3 base = target.m_20182_().m_82549_(target.m_20184_().m_82490_(4.0D));
            Vec3 forward = target.m_20182_().m_82546_(this.m_20182_());
            forward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
            if (forward.m_82556_() < 1.0E-4D) forward = horizontalLook();
            else forward = forward.m_82541_();
            Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
            EarthEffectEmitter.petalCleaveWave(level, getRoseAnchor(), base, forward, wave);
            Vec3 sideStep = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_)
                    .m_82490_((wave & 1) == 0 ? 0.24D : -0.24D);
            this.m_20334_(sideStep.f_82479_, this.m_20184_().f_82480_, sideStep.f_82481_);
            this.f_19812_ = true;
            setAttackAxis((wave & 1) == 0 ? AttackAxis.RIGHT : AttackAxis.LEFT);
            EarthEffectEmitter.axisShiftTrail(level, this, (wave & 1) == 0);
            int totalHits = 0;
            // Lanes sit 1.45 apart across the aim and are pushed forward 0.38 per step from the
            // middle, forming a V pointing away from the boss; each lane hits radius 1.25 for 7.5
            // + wave index.
            for (int lane = -3; lane <= 3; lane++) {
                Vec3 point = base.m_82549_(side.m_82490_(lane * 1.45D))
                        .m_82549_(forward.m_82490_(Math.abs(lane) * 0.38D));
                totalHits += damageRadius(level, point, 1.25D, 7.5F + wave, 0.25D);
            }
            if (totalHits > 0) combatMemory.recordBossCounter(f_19797_);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12317_,
                    SoundSource.HOSTILE, 2.1F, 1.22F + wave * 0.08F);
        }
    }

    /**
     * Pulses at ticks 18 and 36 hit the ring from 1.4 out to 7 (9 damage) and then to 9 (12
     * damage), each with a small lift of the boss.
     */
    private void tickTowerHalo(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        LivingEntity target = this.m_5448_();
        if (target != null) faceTargetFast(target, 12.0F);
        this.m_20256_(this.m_20184_().m_82542_(0.70D, 1.0D, 0.70D));
        if ((tick & 1) == 0) EarthEffectEmitter.towerHalo(level, this, tick);
        if (tick == 18 || tick == 36) {
            EarthEffectEmitter.towerHaloPulse(level, this, tick == 36);
            this.m_20334_(this.m_20184_().f_82479_ * 0.25D,
                    tick == 36 ? 0.18D : 0.10D,
                    this.m_20184_().f_82481_ * 0.25D);
            this.f_19812_ = true;
            int hits = damageAnnulus(level, this.m_20182_(), 1.4D,
                    tick == 18 ? 7.0D : 9.0D,
                    tick == 18 ? 9.0F : 12.0F,
                    0.48D);
            if (hits > 0) combatMemory.recordBossCounter(f_19797_);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11739_,
                    SoundSource.HOSTILE, 2.4F, tick == 18 ? 1.28F : 0.92F);
        }
    }

    /**
     * Does nothing without a valid target. Three cuts at ticks 9, 21 and 33 are each foreshadowed
     * 3 ticks earlier; each teleports beside the target, turns fully to face it, then strikes.
     */
    private void tickSilentFlash(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        LivingEntity target = this.m_5448_();
        if (!isValidCombatTarget(target)) return;
        this.m_20256_(Vec3.f_82478_);
        int[] cuts = {9, 21, 33};
        for (int i = 0; i < cuts.length; i++) {
            if (tick == cuts[i] - 3)
                EarthEffectEmitter.silentFlashTell(level, this, target, i);
            if (tick != cuts[i]) continue;
            Vec3 departure = this.m_20182_();
            Vec3 destination = findSafeFlashPosition(level, target, i);
            EarthEffectEmitter.silentFlashDeparture(level, departure, getRoseAnchor());
            this.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
            faceTargetFast(target, 180.0F);
            // A mounted target is dismounted; the mount is pushed away from the boss and takes 12
            // damage, and the rider takes 10, 12 or 14 by cut index.
            Entity vehicle = target.m_20202_();
            if (vehicle != null) {
                target.m_8127_();
                Vec3 scatter = vehicle.m_20182_().m_82546_(this.m_20182_());
                double scatterLength = Math.max(0.25D, scatter.m_165924_());
                vehicle.m_5997_(scatter.f_82479_ / scatterLength * 1.25D, 0.28D,
                        scatter.f_82481_ / scatterLength * 1.25D);
                vehicle.m_6469_(this.m_269291_().m_269333_(this), 12.0F);
            }
            target.f_19802_ = 0;
            boolean hit = target.m_6469_(this.m_269291_().m_269333_(this), 10.0F + i * 2.0F);
            Vec3 away = target.m_20182_().m_82546_(this.m_20182_());
            double distance = Math.max(0.2D, away.m_165924_());
            target.m_5997_(away.f_82479_ / distance * 0.85D, 0.32D, away.f_82481_ / distance * 0.85D);
            EarthEffectEmitter.silentFlashCut(level, departure, destination, target.m_20191_().m_82399_(), i);
            if (hit) combatMemory.recordBossCounter(f_19797_);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11852_,
                    SoundSource.HOSTILE, 1.7F, 1.35F + i * 0.08F);
        }
        // At tick 42 the boss returns to a free spot near where the move began.
        if (tick == 42 && elegantReturnPosition.m_82556_() > 0.0D) {
            Vec3 returnPos = findSafeHoverPosition(level, elegantReturnPosition);
            EarthEffectEmitter.silentFlashDeparture(level, this.m_20182_(), getRoseAnchor());
            this.m_6021_(returnPos.f_82479_, returnPos.f_82480_, returnPos.f_82481_);
        }
    }

    /**
     * Five stages: 0 to 23 gather effects, 24 to 47 sigil, ring detonations at 48, 58 and 68,
     * descent 72 to 87 with a column at 84, and a finale at 96; the 112-tick duration then ends it
     * with cooldown 46. A missing centre is rebuilt on the surface under the target or 8 ahead.
     */
    private void tickRoseTowerJudgement(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        LivingEntity target = this.m_5448_();
        if (target != null) faceTargetFast(target, tick < 34 ? 14.0F : 5.0F);
        this.m_21573_().m_26573_();
        this.m_20242_(true);
        this.m_20256_(this.m_20184_().m_82542_(0.36D, 0.45D, 0.36D));
        if (elegantUltimateCenter.m_82556_() < 1.0E-2D) {
            Vec3 fallback = target == null
                    ? this.m_20182_().m_82549_(horizontalLook().m_82490_(8.0D))
                    : target.m_20182_();
            BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.m_274561_(fallback.f_82479_, fallback.f_82480_, fallback.f_82481_));
            elegantUltimateCenter = Vec3.m_82539_(surface);
        }

        if (tick < 24) {
            EarthEffectEmitter.roseTowerGather(level, this, elegantUltimateCenter, tick);
            if (tick == 0 || tick == 12) {
                level.m_5594_(null, this.m_20183_(), SoundEvents.f_144243_,
                        SoundSource.HOSTILE, 2.7F, tick == 0 ? 0.62F : 0.92F);
            }
            return;
        }
        if (tick < 48) {
            EarthEffectEmitter.roseTowerSigil(level, this, elegantUltimateCenter, tick - 24);
            if (tick == 32 || tick == 40) {
                level.m_5594_(null, BlockPos.m_274446_(elegantUltimateCenter),
                        SoundEvents.f_11737_, SoundSource.HOSTILE,
                        2.4F, tick == 32 ? 0.78F : 1.02F);
            }
            return;
        }
        // Ring bands per wave: 4.5 to 9.5, then 0 to 5.2, then 7.2 to 12.5, with damage 10, 12.5
        // and 15.
        if (tick == 48 || tick == 58 || tick == 68) {
            int wave = (tick - 48) / 10;
            double inner = wave == 0 ? 4.5D : wave == 1 ? 0.0D : 7.2D;
            double outer = wave == 0 ? 9.5D : wave == 1 ? 5.2D : 12.5D;
            EarthEffectEmitter.roseTowerRingDetonation(level, elegantUltimateCenter, inner, outer, wave);
            int hits = damageAnnulus(level, elegantUltimateCenter, inner, outer,
                    10.0F + wave * 2.5F, 0.42D + wave * 0.10D);
            if (hits > 0) combatMemory.recordBossCounter(f_19797_);
            level.m_5594_(null, BlockPos.m_274446_(elegantUltimateCenter),
                    SoundEvents.f_11913_, SoundSource.HOSTILE, 3.2F,
                    0.92F - wave * 0.12F);
        }
        if (tick >= 72 && tick < 88 && (tick & 1) == 0)
            EarthEffectEmitter.roseTowerDescent(level, this, elegantUltimateCenter, tick - 72);
        if (tick == 84) {
            EarthEffectEmitter.roseTowerColumn(level, this, elegantUltimateCenter);
            int hits = damageRadius(level, elegantUltimateCenter, 4.6D, 24.0F, 1.25D);
            if (hits > 0) combatMemory.recordBossCounter(f_19797_);
            if (level.m_46469_().m_46207_(GameRules.f_46132_))
                breakSurface(level, BlockPos.m_274446_(elegantUltimateCenter), 3, 22);
            level.m_5594_(null, BlockPos.m_274446_(elegantUltimateCenter),
                    SoundEvents.f_11913_, SoundSource.HOSTILE, 5.0F, 0.44F);
        }
        // The finale hits 3 to 14 for 16; survivors within 18 blocks of the centre that are alive
        // and pass the m_7500_ and m_5833_ checks get survive_worldseal.
        if (tick == 96) {
            EarthEffectEmitter.roseTowerFinale(level, this, elegantUltimateCenter);
            int hits = damageAnnulus(level, elegantUltimateCenter, 3.0D, 14.0D, 16.0F, 0.85D);
            if (hits > 0) combatMemory.recordBossCounter(f_19797_);
            level.m_5594_(null, BlockPos.m_274446_(elegantUltimateCenter),
                    SoundEvents.f_11738_, SoundSource.HOSTILE, 4.0F, 0.62F);
            for (ServerPlayer player : level.m_6907_()) {
                if (player.m_6084_() && !player.m_7500_() && !player.m_5833_()
                        && player.m_20238_(elegantUltimateCenter) <= 18.0D * 18.0D) {
                    ModAdvancements.award(player, "survive_worldseal");
                }
            }
        }
    }

    /**
     * Places cut i beside the target using the target's own horizontal look: side offsets 5.8, 6.6
     * and 7.4 with sign +, −, +, and 1.4 ahead, except the third cut, which lands 5 behind. The
     * chosen point is then checked for space.
     */
    private Vec3 findSafeFlashPosition(ServerLevel level, LivingEntity target, int index) {
        Vec3 look = target.m_20154_();
        Vec3 forward = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (forward.m_82556_() < 1.0E-4D) forward = horizontalLook();
        else forward = forward.m_82541_();
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        double sideSign = (index & 1) == 0 ? 1.0D : -1.0D;
        Vec3 horizontal = target.m_20182_()
                .m_82549_(side.m_82490_(sideSign * (5.8D + index * 0.8D)))
                .m_82549_(forward.m_82490_(index == 2 ? -5.0D : 1.4D));
        return findSafeHoverPosition(level, horizontal);
    }

    /**
     * Tries the centre and then rings of radius 1.75, 3.5 and 5.25 with 8 samples each, 25 columns
     * in all, and in each column the heights surface + 1.35 + 0, 2, 4, 6. It returns the first
     * spot whose moved bounding box passes m_45756_, and the current position when none of the 100
     * does.
     */
    private Vec3 findSafeHoverPosition(ServerLevel level, Vec3 horizontal) {
        // Search rings of growing radius around the point, then a few heights above the surface
        for (int ring = 0; ring <= 3; ring++) {
            int samples = ring == 0 ? 1 : 8;
            for (int sample = 0; sample < samples; sample++) {
                double angle = sample * 6.2831855F / samples;
                double radius = ring * 1.75D;
                double x = horizontal.f_82479_ + Math.cos(angle) * radius;
                double z = horizontal.f_82481_ + Math.sin(angle) * radius;
                BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        BlockPos.m_274561_(x, this.m_20186_(), z));
                for (int lift = 0; lift <= 6; lift += 2) {
                    Vec3 candidate = new Vec3(x, surface.m_123342_() + ELEGANT_HOVER_HEIGHT + lift, z);
                    AABB moved = this.m_20191_().m_82383_(candidate.m_82546_(this.m_20182_()));
                    if (level.m_45756_(this, moved)) return candidate;
                }
            }
        }
        return this.m_20182_();
    }

    /**
     * Moves straight up by up to 12 blocks to the first height where the box passes m_45756_;
     * stays put when nothing up to 12 passes.
     */
    private void resolveElegantRevealSpace(ServerLevel level) {
        Vec3 origin = this.m_20182_();
        for (int lift = 0; lift <= 12; lift++) {
            Vec3 candidate = origin.m_82520_(0.0D, lift, 0.0D);
            AABB moved = this.m_20191_().m_82383_(candidate.m_82546_(this.m_20182_()));
            if (level.m_45756_(this, moved)) {
                if (lift > 0) this.m_6021_(candidate.f_82479_, candidate.f_82480_, candidate.f_82481_);
                return;
            }
        }
    }

    private boolean isElegantCombatMove(AttackState state) {
        return state == AttackState.COMMAND_THORN
                || state == AttackState.PETAL_CLEAVE
                || state == AttackState.TOWER_HALO
                || state == AttackState.SILENT_FLASH
                || state == AttackState.ROSE_TOWER_JUDGEMENT;
    }

    /**
     * True only in elegant form with both cooldowns at zero and no move running.
     */
    public boolean canUseElegantUltimate() {
        return isElegantFormActive()
                && elegantUltimateCooldown <= 0
                && getAttackState() == AttackState.IDLE
                && attackCooldown <= 0;
    }

    public int getElegantUltimateCooldown() {
        return elegantUltimateCooldown;
    }

    /**
     * Always false while RESET_SINGLE_STAGE is true.
     */
    private boolean isElegantTransitionLocked() {
        return RESET_SINGLE_STAGE ? false : this.f_19804_.m_135370_(ELEGANT_TRANSITION_ACTIVE);
    }

    /**
     * Prefers the source's m_7639_ entity, then the owner of a projectile m_7640_, then a living
     * m_7640_; null when none is a LivingEntity.
     */
    private LivingEntity resolveResponsibleAttacker(DamageSource source) {
        if (source.m_7639_() instanceof LivingEntity living) return living;
        if (source.m_7640_() instanceof Projectile projectile
                && projectile.m_19749_() instanceof LivingEntity owner) return owner;
        if (source.m_7640_() instanceof LivingEntity living) return living;
        return null;
    }

    /**
     * Position inside the gait cycle; elapsed time is floored at 0 in case the epoch is ahead of
     * f_19797_. Epoch 100, tick 130, length 24 gives 6.
     */
    private int getGaitCycleTick(int cycleLength) {
        int elapsed = Math.max(0, f_19797_ - this.f_19804_.m_135370_(GAIT_EPOCH));
        return Math.floorMod(elapsed, cycleLength);
    }

    /**
     * Restarts the cycle at the current tick and, when asked, flips the lead side so consecutive
     * moves start on alternate sides.
     */
    private void resetGaitCycle(boolean toggleLead) {
        this.f_19804_.m_135381_(GAIT_EPOCH, f_19797_);
        if (toggleLead) {
            this.f_19804_.m_135381_(GAIT_RIGHT_LEAD, !this.f_19804_.m_135370_(GAIT_RIGHT_LEAD));
        }
    }

    /**
     * Runs only once per boss: marks the phase started, sets 3 petals, turns the bar red, spawns
     * the rose, forces ROSE_RITUAL and tells players within 96 blocks.
     */
    private void beginRosePhase(ServerLevel level) {
        if (rosePhaseStarted || rosePhaseComplete) return;
        rosePhaseStarted = true;
        this.f_19804_.m_135381_(ROSE_PHASE, true);
        this.f_19804_.m_135381_(ROSES_REMAINING, 3);
        bossEvent.m_6451_(BossEvent.BossBarColor.RED);
        spawnRoseWeakPoints(level, 3);
        forceStartAttack(AttackState.ROSE_RITUAL);
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20280_(this) <= 96.0D * 96.0D) {
                player.m_5661_(Component.m_237115_("message.tubagaoren.rose_phase"), true);
            }
        }
    }

    /**
     * Replaces the tracked list with one new rose bound with a petal count clamped to 1..3 and
     * placed at getRoseAnchor; its id is kept only if adding it to the level succeeds. The synched
     * count is set to at least 1.
     */
    private void spawnRoseWeakPoints(ServerLevel level, int petalsRemaining) {
        roseIds.clear();
        EarthRoseEntity rose = ModEntities.EARTH_ROSE.get().m_20615_(level);
        if (rose == null) return;
        rose.bindTo(this, Mth.m_14045_(petalsRemaining, 1, 3));
        Vec3 anchor = getRoseAnchor();
        rose.m_7678_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, this.m_146908_(), 0.0F);
        rose.m_146915_(true);
        if (level.m_7967_(rose)) roseIds.add(rose.m_20148_());
        this.f_19804_.m_135381_(ROSES_REMAINING, Math.max(1, petalsRemaining));
    }

    /**
     * When two or more live roses are found, all but the first are discarded.
     */
    private void ensureRoseWeakPoints(ServerLevel level) {
        if (!isRosePhaseActive()) return;
        // Keep exactly one live rose; respawn it if none survived
        EarthRoseEntity keeper = null;
        for (UUID id : new ArrayList<>(roseIds)) {
            if (level.m_8791_(id) instanceof EarthRoseEntity rose && rose.m_6084_()) {
                if (keeper == null) keeper = rose;
                else rose.m_146870_();
            }
        }
        if (keeper != null) {
            roseIds.clear();
            roseIds.add(keeper.m_20148_());
            return;
        }
        if (getRosesRemaining() > 0) spawnRoseWeakPoints(level, getRosesRemaining());
    }

    /**
     * Height of the rose point depends on stance: 6.85 in elegant form or during
     * ELEGANT_TRANSFORM, 7.30 on all fours, 10.15 crouched, 10.55 braced and 11.45 standing, each
     * a little forward of the body.
     */
    public Vec3 getRoseAnchor() {
        Vec3 forward = horizontalLook();
        if (isElegantFormActive() || getAttackState() == AttackState.ELEGANT_TRANSFORM) {
            return this.m_20182_().m_82549_(forward.m_82490_(1.72D)).m_82520_(0.0D, 6.85D, 0.0D);
        }
        return switch (getLocomotionMode()) {
            case QUADRUPED -> this.m_20182_().m_82549_(forward.m_82490_(0.34D)).m_82520_(0.0D, 7.30D, 0.0D);
            case CROUCH -> this.m_20182_().m_82549_(forward.m_82490_(0.18D)).m_82520_(0.0D, 10.15D, 0.0D);
            case BRACE -> this.m_20182_().m_82549_(forward.m_82490_(0.12D)).m_82520_(0.0D, 10.55D, 0.0D);
            default -> this.m_20182_().m_82549_(forward.m_82490_(0.08D)).m_82520_(0.0D, 11.45D, 0.0D);
        };
    }

    /**
     * Floored at 1 so a tiny max health still leaves a positive threshold.
     */
    private float getElegantFormTriggerHealth() {
        return Math.max(1.0F, this.m_21233_() * ELEGANT_FORM_HEALTH_RATIO);
    }

    /**
     * Off the server only the local list is cleared. On the server tracked roses are discarded and
     * the synched count and phase flag are cleared.
     */
    private void discardRoseWeakPoints() {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            roseIds.clear();
            return;
        }
        for (UUID id : new ArrayList<>(roseIds)) {
            if (level.m_8791_(id) instanceof EarthRoseEntity rose) rose.m_146870_();
        }
        roseIds.clear();
        this.f_19804_.m_135381_(ROSES_REMAINING, 0);
        this.f_19804_.m_135381_(ROSE_PHASE, false);
    }

    /**
     * Refuses when already in elegant form or transitioning; marks the rose phase as both started
     * and complete so beginRosePhase cannot run again, clears the roses, forces combat, and starts
     * the transition with the preferred target if valid, otherwise the current one.
     */
    private void triggerElegantForm(ServerLevel level, LivingEntity preferredTarget,
                                    boolean fromRoseBreak, ServerPlayer announcer) {
        if (isElegantFormActive() || isElegantTransitionLocked()) return;
        rosePhaseStarted = true;
        rosePhaseComplete = true;
        discardRoseWeakPoints();
        this.f_19804_.m_135381_(COMBAT_ACTIVE, true);
        bossEvent.m_8321_(true);
        bossEvent.m_6451_(BossEvent.BossBarColor.PURPLE);
        noTargetTicks = 0;
        if (isValidCombatTarget(preferredTarget)) {
            lockedTarget = preferredTarget.m_20148_();
            this.m_6710_(preferredTarget);
        }
        EarthEffectEmitter.roseArmorBreak(level, this);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_144050_,
                SoundSource.HOSTILE, 2.8F, fromRoseBreak ? 0.72F : 0.92F);
        beginElegantTransition(level, isValidCombatTarget(preferredTarget)
                ? preferredTarget : this.m_5448_());
        if (!fromRoseBreak) {
            for (ServerPlayer player : level.m_6907_()) {
                if (player.m_20280_(this) <= 96.0D * 96.0D) {
                    player.m_5661_(Component.m_237115_("message.tubagaoren.phase_shift"), true);
                }
            }
        }
    }

    /**
     * Point on the boss's side facing the attacker, 45% of the width out and 62% of the height up;
     * without an attacker it is the centre at 65% of the height.
     */
    private Vec3 sourcePointFrom(LivingEntity attacker) {
        if (attacker == null) {
            return this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.65D, 0.0D);
        }
        Vec3 direction = attacker.m_20182_().m_82546_(this.m_20182_());
        if (direction.m_82556_() < 1.0E-4D) direction = horizontalLook();
        return this.m_20182_()
                .m_82549_(direction.m_82541_().m_82490_(this.m_20205_() * 0.45D))
                .m_82520_(0.0D, this.m_20206_() * 0.62D, 0.0D);
    }

    /**
     * Damage to the rose is passed to the boss at 1.65 times, at least 1, through super.m_6469_ so
     * the multipliers in this class's m_6469_ are not applied. If the hit would cross the form
     * threshold it is capped at the threshold: with health 300, threshold 272 and 40 requested,
     * only 28 is taken and the form is triggered.
     */
    public void onRoseWeakPointHit(ServerPlayer attacker, float effectiveRoseDamage) {
        if (!isRosePhaseActive() || attacker == null || !attacker.m_6084_()
                || effectiveRoseDamage <= 0.0F) return;
        float requested = Math.max(1.0F, effectiveRoseDamage * 1.65F);
        float threshold = getElegantFormTriggerHealth();
        float transferred = requested;
        boolean triggerForm = false;
        // Damage that would cross the form threshold (or kill) is capped and triggers the form instead
        if (!isElegantFormActive() && !isElegantTransitionLocked()) {
            if (this.m_21223_() > threshold && this.m_21223_() - requested <= threshold) {
                transferred = Math.max(0.01F, this.m_21223_() - threshold);
                triggerForm = true;
            } else if (this.m_21223_() <= threshold && this.m_21223_() - requested <= 0.0F) {
                transferred = Math.max(0.01F, this.m_21223_() - 1.0F);
                triggerForm = true;
            }
        }
        if (transferred > 0.0F) {
            super.m_6469_(this.m_269291_().m_269075_(attacker), transferred);
        }
        this.f_19804_.m_135381_(COMBAT_ACTIVE, true);
        bossEvent.m_8321_(true);
        lockedTarget = attacker.m_20148_();
        this.m_6710_(attacker);
        if (this.m_9236_() instanceof ServerLevel level) {
            EarthEffectEmitter.defenseHit(level, this, getRoseAnchor());
            if (triggerForm) triggerElegantForm(level, attacker, false, attacker);
        }
    }

    /**
     * Clamps the new petal count to 0..3; the sound rises 0.08 in pitch per petal left. A break
     * that leaves petals forces HIT_REACT unless the ritual is running.
     */
    public void onRosePetalBroken(int before, int after, ServerPlayer attacker) {
        int clamped = Mth.m_14045_(after, 0, 3);
        this.f_19804_.m_135381_(ROSES_REMAINING, clamped);
        if (attacker != null) ModAdvancements.award(attacker, "break_the_rose");
        if (this.m_9236_() instanceof ServerLevel level) {
            float pitch = 0.62F + clamped * 0.08F;
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11983_,
                    SoundSource.HOSTILE, 2.2F, pitch);
            EarthEffectEmitter.roseArmorBreak(level, this);
        }
        if (clamped > 0 && getAttackState() != AttackState.ROSE_RITUAL) {
            hitReactCooldown = Math.max(hitReactCooldown, 22);
            forceStartAttack(AttackState.HIT_REACT);
        }
    }

    /**
     * Ignored outside the rose phase. The broken rose leads into the elegant form with the killer
     * as preferred target when valid, and every player within 96 blocks is told and given
     * shatter_the_garden.
     */
    public void onRoseDestroyed(EarthRoseEntity rose, LivingEntity killer) {
        if (!isRosePhaseActive()) return;
        roseIds.remove(rose.m_20148_());
        this.f_19804_.m_135381_(ROSES_REMAINING, 0);
        if (killer instanceof ServerPlayer player) ModAdvancements.award(player, "break_the_rose");
        if (this.m_9236_() instanceof ServerLevel level) {
            triggerElegantForm(level, isValidCombatTarget(killer) ? killer : this.m_5448_(), true,
                    killer instanceof ServerPlayer player ? player : null);
            for (ServerPlayer player : level.m_6907_()) {
                if (player.m_20280_(this) <= 96.0D * 96.0D) {
                    player.m_5661_(Component.m_237115_("message.tubagaoren.rose_broken"), true);
                    ModAdvancements.award(player, "shatter_the_garden");
                }
            }
        }
    }

    /**
     * Keeps 18% of horizontal motion and plays effects; the 42-tick ritual ends with cooldown 10.
     */
    private void tickRoseRitual(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        this.m_20256_(this.m_20184_().m_82542_(0.18D, 1.0D, 0.18D));
        if (tick % 3 == 0) EarthEffectEmitter.roseRitual(level, this, tick);
        if (tick == 0 || tick == 20) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_144056_,
                    SoundSource.HOSTILE, 2.4F, tick == 0 ? 0.55F : 0.78F);
        }
    }

    /**
     * Points 0 to 2 sit at the target's position plus seven times its motion, then 3.2 to one side
     * and 1.5 ahead, then 3.2 to the other side and 3 ahead, so the three strikes step away from
     * the boss.
     */
    private void prepareRoseStrikePoints() {
        LivingEntity target = this.m_5448_();
        Vec3 base = target == null
                ? this.m_20182_().m_82549_(horizontalLook().m_82490_(7.0D))
                : target.m_20182_().m_82549_(target.m_20184_().m_82490_(7.0D));
        Vec3 forward = target == null
                ? horizontalLook()
                : target.m_20182_().m_82546_(this.m_20182_());
        forward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
        if (forward.m_82556_() < 1.0E-4D) forward = horizontalLook();
        else forward = forward.m_82541_();
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        roseStrikePoints[0] = base;
        roseStrikePoints[1] = base.m_82549_(side.m_82490_(3.2D)).m_82549_(forward.m_82490_(1.5D));
        roseStrikePoints[2] = base.m_82549_(side.m_82490_(-3.2D)).m_82549_(forward.m_82490_(3.0D));
    }

    /**
     * Each point is telegraphed on even ticks during the 12 ticks before its strike (20, 34, 48)
     * and then bursts with radius 3 and up to 13 damage.
     */
    private void tickRoseThorns(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        this.m_20256_(this.m_20184_().m_82542_(0.25D, 1.0D, 0.25D));
        int[] strikeTicks = {20, 34, 48};
        for (int i = 0; i < strikeTicks.length; i++) {
            int strikeTick = strikeTicks[i];
            Vec3 point = roseStrikePoints[i];
            if (tick >= strikeTick - 12 && tick < strikeTick && tick % 2 == 0) {
                EarthEffectEmitter.roseTelegraph(level, point, 2.7F, i);
            }
            if (tick == strikeTick) {
                EarthEffectEmitter.roseThornBurst(level, point, i);
                damageRadius(level, point, 3.0D, 13.0F, 0.85D);
                level.m_5594_(null, BlockPos.m_274446_(point), SoundEvents.f_144206_,
                        SoundSource.HOSTILE, 2.0F, 0.62F + i * 0.08F);
            }
        }
    }

    /**
     * Outer ring 5 to 10 at tick 20, inner disc 0 to 5 at tick 42, each telegraphed first; a last
     * burst at the target's feet at tick 56.
     */
    private void tickRoseBloom(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        this.m_20256_(this.m_20184_().m_82542_(0.22D, 1.0D, 0.22D));
        if (tick < 20 && tick % 2 == 0) {
            EarthEffectEmitter.roseRingTelegraph(level, this.m_20182_(), 5.0D, 10.0D, false);
        }
        if (tick == 20) {
            EarthEffectEmitter.roseRingBurst(level, this.m_20182_(), 5.0D, 10.0D);
            damageAnnulus(level, this.m_20182_(), 5.0D, 10.0D, 14.0F, 0.45D);
        }
        if (tick >= 26 && tick < 42 && tick % 2 == 0) {
            EarthEffectEmitter.roseRingTelegraph(level, this.m_20182_(), 0.0D, 5.0D, true);
        }
        if (tick == 42) {
            EarthEffectEmitter.roseRingBurst(level, this.m_20182_(), 0.0D, 5.0D);
            damageAnnulus(level, this.m_20182_(), 0.0D, 5.0D, 16.0F, 0.85D);
        }
        if (tick == 56) {
            LivingEntity target = this.m_5448_();
            if (target != null) {
                Vec3 point = target.m_20182_();
                EarthEffectEmitter.roseThornBurst(level, point, 3);
                damageRadius(level, point, 2.6D, 11.0F, 0.55D);
            }
        }
    }

    /**
     * Nearly motionless (10% horizontal motion kept); m_6469_ multiplies damage by 1.35 while this
     * state runs.
     */
    private void tickRoseBreak(int tick) {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        this.m_20256_(this.m_20184_().m_82542_(0.10D, 1.0D, 0.10D));
        if (tick == 0) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11983_,
                    SoundSource.HOSTILE, 3.0F, 0.42F);
            EarthEffectEmitter.roseArmorBreak(level, this);
        }
        if (tick % 4 == 0)
            EarthEffectEmitter.defenseHit(level, this, this.m_20182_().m_82520_(0.0D, 4.0D, 0.0D));
    }

    /**
     * True when the target's horizontal direction has a dot under −0.25 with the facing, that is
     * more than about 104.5 degrees off the front; a target almost on top of the boss is never
     * behind.
     */
    public boolean isTargetBehind(LivingEntity target) {
        if (target == null) return false;
        Vec3 delta = target.m_20182_().m_82546_(this.m_20182_());
        Vec3 horizontal = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
        return horizontal.m_82556_() > 0.01D
                && horizontal.m_82541_().m_82526_(horizontalLook()) < -0.25D;
    }

    /**
     * With 680 max health: 204 or less is phase 3, 421.6 or less is phase 2, anything above is
     * phase 1.
     */
    public int getCombatPhase() {
        float ratio = this.m_21223_() / this.m_21233_();
        if (ratio <= 0.30F) return 3;
        if (ratio <= 0.62F) return 2;
        return 1;
    }

    /**
     * Ignored on the client, when dead, during ROSE_BREAK and during a locked transition. Poise
     * taken is the amount times 0.58 in the rose phase or 1.12 in elegant form, capped at 64, and
     * each impact restarts the 80-tick decay delay and locks onto the attacker.
     */
    public void applyGauntletImpact(ServerPlayer attacker, float amount, boolean requestHitReact) {
        if (this.m_9236_().f_46443_ || !this.m_6084_() || getAttackState() == AttackState.ROSE_BREAK
                || isElegantTransitionLocked()) return;
        float effectivePoise = Math.max(0.0F, amount)
                * (isRosePhaseActive() ? 0.58F : isElegantFormActive() ? 1.12F : 1.0F);
        poiseDamage = Math.min(MAX_POISE_DAMAGE, poiseDamage + effectivePoise);
        poiseDecayDelay = POISE_DECAY_DELAY;
        if (attacker != null && attacker.m_6084_()) {
            lockedTarget = attacker.m_20148_();
            this.m_6710_(attacker);
        }
        // Tier 2 from 44.8 poise, tier 1 from 22.4; the crack effect plays only when the tier
        // rises above the last shown one.
        int tier = poiseDamage >= MAX_POISE_DAMAGE * 0.70F ? 2
                : poiseDamage >= MAX_POISE_DAMAGE * 0.35F ? 1 : 0;
        if (tier > poiseFeedbackTier && this.m_9236_() instanceof ServerLevel level) {
            poiseFeedbackTier = tier;
            EarthEffectEmitter.poiseCrack(level, this, tier);
            this.m_5496_(SoundEvents.f_144108_, 1.4F + tier * 0.35F, tier == 1 ? 0.86F : 0.62F);
        }
        // Full poise staggers only when the stagger cooldown is over and the boss can be flinched;
        // poise is emptied, a new stagger is blocked for 120 ticks and hit reactions for 35.
        if (poiseDamage >= MAX_POISE_DAMAGE && staggerCooldown <= 0 && canBeFlinched()) {
            poiseDamage = 0.0F;
            poiseFeedbackTier = 0;
            staggerCooldown = 120;
            hitReactCooldown = 35;
            forceStartAttack(AttackState.STAGGER);
            if (attacker != null) ModAdvancements.award(attacker, "break_the_mountain");
            if (this.m_9236_() instanceof ServerLevel level) EarthEffectEmitter.poiseBreak(level, this);
            return;
        }
        // Without a stagger, a requested hit reaction needs its own cooldown over; heavy blows of
        // 14 or more effective poise set the next wait to 18 ticks, lighter ones to 26.
        if (requestHitReact && hitReactCooldown <= 0 && canBeFlinched()) {
            hitReactCooldown = effectivePoise >= 14.0F ? 18 : 26;
            forceStartAttack(AttackState.HIT_REACT);
        }
    }

    /**
     * Scripted moves and reactions cannot be interrupted; a LEAP can only while on the ground.
     */
    private boolean canBeFlinched() {
        AttackState state = getAttackState();
        if (state == AttackState.OPENING
                || state == AttackState.ROSE_RITUAL
                || state == AttackState.ROSE_BREAK
                || state == AttackState.ELEGANT_TRANSFORM
                || state == AttackState.SILENT_FLASH
                || state == AttackState.ROSE_TOWER_JUDGEMENT
                || state == AttackState.STAGGER
                || state == AttackState.HIT_REACT) return false;
        return state != AttackState.LEAP || this.m_20096_();
    }

    /**
     * HIT_REACT lasts 10 ticks with motion held to 18%; STAGGER lasts 38 at 8%, with rings at
     * ticks 0, 18 and 32 and debris every third tick.
     */
    private void tickHitReact(int tick) {
        this.m_21573_().m_26573_();
        this.m_20256_(this.m_20184_().m_82542_(0.18D, 1.0D, 0.18D));
        if (tick == 0 && this.m_9236_() instanceof ServerLevel level)
            EarthEffectEmitter.hitReactBurst(level, this);
    }

    private void tickStagger(int tick) {
        this.m_21573_().m_26573_();
        this.m_20256_(this.m_20184_().m_82542_(0.08D, 1.0D, 0.08D));
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        if (tick == 0 || tick == 18 || tick == 32)
            EarthEffectEmitter.groundRing(level, this.m_20182_(), tick == 18 ? 6.4F : 4.8F, 0.82F);
        if (tick % 3 == 0)
            EarthEffectEmitter.staggerDebris(level, this, tick);
    }

    /**
     * Within 3 horizontal blocks and between 1.25 below the boss's feet and 55% of its height.
     */
    public boolean isTargetUnderfoot(LivingEntity target) {
        if (target == null || !target.m_6084_()) return false;
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 3.0D) return false;
        double ty = target.m_20186_();
        return ty >= this.m_20186_() - 1.25D && ty <= this.m_20186_() + this.m_20206_() * 0.55D;
    }

    /**
     * Living entities in the box that pass isValidCombatTarget, excluding other instances of this
     * boss and rose entities.
     */
    private List<LivingEntity> validTargets(ServerLevel level, AABB box) {
        return level.m_6443_(LivingEntity.class, box,
                e -> isValidCombatTarget(e) && !(e instanceof TubaGaorenEntity)
                        && !(e instanceof EarthRoseEntity));
    }

    /**
     * Damage is damage × clamp(1.20 − d / max(r, 0.5), 0.45, 1); with r 3.5 and d 2 that is 0.629,
     * so 16 becomes about 10.1. Targets just beyond r + 0.35 still count when isTargetUnderfoot
     * holds, and knockback applies whether or not the damage landed.
     */
    private int damageUnderfoot(ServerLevel level, double radius, float damage, double lift, boolean radialPush) {
        int hits = 0;
        Vec3 center = this.m_20182_();
        AABB box = this.m_20191_().m_82377_(radius, 1.5D, radius);
        for (LivingEntity target : validTargets(level, box)) {
            Vec3 delta = target.m_20182_().m_82546_(center);
            double distance = Math.max(0.15D, delta.m_165924_());
            if (distance > radius + 0.35D && !isTargetUnderfoot(target)) continue;
            float scaled = damage * (float) Mth.m_14008_(1.20D - distance / Math.max(radius, 0.5D), 0.45D, 1.0D);
            if (target.m_6469_(this.m_269291_().m_269333_(this), scaled))
                hits++;
            if (radialPush)
                target.m_5997_(delta.f_82479_ / distance * 0.55D, lift, delta.f_82481_ / distance * 0.55D);
            else {
                Vec3 forward = horizontalLook();
                target.m_5997_(forward.f_82479_ * 0.85D, lift, forward.f_82481_ * 0.85D);
            }
        }
        if (hits > 0) combatMemory.recordBossCounter(f_19797_);
        return hits;
    }

    /**
     * Damage is damage × clamp(1.15 − d/r, 0.25, 1), full up to 15% of r; radius 14 and d 7 gives
     * 0.65, so 24 becomes 15.6. The box is only 0.6 × r tall either way, and horizontal distance
     * is floored at 0.25.
     */
    private int damageRadius(ServerLevel level, Vec3 center, double radius, float damage, double lift) {
        int hits = 0;
        AABB box = new AABB(center, center).m_82377_(radius, radius * 0.60D, radius);
        for (LivingEntity target : validTargets(level, box)) {
            Vec3 delta = target.m_20182_().m_82546_(center);
            double distance = Math.max(0.25D, delta.m_165924_());
            if (distance > radius) continue;
            float scaled = damage * (float) Mth.m_14008_(1.15D - distance / radius, 0.25D, 1.0D);
            if (target.m_6469_(this.m_269291_().m_269333_(this), scaled)) hits++;
            target.m_5997_(delta.f_82479_ / distance * 0.65D, lift, delta.f_82481_ / distance * 0.65D);
        }
        if (hits > 0) combatMemory.recordBossCounter(f_19797_);
        return hits;
    }

    /**
     * Flat damage to targets whose horizontal distance is from inner to outer, inside a box 5 tall
     * either way; because distance is floored at 0.25, an inner of 0 includes a target standing on
     * the centre.
     */
    private int damageAnnulus(ServerLevel level, Vec3 center, double inner, double outer, float damage, double lift) {
        int hits = 0;
        AABB box = new AABB(center, center).m_82377_(outer, 5.0D, outer);
        for (LivingEntity target : validTargets(level, box)) {
            Vec3 delta = target.m_20182_().m_82546_(center);
            double distance = Math.max(0.25D, delta.m_165924_());
            if (distance < inner || distance > outer) continue;
            if (target.m_6469_(this.m_269291_().m_269333_(this), damage)) hits++;
            target.m_5997_(delta.f_82479_ / distance * 0.65D, lift, delta.f_82481_ / distance * 0.65D);
        }
        if (hits > 0) combatMemory.recordBossCounter(f_19797_);
        return hits;
    }

    /**
     * Picks random columns within ±radius, takes the block just under the heightmap surface, and
     * skips it when its squared distance to the centre exceeds (radius + 2)², so deep pits are
     * left alone. It gives up after 3 × budget tries even if fewer than budget blocks broke.
     */
    private void breakSurface(ServerLevel level, BlockPos center, int radius, int budget) {
        int broken = 0;
        for (int attempt = 0; attempt < budget * 3 && broken < budget; attempt++) {
            int dx = this.f_19796_.m_216332_(-radius, radius);
            int dz = this.f_19796_.m_216332_(-radius, radius);
            BlockPos top = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            center.m_7918_(dx, 0, dz))
                    .m_7495_();
            if (top.m_123331_(center) > (radius + 2.0D) * (radius + 2.0D)) continue;
            if (level.m_8055_(top).m_60795_()
                    || level.m_8055_(top).m_60800_(level, top) < 0.0F) continue;
            BlockEntity blockEntity = level.m_7702_(top);
            if (blockEntity != null || level.m_8055_(top).m_60713_(Blocks.f_50752_)
                    || level.m_8055_(top).m_60713_(Blocks.f_50080_)
                    || level.m_8055_(top).m_60713_(Blocks.f_220863_)) continue;
            level.m_46953_(top, false, this);
            broken++;
        }
    }

    /**
     * Converts the horizontal direction to a yaw in degrees (atan2 minus 90) and turns at most
     * maxTurnDegrees toward it, applying the result to all three yaw values so body and head stay
     * together.
     */
    private void faceTargetFast(LivingEntity target, float maxTurnDegrees) {
        if (!isValidCombatTarget(target)) return;
        Vec3 delta = target.m_20182_().m_82546_(this.m_20182_());
        if (delta.m_165925_() < 1.0E-4D) return;
        float desired = (float) (Mth.m_14136_(delta.f_82481_, delta.f_82479_) * 57.2957763671875D) - 90.0F;
        float yaw = Mth.m_14148_(this.m_146908_(), desired, maxTurnDegrees);
        this.m_146922_(yaw);
        this.m_5618_(yaw);
        this.m_5616_(yaw);
    }

    /**
     * Falls back to (−sin, 0, cos) of the yaw when the look vector is nearly vertical, so the
     * result is always a horizontal unit vector.
     */
    public Vec3 horizontalLook() {
        Vec3 look = this.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() < 1.0E-4D) {
            float yaw = this.m_146908_() * 0.017453292F;
            horizontal = new Vec3(-Mth.m_14031_(yaw), 0.0D, Mth.m_14089_(yaw));
        }
        return horizontal.m_82541_();
    }

    /**
     * Rejects null, dead, self and anything m_7307_ reports; players must also fail both m_7500_
     * and m_5833_.
     */
    public boolean isValidCombatTarget(LivingEntity target) {
        if (target == null || !target.m_6084_() || target == this) return false;
        if (this.m_7307_(target)) return false;
        if (target instanceof Player player) return !player.m_7500_() && !player.m_5833_();
        return true;
    }

    /**
     * Players for which m_7500_ or m_5833_ holds are turned into a null target before it reaches
     * the superclass.
     */
    @Override
    public void m_6710_(LivingEntity target) {
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) target = null;
        super.m_6710_(target);
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        return isCombatActive() && isValidCombatTarget(target) && super.m_6779_(target);
    }

    /**
     * The first valid attacker starts combat and, when nothing valid is locked, becomes the locked
     * target. The multipliers then stack unless the source carries the DamageTypeTags.f_268738_
     * tag: rose phase 0.30, DEFEND 0.28, ROSE_BREAK and STAGGER 1.35, elegant form 0.84 (0.32
     * during TOWER_HALO). A 20-point hit while staggered becomes 27.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        LivingEntity attacker = resolveResponsibleAttacker(source);
        boolean validAttacker = isValidCombatTarget(attacker);
        if (!this.m_9236_().f_46443_ && !isCombatActive() && validAttacker) {
            beginCombat(attacker);
        }
        if (!this.m_9236_().f_46443_ && validAttacker) {
            combatMemory.recordPlayerHit(this, attacker, amount);
            lastAttacker = attacker.m_20148_();
            lastAttackerTicks = 100;
            if (lockedTarget == null || !isValidCombatTarget(this.m_5448_())) {
                lockedTarget = attacker.m_20148_();
                this.m_6710_(attacker);
            }
        }
        if (isRosePhaseActive() && !source.m_269533_(DamageTypeTags.f_268738_)) {
            amount *= 0.30F;
            if (attacker instanceof ServerPlayer player && roseHintCooldown <= 0) {
                player.m_5661_(Component.m_237110_(
                        "message.tubagaoren.hit_roses", getRosesRemaining()), true);
                roseHintCooldown = 24;
            }
            if (this.m_9236_() instanceof ServerLevel level) {
                EarthEffectEmitter.roseShieldHit(level, this, source.m_7270_());
            }
        }
        if (getAttackState() == AttackState.DEFEND
                && !source.m_269533_(DamageTypeTags.f_268738_)) {
            amount *= 0.28F;
            if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
                EarthEffectEmitter.defenseHit(serverLevel, this, source.m_7270_());
            }
        }
        if (getAttackState() == AttackState.ROSE_BREAK
                && !source.m_269533_(DamageTypeTags.f_268738_)) {
            amount *= 1.35F;
        }
        if (getAttackState() == AttackState.STAGGER
                && !source.m_269533_(DamageTypeTags.f_268738_)) {
            amount *= 1.35F;
        }
        if (isElegantFormActive() && !source.m_269533_(DamageTypeTags.f_268738_)) {
            amount *= getAttackState() == AttackState.TOWER_HALO ? 0.32F : 0.84F;
        }
        return super.m_6469_(source, amount);
    }

    /**
     * locomotionCache is null if this runs before this class's field initializers, such as from
     * the superclass constructor, and then the superclass size is used. Elegant form always uses
     * the hover size.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        LocomotionMode mode = locomotionCache;
        if (mode == null) return super.m_6972_(pose);
        if (isElegantFormActive()) {
            return EntityDimensions.m_20395_(4.25F, 10.80F);
        }
        return switch (mode) {
            case QUADRUPED -> EntityDimensions.m_20395_(5.15F, 6.10F);
            case CROUCH, BRACE -> EntityDimensions.m_20395_(4.65F, 8.00F);
            case HOVER -> EntityDimensions.m_20395_(4.25F, 10.80F);
            default -> super.m_6972_(pose);
        };
    }

    /**
     * Eye height as a fraction of the height: quadruped 6.10 × 0.72 ≈ 4.39, crouch or brace 8.00 ×
     * 0.82 = 6.56, hover 10.80 × 0.90 = 9.72.
     */
    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        LocomotionMode mode = locomotionCache == null ? LocomotionMode.STAND : locomotionCache;
        return switch (mode) {
            case QUADRUPED -> dimensions.f_20378_ * 0.72F;
            case CROUCH, BRACE -> dimensions.f_20378_ * 0.82F;
            case HOVER -> dimensions.f_20378_ * 0.90F;
            default -> dimensions.f_20378_ * 0.88F;
        };
    }

    /**
     * Runs when a synched value changes, including on clients, so the local mode cache and the
     * size follow server changes to mode and form.
     */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (LOCOMOTION_MODE.equals(key)) {
            locomotionCache = LocomotionMode.byId(this.f_19804_.m_135370_(LOCOMOTION_MODE));
            m_6210_();
        }
        if (ELEGANT_FORM.equals(key)) m_6210_();
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * Players passed to m_6457_ join the boss bar and players passed to m_6452_ leave it.
     */
    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        bossEvent.m_6539_(player);
    }

    /**
     * Keeps the boss bar title equal to the entity's display name after a rename.
     */
    @Override
    public void m_6593_(Component name) {
        super.m_6593_(name);
        bossEvent.m_6456_(this.m_5446_());
    }

    /**
     * Writes the move, cooldowns, stage flags, poise and target bookkeeping; the transition flag
     * is written through the getter that RESET_SINGLE_STAGE forces to false, and rose ids are
     * stored as strings.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("AttackState", getAttackState().id);
        tag.m_128405_("AttackTick", getAttackTick());
        tag.m_128405_("AttackCooldown", attackCooldown);
        tag.m_128405_("WarningCooldown", warningCooldown);
        tag.m_128379_("CombatActive", isCombatActive());
        tag.m_128379_("LeapLeftGround", leapHasLeftGround);
        tag.m_128379_("RosePhaseStarted", rosePhaseStarted);
        tag.m_128379_("RosePhaseComplete", rosePhaseComplete);
        tag.m_128379_("RosePhaseActive", isRosePhaseActive());
        tag.m_128405_("RosesRemaining", getRosesRemaining());
        tag.m_128405_("LocomotionMode", getLocomotionMode().id);
        tag.m_128405_("AttackAxis", getAttackAxis().id);
        tag.m_128379_("GaitRightLead", isGaitRightLead());
        tag.m_128379_("ElegantFormActive", isElegantFormActive());
        tag.m_128379_("ElegantTransitionActive", isElegantTransitionLocked());
        tag.m_128405_("ElegantTransitionTick", this.f_19804_.m_135370_(ELEGANT_TRANSITION_TICK));
        if (lockedTarget != null) tag.m_128362_("LockedTarget", lockedTarget);
        if (lastAttacker != null) tag.m_128362_("LastAttacker", lastAttacker);
        tag.m_128405_("LastAttackerTicks", lastAttackerTicks);
        tag.m_128350_("PoiseDamage", poiseDamage);
        tag.m_128405_("PoiseDecayDelay", poiseDecayDelay);
        tag.m_128405_("StaggerCooldown", staggerCooldown);
        tag.m_128405_("HitReactCooldown", hitReactCooldown);
        tag.m_128405_("ElegantUltimateCooldown", elegantUltimateCooldown);
        ListTag roses = new ListTag();
        for (UUID id : roseIds) roses.add(StringTag.m_129297_(id.toString()));
        tag.m_128365_("RoseIds", roses);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        setAttackState(AttackState.byId(tag.m_128451_("AttackState")));
        setAttackTick(tag.m_128451_("AttackTick"));
        attackCooldown = tag.m_128451_("AttackCooldown");
        // Keys that are absent fall back to defaults: warning cooldown 20, STAND, CENTER, a right
        // lead, and elegant form taken from rosePhaseComplete.
        warningCooldown = tag.m_128441_("WarningCooldown") ? tag.m_128451_("WarningCooldown") : 20;
        this.f_19804_.m_135381_(COMBAT_ACTIVE, tag.m_128471_("CombatActive"));
        leapHasLeftGround = tag.m_128471_("LeapLeftGround");
        rosePhaseStarted = tag.m_128471_("RosePhaseStarted");
        rosePhaseComplete = tag.m_128471_("RosePhaseComplete");
        this.f_19804_.m_135381_(ROSE_PHASE, tag.m_128471_("RosePhaseActive"));
        this.f_19804_.m_135381_(ROSES_REMAINING, tag.m_128451_("RosesRemaining"));
        locomotionCache = tag.m_128441_("LocomotionMode")
                ? LocomotionMode.byId(tag.m_128451_("LocomotionMode"))
                : LocomotionMode.STAND;
        this.f_19804_.m_135381_(LOCOMOTION_MODE, locomotionCache.id);
        m_6210_();
        this.f_19804_.m_135381_(ATTACK_AXIS, tag.m_128441_("AttackAxis")
                ? AttackAxis.byId(tag.m_128451_("AttackAxis")).id
                : AttackAxis.CENTER.id);
        // The gait epoch restarts at the current tick, since saved tick counts are not comparable
        // across loads.
        this.f_19804_.m_135381_(GAIT_EPOCH, f_19797_);
        // Missing keys (older saves) fall back to defaults
        this.f_19804_.m_135381_(GAIT_RIGHT_LEAD, !tag.m_128441_("GaitRightLead")
                || tag.m_128471_("GaitRightLead"));
        boolean savedElegant = tag.m_128441_("ElegantFormActive")
                ? tag.m_128471_("ElegantFormActive")
                : rosePhaseComplete;
        this.f_19804_.m_135381_(ELEGANT_FORM, savedElegant);
        // Without a saved transition flag, a saved ELEGANT_TRANSFORM move outside elegant form
        // counts as a transition in progress; its tick comes from the saved attack tick and is
        // clamped to 0..96.
        boolean savedTransition = tag.m_128441_("ElegantTransitionActive")
                ? tag.m_128471_("ElegantTransitionActive")
                : getAttackState() == AttackState.ELEGANT_TRANSFORM && !savedElegant;
        int savedTransitionTick = tag.m_128441_("ElegantTransitionTick")
                ? tag.m_128451_("ElegantTransitionTick")
                : getAttackTick();
        this.f_19804_.m_135381_(ELEGANT_TRANSITION_ACTIVE, savedTransition && !savedElegant);
        this.f_19804_.m_135381_(ELEGANT_TRANSITION_TICK,
                Mth.m_14045_(savedTransitionTick, 0, ELEGANT_TRANSITION_TICKS));
        if (isElegantTransitionLocked()) {
            this.f_19804_.m_135381_(ATTACK_STATE, AttackState.ELEGANT_TRANSFORM.id);
            this.f_19804_.m_135381_(ATTACK_TICK,
                    this.f_19804_.m_135370_(ELEGANT_TRANSITION_TICK));
            this.f_19804_.m_135381_(COMBAT_ACTIVE, true);
        }
        // Elegant form always reloads hovering, whatever mode was saved.
        if (isElegantFormActive()) {
            locomotionCache = LocomotionMode.HOVER;
            this.f_19804_.m_135381_(LOCOMOTION_MODE, LocomotionMode.HOVER.id);
            this.m_20242_(true);
            this.m_6210_();
        }
        if (tag.m_128403_("LockedTarget")) lockedTarget = tag.m_128342_("LockedTarget");
        if (tag.m_128403_("LastAttacker")) lastAttacker = tag.m_128342_("LastAttacker");
        lastAttackerTicks = tag.m_128451_("LastAttackerTicks");
        poiseDamage = tag.m_128457_("PoiseDamage");
        poiseDecayDelay = tag.m_128451_("PoiseDecayDelay");
        staggerCooldown = tag.m_128451_("StaggerCooldown");
        hitReactCooldown = tag.m_128451_("HitReactCooldown");
        elegantUltimateCooldown = tag.m_128451_("ElegantUltimateCooldown");
        roseIds.clear();
        // Type 8 is the string tag type; entries that are not valid UUIDs are skipped.
        ListTag roses = tag.m_128437_("RoseIds", 8);
        for (int i = 0; i < roses.size(); i++) {
            try { roseIds.add(UUID.fromString(roses.m_128778_(i))); } catch (IllegalArgumentException ignored) {}
        }
        if (isElegantTransitionLocked()) this.f_19804_.m_135381_(COMBAT_ACTIVE, true);
        bossEvent.m_8321_(isCombatActive() || isElegantTransitionLocked());
        // Bar colour: red in the rose phase, purple in elegant form, yellow after a completed rose
        // phase, otherwise green.
        bossEvent.m_6451_(isRosePhaseActive() ? BossEvent.BossBarColor.RED
                : isElegantFormActive() ? BossEvent.BossBarColor.PURPLE
                : rosePhaseComplete ? BossEvent.BossBarColor.YELLOW : BossEvent.BossBarColor.GREEN);
        if (this.m_8077_()) bossEvent.m_6456_(this.m_5446_());
    }

    public boolean isCombatActive() {
        return this.f_19804_.m_135370_(COMBAT_ACTIVE);
    }

    public int getWarningThrowTick() {
        return this.f_19804_.m_135370_(WARNING_THROW_TICK);
    }

    public boolean isWarningRightHand() {
        return this.f_19804_.m_135370_(WARNING_RIGHT_HAND);
    }

    /**
     * Both checks read false while RESET_SINGLE_STAGE is true.
     */
    public boolean isRosePhaseActive() {
        return RESET_SINGLE_STAGE ? false : this.f_19804_.m_135370_(ROSE_PHASE);
    }

    public boolean isElegantFormActive() {
        return RESET_SINGLE_STAGE ? false : this.f_19804_.m_135370_(ELEGANT_FORM);
    }

    /**
     * 1 in form, 0 outside a transition, otherwise (tick + partialTick) / 96 for smooth client
     * animation: tick 48 and partial 0.5 give about 0.505.
     */
    public float getElegantTransitionProgress(float partialTick) {
        if (isElegantFormActive()) return 1.0F;
        if (!isElegantTransitionLocked()) return 0.0F;
        return Mth.m_14036_((this.f_19804_.m_135370_(ELEGANT_TRANSITION_TICK) + partialTick)
                / ELEGANT_TRANSITION_TICKS, 0.0F, 1.0F);
    }

    public PlayerCombatMemory getCombatMemory() {
        return combatMemory;
    }

    public int getRosesRemaining() {
        return this.f_19804_.m_135370_(ROSES_REMAINING);
    }

    public LocomotionMode getLocomotionMode() {
        return locomotionCache == null ? LocomotionMode.STAND : locomotionCache;
    }

    public AttackAxis getAttackAxis() {
        return AttackAxis.byId(this.f_19804_.m_135370_(ATTACK_AXIS));
    }

    public int getGaitEpoch() {
        return this.f_19804_.m_135370_(GAIT_EPOCH);
    }

    public boolean isGaitRightLead() {
        return this.f_19804_.m_135370_(GAIT_RIGHT_LEAD);
    }

    /**
     * The lead side flips on every completed cycle since the epoch: with a right lead and length
     * 24, elapsed 0 to 23 leads right, 24 to 47 left, 48 to 71 right.
     */
    public boolean isGaitRightLead(int cycleLength) {
        int elapsed = Math.max(0, f_19797_ - getGaitEpoch());
        boolean alternate = ((elapsed / Math.max(1, cycleLength)) & 1) != 0;
        return alternate ? !isGaitRightLead() : isGaitRightLead();
    }

    /**
     * A call with the current mode or null does nothing, so the gait restarts, with the lead
     * flipped, only on a real mode change and only on the server.
     */
    public void setLocomotionMode(LocomotionMode mode) {
        if (mode == null || getLocomotionMode() == mode) return;
        locomotionCache = mode;
        this.f_19804_.m_135381_(LOCOMOTION_MODE, mode.id);
        if (!this.m_9236_().f_46443_) resetGaitCycle(true);
        m_6210_();
    }

    public void setAttackAxis(AttackAxis axis) {
        this.f_19804_.m_135381_(ATTACK_AXIS, axis.id);
    }

    public AttackState getAttackState() {
        return AttackState.byId(this.f_19804_.m_135370_(ATTACK_STATE));
    }

    public int getAttackTick() {
        return this.f_19804_.m_135370_(ATTACK_TICK);
    }

    private void setAttackState(AttackState state) {
        this.f_19804_.m_135381_(ATTACK_STATE, state.id);
    }

    private void setAttackTick(int tick) {
        this.f_19804_.m_135381_(ATTACK_TICK, tick);
    }

    public int getAttackCooldown() {
        return attackCooldown;
    }

    /**
     * Each move has its synched and saved id, its length in ticks for serverAttackTick, and flags;
     * roseOnly moves are refused by tryStartAttack outside the rose phase and are cancelled by
     * enforceSingleStageReset. IDLE's duration never ends it.
     */
    public enum AttackState {
        IDLE(0, Integer.MAX_VALUE, false, false),
        DEFEND(1, 48, false, false),
        ROAR(2, 76, false, false),
        LEAP(3, 120, false, false),
        FRENZY(4, 200, false, false),
        STOMP(5, 30, false, false),
        ELBOW(6, 24, false, false),
        OPENING(7, 38, false, false),
        POUNCE(8, 46, false, false),
        BACKHAND(9, 28, false, false),
        ROSE_RITUAL(10, 42, true, true),
        ROSE_THORNS(11, 58, true, true),
        ROSE_BLOOM(12, 64, true, true),
        ROSE_BREAK(13, 48, false, true),
        HIT_REACT(14, 10, false, false),
        STAGGER(15, 38, false, false),
        RUSH_CHAIN(16, 68, false, false),
        AXIS_RUSH(17, 46, false, false),
        MOUNTAIN_BREAKER(18, 74, false, false),
        ELEGANT_TRANSFORM(19, ELEGANT_TRANSITION_TICKS, false, false),
        COMMAND_THORN(20, 52, false, false),
        PETAL_CLEAVE(21, 58, false, false),
        TOWER_HALO(22, 54, false, false),
        SILENT_FLASH(23, 48, false, false),
        ROSE_TOWER_JUDGEMENT(24, 112, false, false);

        public final int id;
        public final int duration;
        public final boolean roseAttack;
        public final boolean roseOnly;

        AttackState(int id, int duration, boolean roseAttack, boolean roseOnly) {
            this.id = id;
            this.duration = duration;
            this.roseAttack = roseAttack;
            this.roseOnly = roseOnly;
        }

        /**
         * Unknown ids, for example from a damaged save, become IDLE.
         */
        public static AttackState byId(int id) {
            for (AttackState state : values()) {
                if (state.id == id) return state;
            }
            return IDLE;
        }
    }

    public enum LocomotionMode {
        STAND(0), CROUCH(1), QUADRUPED(2), BRACE(3), HOVER(4);

        public final int id;

        LocomotionMode(int id) { this.id = id; }

        /**
         * Unknown ids fall back to STAND, as AttackAxis.byId falls back to CENTER.
         */
        public static LocomotionMode byId(int id) {
            for (LocomotionMode mode : values()) {
                if (mode.id == id) return mode;
            }
            return STAND;
        }
    }

    public enum AttackAxis {
        CENTER(0), LEFT(1), RIGHT(2);

        public final int id;

        AttackAxis(int id) { this.id = id; }

        public static AttackAxis byId(int id) {
            for (AttackAxis axis : values()) {
                if (axis.id == id) return axis;
            }
            return CENTER;
        }
    }
}
