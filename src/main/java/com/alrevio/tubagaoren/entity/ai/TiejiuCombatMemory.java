/*
 * Learns how the current target fights the boss. tick resets all memory when the target changes or
 * is gone, drops hits older than 220 ticks, and updates saturating counters (0 to 240) for the
 * target's change in bearing around the boss, its height above the boss, its m_20159_ state and
 * its motion away from the boss. recordHitTaken logs each hit the boss takes, and endMove builds a
 * per-attack record that effectiveness turns into a weight multiplier. The is* predicates read the
 * counters and the hit list, and shouldForceCounter and understandingScore combine them.
 */
package com.alrevio.tubagaoren.entity.ai;

import com.alrevio.tubagaoren.entity.TiejiuEntity;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class TiejiuCombatMemory {
    /**
     * Age limit in boss ticks; trimming happens only in tick.
     */
    private static final int WINDOW = 220;
    private final Deque<HitSample> hits = new ArrayDeque<>();
    private final Map<TiejiuEntity.AttackState, MoveRecord> records = new EnumMap<>(TiejiuEntity.AttackState.class);
    private UUID targetId;
    /**
     * Starts far in the past, so the 90-tick spacing never blocks the first counter.
     */
    private int lastCounterTick = -1000;
    /**
     * Ticks where the target's bearing changed by more than 1.2 degrees one way or the other; each
     * decays by one on ticks where f_19797_ is a multiple of 17.
     */
    private int clockwiseSamples;
    private int counterClockwiseSamples;
    private double previousAngle;
    private boolean hasAngle;
    private int highGroundTicks;
    private int vehicleTicks;
    private int retreatTicks;

    public void reset(LivingEntity target) {
        hits.clear();
        records.clear();
        targetId = target == null ? null : target.m_20148_();
        lastCounterTick = -1000;
        clockwiseSamples = 0;
        counterClockwiseSamples = 0;
        // previousAngle is left as is; with hasAngle false, the next tick only stores a new angle.
        hasAngle = false;
        highGroundTicks = 0;
        vehicleTicks = 0;
        retreatTicks = 0;
    }

    public void tick(TiejiuEntity boss, LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            // Resets once when the target is lost, then stays idle.
            if (targetId != null) {
                reset(null);
            }
            return;
        }
        if (targetId == null || !targetId.equals(target.m_20148_())) {
            reset(target);
        }

        int now = boss.f_19797_;
        while (!hits.isEmpty() && now - hits.peekFirst().tick > WINDOW) {
            hits.removeFirst();
        }

        Vec3 delta = target.m_20182_().m_82546_(boss.m_20182_());
        // Bearing from boss to target in the horizontal plane, in radians, taken from the first
        // and third components.
        double angle = Math.atan2(delta.f_82481_, delta.f_82479_);
        if (hasAngle) {
            // The change in bearing is converted to degrees and passed through Mth.m_14177_ before
            // being compared with ±1.2.
            double diff = Mth.m_14177_((float) Math.toDegrees(angle - previousAngle));
            if (diff > 1.2D) {
                clockwiseSamples++;
            } else if (diff < -1.2D) {
                counterClockwiseSamples++;
            }
            clockwiseSamples = Math.max(0, clockwiseSamples - (now % 17 == 0 ? 1 : 0));
            counterClockwiseSamples = Math.max(0, counterClockwiseSamples - (now % 17 == 0 ? 1 : 0));
        }
        previousAngle = angle;
        hasAngle = true;

        // Counts up 1 per tick while the target is over 5 above the boss and down 2 otherwise;
        // reaching the threshold of 45 takes 45 ticks, and falling from 45 back to 0 takes 23
        // ticks.
        if (target.m_20186_() > boss.m_20186_() + 5.0D) {
            highGroundTicks = Math.min(240, highGroundTicks + 1);
        } else {
            highGroundTicks = Math.max(0, highGroundTicks - 2);
        }

        if (target.m_20159_()) {
            vehicleTicks = Math.min(240, vehicleTicks + 1);
        } else {
            vehicleTicks = Math.max(0, vehicleTicks - 3);
        }

        Vec3 targetVelocity = target.m_20184_();
        Vec3 away = target.m_20182_().m_82546_(boss.m_20182_());
        away = new Vec3(away.f_82479_, 0.0D, away.f_82481_);
        Vec3 horizontalVelocity = new Vec3(targetVelocity.f_82479_, 0.0D, targetVelocity.f_82481_);
        // A positive m_82526_ of the target's horizontal velocity with the unit boss-to-target
        // direction above 0.045 counts as moving away.
        if (away.m_82556_() > 0.01D && horizontalVelocity.m_82526_(away.m_82541_()) > 0.045D) {
            retreatTicks = Math.min(240, retreatTicks + 1);
        } else {
            retreatTicks = Math.max(0, retreatTicks - 2);
        }
    }

    public void recordHitTaken(TiejiuEntity boss, LivingEntity attacker, float damage) {
        if (attacker == null) {
            return;
        }
        // A hit from anyone other than the stored target switches the memory to that attacker and
        // clears all history.
        if (targetId == null || !attacker.m_20148_().equals(targetId)) {
            reset(attacker);
        }
        Vec3 delta = attacker.m_20182_().m_82546_(boss.m_20182_());
        hits.addLast(new HitSample(boss.f_19797_, boss.m_20270_(attacker), Math.atan2(delta.f_82481_, delta.f_82479_), damage, attacker.m_20159_()));
    }

    public void beginMove(TiejiuEntity.AttackState state, int tick) {
        records.computeIfAbsent(state, ignored -> new MoveRecord(tick));
    }

    public void endMove(TiejiuEntity.AttackState state, int tick, boolean hitPlayer, float damageTaken) {
        // Creates the record if beginMove was skipped, so the outcome is still counted.
        MoveRecord record = records.computeIfAbsent(state, ignored -> new MoveRecord(tick));
        record.uses++;
        if (hitPlayer) {
            record.successes++;
        } else {
            record.failures++;
        }
        record.damageTaken += damageTaken;
        record.lastEndTick = tick;
    }

    public double effectiveness(TiejiuEntity.AttackState state) {
        MoveRecord record = records.get(state);
        if (record == null || record.uses == 0) {
            return 1.0D;
        }
        // Success is smoothed toward one half. For 3 uses, 2 hits and 30 damage: success 3/5 =
        // 0.6, punishment 30/84 ≈ 0.357, result 0.55 + 0.69 - 0.161 ≈ 1.08, then bounded by 0.35
        // and 1.75.
        double success = (record.successes + 1.0D) / (record.uses + 2.0D);
        double punishment = Mth.m_14036_(record.damageTaken / Math.max(1.0F, record.uses * 28.0F), 0.0F, 1.0F);
        return Mth.m_14008_(0.55D + success * 1.15D - punishment * 0.45D, 0.35D, 1.75D);
    }

    public boolean isHighFrequency() {
        if (hits.size() < 5) {
            return false;
        }
        int first = hits.peekFirst().tick;
        int last = hits.peekLast().tick;
        // At least 5 recent hits, with the oldest and newest no more than 90 ticks apart.
        return last - first <= 90;
    }

    public boolean isClosePressure() {
        if (hits.size() < 4) {
            return false;
        }
        double total = 0.0D;
        for (HitSample hit : hits) {
            total += hit.distance;
        }
        return total / hits.size() < 4.2D;
    }

    public boolean isFixedAnglePattern() {
        if (hits.size() < 5) {
            return false;
        }
        double sx = 0.0D;
        double sz = 0.0D;
        for (HitSample hit : hits) {
            sx += Math.cos(hit.angle);
            sz += Math.sin(hit.angle);
        }
        // The mean of unit vectors along the hit bearings has length 1 when every hit comes from
        // the same side; above 0.84 means the hits are tightly grouped.
        return Math.sqrt(sx * sx + sz * sz) / hits.size() > 0.84D;
    }

    public boolean isCircling() {
        return Math.max(clockwiseSamples, counterClockwiseSamples) >= 36;
    }

    public int circlingSign() {
        // Ties report 1.
        return clockwiseSamples >= counterClockwiseSamples ? 1 : -1;
    }

    public boolean isHighGroundAbuse() {
        return highGroundTicks >= 45;
    }

    public boolean isVehicleAbuse() {
        // True after 28 net ticks of m_20159_, or when 4 kept hits were flagged with it.
        return vehicleTicks >= 28 || hits.stream().filter(hit -> hit.vehicle).count() >= 4;
    }

    public boolean isRetreating() {
        return retreatTicks >= 45;
    }

    public boolean shouldForceCounter(int now) {
        // Calling this is stateful: a true result stamps lastCounterTick, blocking another true
        // result for 90 ticks.
        boolean pattern = isVehicleAbuse() || (isHighFrequency() && isClosePressure()) || (isFixedAnglePattern() && hits.size() >= 6);
        if (!pattern || now - lastCounterTick < 90) {
            return false;
        }
        lastCounterTick = now;
        return true;
    }

    public int understandingScore() {
        // The maximum is 15 when every pattern holds.
        int score = 0;
        if (isHighFrequency()) score += 2;
        if (isClosePressure()) score += 2;
        if (isFixedAnglePattern()) score += 2;
        if (isCircling()) score += 2;
        if (isHighGroundAbuse()) score += 2;
        if (isVehicleAbuse()) score += 3;
        if (isRetreating()) score += 2;
        return score;
    }

    private record HitSample(int tick, double distance, double angle, float damage, boolean vehicle) {
    }

    private static final class MoveRecord {
        private final int firstTick;
        private int lastEndTick;
        private int uses;
        private int successes;
        private int failures;
        private float damageTaken;

        private MoveRecord(int tick) {
            this.firstTick = tick;
        }
    }
}
