/*
 * Keeps a rolling record of how one boss target fights and turns it into move weights and exposure
 * flags for the boss. tick samples the target's motion every fourth tick into motions,
 * recordPlayerHit appends player hits to hits, and prune drops samples older than WINDOW_TICKS
 * from both deques. The pattern predicates read those deques, and adaptationLevel,
 * shouldUseUltimate and weightFor combine them. beginMove snapshots health and finishMove compares
 * against it to nudge learnedWeights, so the two must be called in pairs for the same move. Any
 * change of target id goes through resetEncounter, which wipes all samples, streaks and learned
 * weights.
 */
package com.alrevio.tubagaoren.entity.ai;

import com.alrevio.tubagaoren.entity.TubaGaorenEntity;
import com.alrevio.tubagaoren.entity.TubaGaorenEntity.AttackState;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class PlayerCombatMemory {
    /**
     * Width of the sliding window in ticks; attacksPerSecond treats 20 ticks as one second, so
     * this is ten seconds of history.
     */
    public static final int WINDOW_TICKS = 200;
    public static final int DEGENERATE_MOUNTED_STREAK = 4;
    public static final int DEGENERATE_PATTERN_STREAK = 6;

    private final Deque<HitSample> hits = new ArrayDeque<>();
    private final Deque<MotionSample> motions = new ArrayDeque<>();
    /**
     * Per-move learned multipliers, seeded at 1.0 by resetWeights and kept within 0.55 to 1.75 by
     * finishMove.
     */
    private final Map<AttackState, Float> learnedWeights = new EnumMap<>(AttackState.class);

    private UUID targetId;
    /**
     * Starting far in the past makes every "now - lastCounterTick" test against 45, 50, 55 or 70
     * pass until the boss actually counters.
     */
    private int lastCounterTick = -10_000;
    private int lastTargetSeenTick = -10_000;
    private int mountedHitStreak;
    /**
     * Counts hits that land more than 55 ticks after the last counter; hits inside that gap lower
     * it by one instead.
     */
    private int unansweredHitStreak;
    private boolean degenerateExposure;
    private AttackState activeMove = AttackState.IDLE;
    private float bossHealthAtMoveStart;
    private float targetHealthAtMoveStart;
    private int moveStartTick;
    private int successfulMoveStreak;
    private int failedMoveStreak;

    public PlayerCombatMemory() {
        resetWeights();
    }

    /**
     * With no target, or m_6084_ false, memory is kept for up to 80 ticks after the last sighting
     * and then cleared with a null id; after that reset targetId is null, so the reset does not
     * repeat. A null targetId never equals a real id, so the first target also triggers a reset.
     */
    public void tick(int now, TubaGaorenEntity boss, @Nullable LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            if (targetId != null && now - lastTargetSeenTick > 80) {
                resetEncounter(null);
            }
            return;
        }
        if (!target.m_20148_().equals(targetId)) {
            resetEncounter(target.m_20148_());
        }
        lastTargetSeenTick = now;
        // Samples only when now is a multiple of 4 (tick 8 yes, tick 9 no), so a 200-tick window
        // holds at most 51 motion samples.
        if ((now & 3) == 0) {
            recordMotion(now, boss, target);
        }
        prune(now);
        recomputeDegenerate(now, target);
    }

    /**
     * Ignores non-player attackers and players for whom m_7500_ or m_5833_ is true. The hit time
     * comes from the boss's f_19797_, so it must share a clock with the now passed to tick.
     */
    public void recordPlayerHit(TubaGaorenEntity boss, LivingEntity attacker, float damage) {
        if (!(attacker instanceof Player player) || player.m_7500_() || player.m_5833_()) {
            return;
        }
        int now = boss.f_19797_;
        if (!player.m_20148_().equals(targetId)) {
            resetEncounter(player.m_20148_());
        }
        lastTargetSeenTick = now;
        double dx = player.m_20185_() - boss.m_20185_();
        double dz = player.m_20189_() - boss.m_20189_();
        // Bearing of the attacker from the boss in radians, in the range -π to π, later averaged
        // as unit vectors by isRepeatedAnglePattern.
        double angle = Math.atan2(dz, dx);
        double distance = Math.sqrt(dx * dx + dz * dz);
        boolean mounted = player.m_20202_() != null;
        hits.addLast(new HitSample(now, angle, distance, mounted, Math.max(0.0f, damage)));
        prune(now);
        // Example: a counter at tick 100 and a hit at 150 is 50 ticks, so the streak drops by one;
        // a hit at 160 is 60 ticks and raises it.
        if (now - lastCounterTick > 55) {
            unansweredHitStreak++;
        } else {
            unansweredHitStreak = Math.max(0, unansweredHitStreak - 1);
        }
        mountedHitStreak = mounted ? mountedHitStreak + 1 : 0;
        recomputeDegenerate(now, player);
    }

    /**
     * Clears the streaks and the flag; recomputeDegenerate cannot set the flag again until at
     * least 45 ticks have passed since this counter.
     */
    public void recordBossCounter(int now) {
        lastCounterTick = now;
        mountedHitStreak = 0;
        unansweredHitStreak = 0;
        degenerateExposure = false;
    }

    /**
     * Reports the flag at most once: it clears the flag and both streaks, so it stays off until
     * the streaks rebuild. lastCounterTick is left untouched.
     */
    public boolean consumeDegenerateExposure() {
        if (!degenerateExposure) {
            return false;
        }
        degenerateExposure = false;
        mountedHitStreak = 0;
        unansweredHitStreak = 0;
        return true;
    }

    public boolean isDegenerateExposureDetected() {
        return degenerateExposure;
    }

    /**
     * Divides the hit count by the time span, with the span floored at 20 ticks. Example: 4 hits
     * from tick 100 to 130 give 4 * 20 / 30 = 2.67. A single hit reports a fixed 0.5.
     */
    public float attacksPerSecond() {
        if (hits.size() < 2) {
            return hits.isEmpty() ? 0.0f : 0.5f;
        }
        int span = Math.max(20, hits.peekLast().tick - hits.peekFirst().tick);
        return hits.size() * 20.0f / span;
    }

    public boolean isMountedPattern() {
        int mounted = 0;
        for (HitSample hit : hits) {
            if (hit.mounted) {
                mounted++;
            }
        }
        // Needs at least three mounted hits and at least half of all hits: 4 hits need 3, 10 hits
        // need 5.
        return mounted >= Math.max(3, hits.size() / 2);
    }

    public boolean isRepeatedAnglePattern() {
        if (hits.size() < 4) {
            return false;
        }
        double sx = 0.0;
        double sz = 0.0;
        double meanDistance = 0.0;
        for (HitSample hit : hits) {
            sx += Math.cos(hit.angle);
            sz += Math.sin(hit.angle);
            meanDistance += hit.distance;
        }
        meanDistance /= hits.size();
        // Mean length of the unit vectors at each hit angle: 1 when every hit comes from one
        // bearing, near 0 when they are spread. Example: angles 0, 0, 0.3, 0.3 give about 0.99.
        double concentration = Math.sqrt(sx * sx + sz * sz) / hits.size();
        double variance = 0.0;
        for (HitSample hit : hits) {
            double d = hit.distance - meanDistance;
            variance += d * d;
        }
        variance /= hits.size();
        // A distance variance under 2.25 means the attacker's distance varies by less than 1.5
        // blocks of standard deviation.
        return concentration > 0.82 && variance < 2.25;
    }

    /**
     * Lateral speed is the sideways part of the target's velocity; speeds within ±0.045 count for
     * neither side. Example: 7 samples need 5 on one side (0.68 * 7 = 4.76) and a distance
     * variance under 3.
     */
    public boolean isCircleStrafing() {
        if (motions.size() < 7) {
            return false;
        }
        int positive = 0;
        int negative = 0;
        double meanDistance = 0.0;
        for (MotionSample sample : motions) {
            if (sample.lateralSpeed > 0.045) {
                positive++;
            } else if (sample.lateralSpeed < -0.045) {
                negative++;
            }
            meanDistance += sample.distance;
        }
        meanDistance /= motions.size();
        double variance = 0.0;
        for (MotionSample sample : motions) {
            double d = sample.distance - meanDistance;
            variance += d * d;
        }
        variance /= motions.size();
        int dominant = Math.max(positive, negative);
        return dominant >= motions.size() * 0.68 && variance < 3.0;
    }

    /**
     * A positive radial speed means the target is moving away from the boss, since radial points
     * from boss to target; 45% of samples must do this while the mean distance stays above 10.5.
     */
    public boolean isKitingPattern() {
        if (motions.size() < 6) {
            return false;
        }
        int retreating = 0;
        double meanDistance = 0.0;
        for (MotionSample sample : motions) {
            if (sample.radialSpeed > 0.055) {
                retreating++;
            }
            meanDistance += sample.distance;
        }
        meanDistance /= motions.size();
        return meanDistance > 10.5 && retreating >= motions.size() * 0.45;
    }

    /**
     * verticalDelta is the target's height above the boss; 60% of samples must be more than 4.25
     * above.
     */
    public boolean isVerticalCheese() {
        if (motions.size() < 5) {
            return false;
        }
        int elevated = 0;
        for (MotionSample sample : motions) {
            if (sample.verticalDelta > 4.25) {
                elevated++;
            }
        }
        return elevated >= motions.size() * 0.60;
    }

    /**
     * Counts gaps of 7 ticks or less between consecutive hits; n hits give n - 1 gaps, so 6 hits
     * need 3 short gaps.
     */
    public boolean isBurstAttacker() {
        if (hits.size() < 5 || attacksPerSecond() < 2.6f) {
            return false;
        }
        int previous = -1;
        int shortIntervals = 0;
        for (HitSample hit : hits) {
            if (previous >= 0 && hit.tick - previous <= 7) {
                shortIntervals++;
            }
            previous = hit.tick;
        }
        return shortIntervals >= hits.size() / 2;
    }

    public float adaptationLevel() {
        // Grows with sample count alone. Example: 10 hits and 30 motion samples give 0.7 + 0.75 =
        // 1.45 before any pattern bonus; the total is capped at 2.5.
        float value = hits.size() * 0.07f + motions.size() * 0.025f;
        if (isRepeatedAnglePattern()) {
            value += 0.35f;
        }
        if (isCircleStrafing()) {
            value += 0.35f;
        }
        if (isKitingPattern()) {
            value += 0.28f;
        }
        if (isVerticalCheese()) {
            value += 0.35f;
        }
        if (isMountedPattern()) {
            value += 0.45f;
        }
        value += failedMoveStreak * 0.12f;
        return Mth.m_14036_(value, 0.0f, 2.5f);
    }

    public boolean shouldUseUltimate(TubaGaorenEntity boss, @Nullable LivingEntity target, int ultimateCooldown) {
        if (ultimateCooldown > 0 || target == null || !target.m_6084_()) {
            return false;
        }
        // Max health is floored at 1 so the ratio never divides by zero.
        float healthRatio = boss.m_21223_() / Math.max(1.0f, boss.m_21233_());
        if (healthRatio <= 0.22f) {
            return true;
        }
        if (adaptationLevel() >= 1.45f && failedMoveStreak >= 2) {
            return true;
        }
        return (isMountedPattern() || isVerticalCheese()) && unansweredHitStreak >= 4;
    }

    /**
     * Starts from the learned weight, or 1.0 for moves missing from the map, and multiplies by
     * every matching bonus. Each predicate rescans the deques on every call. Example: SILENT_FLASH
     * at 3.2 hits per second against a mounted pattern gives 1.75 * 2.6 = 4.55, clamped to 4.5.
     */
    public float weightFor(AttackState move, LivingEntity target) {
        float weight = learnedWeights.getOrDefault(move, 1.0f);
        float frequency = attacksPerSecond();

        if (frequency >= 3.0f) {
            if (move == AttackState.SILENT_FLASH || move == AttackState.TOWER_HALO) {
                weight *= 1.75f;
            }
            if (move == AttackState.PETAL_CLEAVE) {
                weight *= 0.72f;
            }
        } else if (frequency <= 1.35f && (move == AttackState.COMMAND_THORN || move == AttackState.PETAL_CLEAVE)) {
            weight *= 1.38f;
        }

        if (isMountedPattern()) {
            if (move == AttackState.SILENT_FLASH) {
                weight *= 2.60f;
            }
            if (move == AttackState.COMMAND_THORN) {
                weight *= 1.55f;
            }
        }
        if (isRepeatedAnglePattern() && (move == AttackState.SILENT_FLASH || move == AttackState.COMMAND_THORN)) {
            weight *= 1.80f;
        }
        if (isCircleStrafing()) {
            if (move == AttackState.COMMAND_THORN || move == AttackState.PETAL_CLEAVE) {
                weight *= 1.55f;
            }
            if (move == AttackState.SILENT_FLASH) {
                weight *= 1.25f;
            }
        }
        if (isKitingPattern() || isVerticalCheese()) {
            if (move == AttackState.COMMAND_THORN) {
                weight *= 1.75f;
            }
            if (move == AttackState.SILENT_FLASH) {
                weight *= 1.45f;
            }
            if (move == AttackState.TOWER_HALO) {
                weight *= 0.72f;
            }
        }
        if (isBurstAttacker() && move == AttackState.TOWER_HALO) {
            weight *= 1.65f;
        }

        return Mth.m_14036_(weight, 0.25f, 4.5f);
    }

    /**
     * Snapshots both health values so finishMove can measure damage dealt and taken over the move;
     * a missing target counts as 0 health.
     */
    public void beginMove(AttackState move, int now, TubaGaorenEntity boss, @Nullable LivingEntity target) {
        activeMove = move;
        moveStartTick = now;
        bossHealthAtMoveStart = boss.m_21223_();
        targetHealthAtMoveStart = target == null ? 0.0f : target.m_21223_();
    }

    /**
     * Learns only when move matches the last beginMove and is one of the five learnable moves.
     * Example: the target loses 5 within 12 ticks while the boss loses 1, giving +0.14 + 0.04, so
     * 1.0 becomes 1.18. If the target loses 2 and the boss loses 6, the change is -0.06 - 0.08,
     * giving 0.86.
     */
    public void finishMove(AttackState move, int now, TubaGaorenEntity boss, @Nullable LivingEntity target) {
        if (move != activeMove || !isElegantMove(move)) {
            return;
        }
        float bossDamageTaken = Math.max(0.0f, bossHealthAtMoveStart - boss.m_21223_());
        float targetDamage = target == null ? 0.0f : Math.max(0.0f, targetHealthAtMoveStart - target.m_21223_());
        float current = learnedWeights.getOrDefault(move, 1.0f);
        float adjustment = 0.0f;
        if (targetDamage >= 4.0f) {
            adjustment += 0.14f;
        } else {
            adjustment -= 0.06f;
        }
        if (bossDamageTaken > targetDamage + 3.0f) {
            adjustment -= 0.08f;
        }
        if (now - moveStartTick < 18 && targetDamage > 0.0f) {
            adjustment += 0.04f;
        }
        learnedWeights.put(move, Mth.m_14036_(current + adjustment, 0.55f, 1.75f));
        // The 4-damage threshold also drives the streaks; failedMoveStreak feeds adaptationLevel
        // and shouldUseUltimate.
        if (targetDamage >= 4.0f) {
            successfulMoveStreak++;
            failedMoveStreak = Math.max(0, failedMoveStreak - 1);
        } else {
            failedMoveStreak++;
            successfulMoveStreak = 0;
        }
        activeMove = AttackState.IDLE;
    }

    /**
     * Setting activeMove to IDLE makes any pending finishMove return early, because IDLE is not
     * learnable and matches nothing else. The health snapshots are left stale.
     */
    public void resetEncounter(@Nullable UUID newTarget) {
        targetId = newTarget;
        hits.clear();
        motions.clear();
        mountedHitStreak = 0;
        unansweredHitStreak = 0;
        degenerateExposure = false;
        lastCounterTick = -10_000;
        lastTargetSeenTick = -10_000;
        activeMove = AttackState.IDLE;
        successfulMoveStreak = 0;
        failedMoveStreak = 0;
        resetWeights();
    }

    /**
     * Rewrites the flag on every call, so it can turn off as well as on. The mounted test reads
     * the target's current m_20202_, not the mounted state stored with each hit.
     */
    private void recomputeDegenerate(int now, LivingEntity target) {
        boolean mountedExploit = target.m_20202_() != null
                && mountedHitStreak >= DEGENERATE_MOUNTED_STREAK
                && now - lastCounterTick > 50;
        boolean repeatedSafePattern = unansweredHitStreak >= DEGENERATE_PATTERN_STREAK
                && isRepeatedAnglePattern()
                && now - lastCounterTick > 70;
        boolean veryHighFrequency = unansweredHitStreak >= 8 && attacksPerSecond() >= 4.0f && now - lastCounterTick > 45;
        degenerateExposure = mountedExploit || repeatedSafePattern || veryHighFrequency;
    }

    /**
     * Samples are appended in tick order, so the oldest sit at the head and pruning stops at the
     * first one still in the window. A sample exactly 200 ticks old is kept.
     */
    private void prune(int now) {
        while (!hits.isEmpty() && now - hits.peekFirst().tick > WINDOW_TICKS) {
            hits.removeFirst();
        }
        while (!motions.isEmpty() && now - motions.peekFirst().tick > WINDOW_TICKS) {
            motions.removeFirst();
        }
    }

    private void recordMotion(int now, TubaGaorenEntity boss, LivingEntity target) {
        Vec3 offset = target.m_20182_().m_82546_(boss.m_20182_());
        Vec3 horizontal = new Vec3(offset.f_82479_, 0.0, offset.f_82481_);
        // The horizontal distance is floored at 0.001 so the scaling below never divides by zero
        // when the target is straight above the boss.
        double distance = Math.max(0.001, horizontal.m_82553_());
        Vec3 radial = horizontal.m_82490_(1.0 / distance);
        // The unit radial direction rotated a quarter turn in the horizontal plane; projecting
        // velocity onto it gives the signed sideways speed used by isCircleStrafing.
        Vec3 side = new Vec3(-radial.f_82481_, 0.0, radial.f_82479_);
        Vec3 velocity = target.m_20184_();
        double radialSpeed = velocity.f_82479_ * radial.f_82479_ + velocity.f_82481_ * radial.f_82481_;
        double lateralSpeed = velocity.f_82479_ * side.f_82479_ + velocity.f_82481_ * side.f_82481_;
        motions.addLast(new MotionSample(now, distance, offset.f_82480_, radialSpeed, lateralSpeed));
    }

    /**
     * Seeds all five learnable moves at the neutral weight 1.0.
     */
    private void resetWeights() {
        learnedWeights.clear();
        learnedWeights.put(AttackState.COMMAND_THORN, 1.0f);
        learnedWeights.put(AttackState.PETAL_CLEAVE, 1.0f);
        learnedWeights.put(AttackState.TOWER_HALO, 1.0f);
        learnedWeights.put(AttackState.SILENT_FLASH, 1.0f);
        learnedWeights.put(AttackState.ROSE_TOWER_JUDGEMENT, 1.0f);
    }

    private static boolean isElegantMove(AttackState state) {
        return state == AttackState.COMMAND_THORN
                || state == AttackState.PETAL_CLEAVE
                || state == AttackState.TOWER_HALO
                || state == AttackState.SILENT_FLASH
                || state == AttackState.ROSE_TOWER_JUDGEMENT;
    }

    private record HitSample(int tick, double angle, double distance, boolean mounted, float damage) {
    }

    private record MotionSample(int tick, double distance, double verticalDelta, double radialSpeed, double lateralSpeed) {
    }
}
