/*
 * Runs the boss's combat turns: while combat is active and the target passes m_6084_, each tick
 * turns the boss toward the target, drives its velocity through a fixed footwork rhythm, and picks
 * an attack once a countdown and the boss's attack cooldown have run out. Picks go in priority
 * order: a planned follow-up that has not expired, a forced counter from TiejiuCombatMemory, the
 * CALAMITY ultimate, then a weighted random draw. In that draw, base weights come from distance
 * and memory patterns and are scaled by memory.effectiveness. When a drawn attack starts, one
 * follow-up is planned for the next decision.
 */
package com.alrevio.tubagaoren.entity.ai;

import com.alrevio.tubagaoren.entity.TiejiuEntity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public final class TiejiuCombatGoal extends Goal {
    private final TiejiuEntity boss;
    /**
     * Idle ticks left before the next decision; it only counts down on ticks where the boss is
     * neither transforming nor mid-attack.
     */
    private int decisionDelay;
    /**
     * Phase counter for the footwork rhythm, read modulo 34 or 42; only m_8056_ resets it.
     */
    private int footworkTick;
    /**
     * Attack to try first at the next decision, valid while the boss's f_19797_ is at most
     * planExpires.
     */
    private TiejiuEntity.AttackState plannedFollowup;
    private int planExpires;

    public TiejiuCombatGoal(TiejiuEntity boss) {
        this.boss = boss;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = boss.m_5448_();
        return boss.isCombatActive() && target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        // Uses the same condition as m_8036_, so the goal keeps running exactly as long as it
        // could start.
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        // The plan is cleared, so no follow-up carries over into a new engagement.
        decisionDelay = 8;
        footworkTick = 0;
        plannedFollowup = null;
        planExpires = 0;
        boss.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = boss.m_5448_();
        if (target == null) {
            return;
        }
        boss.m_21563_().m_24960_(target, 30.0F, 30.0F);
        boss.m_21573_().m_26573_();

        // While transforming or attacking, only the look and navigation calls above run; footwork
        // and the countdown pause and resume where they stopped.
        if (boss.isTransforming() || boss.getAttackState() != TiejiuEntity.AttackState.IDLE) {
            return;
        }

        authorFootwork(target);

        // Post-decrement: from 8 the check returns on eight ticks and passes on the ninth, at 0.
        // If the cooldown is still positive, decisionDelay keeps falling below zero, so a move is
        // chosen on the first idle tick after the cooldown reaches zero.
        if (decisionDelay-- > 0 || boss.getAttackCooldown() > 0) {
            return;
        }
        // Reset before chooseMove, which may shorten it after a follow-up; 7 means a decision
        // every 8 idle ticks and 11 every 12.
        decisionDelay = boss.isSecondForm() ? 7 : 11;
        chooseMove(target);
    }

    /**
     * Rewrites the boss velocity each tick. Most ticks multiply the current vector component-wise,
     * and the middle factor scales the y component. One tick per cycle in the first form, and
     * three in the second, replaces it with a new vector built from forward, toward the target,
     * and side.
     */
    private void authorFootwork(LivingEntity target) {
        footworkTick++;
        Vec3 delta = target.m_20182_().m_82546_(boss.m_20182_());
        Vec3 horizontal = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
        double distance = horizontal.m_82553_();
        // With the target almost straight above or below, there is no horizontal direction to
        // normalise. footworkTick has already advanced, so the phase still moves.
        if (distance < 0.01D) {
            return;
        }

        Vec3 forward = horizontal.m_82541_();
        // Horizontal direction perpendicular to forward, used for strafing
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        TiejiuCombatMemory memory = boss.getCombatMemory();

        if (!boss.isSecondForm()) {
            // 34-tick cycle: ticks 0-10 damp by 0.36, tick 11 kicks, 12-22 keep 94%, 23-33 damp by
            // 0.48.
            int cycle = footworkTick % 34;
            if (cycle < 11) {
                boss.m_20256_(boss.m_20184_().m_82542_(0.36D, 1.0D, 0.36D));
            } else if (cycle == 11) {
                // For example, at distance 10 the kick moves 0.78 toward the target, at 3 it moves
                // 0.32 away, and at 6 it moves 0.20 toward.
                double approach = distance > 8.0D ? 0.78D : (distance < 4.5D ? -0.32D : 0.20D);
                double lateral = memory.isCircling() ? -memory.circlingSign() * 0.34D : boss.getAxisSign() * 0.18D;
                boss.m_20256_(forward.m_82490_(approach).m_82549_(side.m_82490_(lateral)));
            } else if (cycle < 23) {
                boss.m_20256_(boss.m_20184_().m_82542_(0.94D, 1.0D, 0.94D));
            } else {
                boss.m_20256_(boss.m_20184_().m_82542_(0.48D, 1.0D, 0.48D));
            }
        } else {
            // 42-tick cycle with kicks at ticks 8, 18 and 29; each kick adds a y component (+0.16,
            // +0.42, -0.22), and the damping ticks also shrink y.
            int cycle = footworkTick % 42;
            if (cycle < 8) {
                boss.m_20256_(boss.m_20184_().m_82542_(0.52D, 0.86D, 0.52D));
            } else if (cycle == 8) {
                double lateral = memory.isCircling() ? -memory.circlingSign() * 1.18D : boss.getAxisSign() * 1.02D;
                double approach = distance > 12.0D ? 0.92D : (distance < 5.2D ? -0.62D : 0.20D);
                boss.m_20256_(forward.m_82490_(approach).m_82549_(side.m_82490_(lateral)).m_82520_(0.0D, 0.16D, 0.0D));
            } else if (cycle < 18) {
                boss.m_20256_(boss.m_20184_().m_82542_(0.94D, 0.92D, 0.94D));
            } else if (cycle == 18) {
                // Against a fixed-angle pattern, the side kick goes opposite to the axis sign at
                // 1.25. A retreating target is chased at 0.88; otherwise the boss backs off 0.18.
                double lateral = memory.isFixedAnglePattern() ? -boss.getAxisSign() * 1.25D : boss.getAxisSign() * 0.72D;
                double approach = memory.isRetreating() ? 0.88D : -0.18D;
                boss.m_20256_(forward.m_82490_(approach).m_82549_(side.m_82490_(lateral)).m_82520_(0.0D, 0.42D, 0.0D));
            } else if (cycle < 29) {
                boss.m_20256_(boss.m_20184_().m_82542_(0.90D, 0.88D, 0.90D));
            } else if (cycle == 29) {
                double lateral = memory.isCircling() ? -memory.circlingSign() * 0.86D : -boss.getAxisSign() * 1.08D;
                double approach = distance > 9.0D ? 0.58D : (distance < 4.8D ? -0.70D : 0.26D);
                boss.m_20256_(forward.m_82490_(approach).m_82549_(side.m_82490_(lateral)).m_82520_(0.0D, -0.22D, 0.0D));
            } else {
                boss.m_20256_(boss.m_20184_().m_82542_(0.82D, 0.78D, 0.82D));
            }
        }
    }

    private void chooseMove(LivingEntity target) {
        TiejiuCombatMemory memory = boss.getCombatMemory();
        double distance = boss.m_20270_(target);

        // If tryAttack refuses an unexpired plan, the plan is kept and the normal choice below
        // still runs.
        if (plannedFollowup != null && boss.f_19797_ <= planExpires && boss.tryAttack(plannedFollowup)) {
            plannedFollowup = null;
            // This overrides the 7/11 delay set just before chooseMove was called.
            decisionDelay = boss.isSecondForm() ? 5 : 8;
            return;
        }
        if (plannedFollowup != null && boss.f_19797_ > planExpires) {
            plannedFollowup = null;
        }

        // shouldForceCounter records the tick, so it fires at most once per 90 ticks; the return
        // ignores whether tryAttack succeeded.
        if (memory.shouldForceCounter(boss.f_19797_)) {
            boss.tryAttack(boss.isSecondForm() ? TiejiuEntity.AttackState.VOID_STEP : TiejiuEntity.AttackState.COUNTER_BREAK);
            return;
        }

        // Needs the second form, a spent ultimate cooldown, and either m_21223_ at most 22% of
        // m_21233_ or an understanding score of 8 or more, for example four 2-point patterns.
        if (boss.isSecondForm() && boss.getUltimateCooldown() <= 0
                && (boss.m_21223_() <= boss.m_21233_() * 0.22F || memory.understandingScore() >= 8)
                && boss.tryAttack(TiejiuEntity.AttackState.CALAMITY)) {
            return;
        }

        // At distance 5 in the first form with no patterns, the base weights are EARTH_PALM 6.0,
        // FAULT_DASH 2.4, MERIDIAN_COMBO 5.0, MOUNTAIN_THROW 1.6, GRAVITY_SEAL 2.3 and
        // COUNTER_BREAK 1.2, each then multiplied by effectiveness.
        List<WeightedMove> candidates = new ArrayList<>();
        if (!boss.isSecondForm()) {
            add(candidates, TiejiuEntity.AttackState.EARTH_PALM, distance < 7.0D ? 6.0D : 1.0D, memory);
            add(candidates, TiejiuEntity.AttackState.FAULT_DASH, distance > 6.0D ? 5.5D : 2.4D, memory);
            add(candidates, TiejiuEntity.AttackState.MERIDIAN_COMBO, distance < 9.0D ? 5.0D : 1.0D, memory);
            add(candidates, TiejiuEntity.AttackState.MOUNTAIN_THROW, distance > 9.0D || memory.isHighGroundAbuse() ? 5.8D : 1.6D, memory);
            add(candidates, TiejiuEntity.AttackState.GRAVITY_SEAL, memory.isRetreating() || memory.isCircling() ? 6.2D : 2.3D, memory);
            add(candidates, TiejiuEntity.AttackState.COUNTER_BREAK, memory.isHighFrequency() && memory.isClosePressure() ? 6.5D : 1.2D, memory);
        } else {
            add(candidates, TiejiuEntity.AttackState.VOID_STEP, distance < 6.0D || memory.isHighFrequency() ? 6.4D : 2.8D, memory);
            add(candidates, TiejiuEntity.AttackState.ASCENSION_COMBO, distance < 10.0D ? 5.6D : 2.0D, memory);
            add(candidates, TiejiuEntity.AttackState.STAR_SOIL_LANCE, distance > 8.0D || memory.isHighGroundAbuse() ? 6.0D : 2.0D, memory);
            add(candidates, TiejiuEntity.AttackState.ORBITAL_SCRIPTURE, memory.isCircling() || memory.isRetreating() ? 6.5D : 2.8D, memory);
            add(candidates, TiejiuEntity.AttackState.DOMAIN_CRUSH, memory.isFixedAnglePattern() || memory.isVehicleAbuse() ? 7.0D : 2.4D, memory);
        }

        TiejiuEntity.AttackState selected = weightedChoice(candidates, boss.m_217043_());
        if (selected != null && boss.tryAttack(selected)) {
            plannedFollowup = planFollowup(selected, memory, distance);
            // The plan lives for the opener's duration plus 42 ticks in the second form or 54 in
            // the first.
            planExpires = boss.f_19797_ + selected.duration + (boss.isSecondForm() ? 42 : 54);
        }
    }

    /**
     * Fixed chains per form; null means no follow-up, as for MERIDIAN_COMBO and COUNTER_BREAK in
     * the first form.
     */
    private TiejiuEntity.AttackState planFollowup(TiejiuEntity.AttackState opener, TiejiuCombatMemory memory, double distance) {
        if (!boss.isSecondForm()) {
            return switch (opener) {
                case FAULT_DASH -> TiejiuEntity.AttackState.MERIDIAN_COMBO;
                case MOUNTAIN_THROW -> distance > 8.0D ? TiejiuEntity.AttackState.FAULT_DASH : TiejiuEntity.AttackState.MERIDIAN_COMBO;
                case GRAVITY_SEAL -> memory.isHighGroundAbuse() ? TiejiuEntity.AttackState.MOUNTAIN_THROW : TiejiuEntity.AttackState.EARTH_PALM;
                case EARTH_PALM -> memory.isHighFrequency() ? TiejiuEntity.AttackState.COUNTER_BREAK : null;
                default -> null;
            };
        }

        return switch (opener) {
            case VOID_STEP -> memory.isHighFrequency() || distance < 7.0D ? TiejiuEntity.AttackState.ASCENSION_COMBO : TiejiuEntity.AttackState.STAR_SOIL_LANCE;
            case STAR_SOIL_LANCE -> memory.isRetreating() ? TiejiuEntity.AttackState.ORBITAL_SCRIPTURE : TiejiuEntity.AttackState.VOID_STEP;
            case ORBITAL_SCRIPTURE -> memory.isCircling() ? TiejiuEntity.AttackState.DOMAIN_CRUSH : TiejiuEntity.AttackState.VOID_STEP;
            case ASCENSION_COMBO -> memory.isFixedAnglePattern() ? TiejiuEntity.AttackState.DOMAIN_CRUSH : null;
            case DOMAIN_CRUSH -> TiejiuEntity.AttackState.STAR_SOIL_LANCE;
            default -> null;
        };
    }

    private void add(List<WeightedMove> moves, TiejiuEntity.AttackState state, double base, TiejiuCombatMemory memory) {
        double weight = base * memory.effectiveness(state);
        // Moves weighted at or below 0.05 are left out, so they cannot be drawn.
        if (weight > 0.05D) {
            moves.add(new WeightedMove(state, weight));
        }
    }

    /**
     * Picks an entry with probability proportional to its weight, or null if the list is empty.
     * For weights 6, 2.4 and 5, the total is 13.4; a roll of 7.0 leaves 1.0 after the first entry
     * and -1.4 after the second, so the second is chosen.
     */
    private TiejiuEntity.AttackState weightedChoice(List<WeightedMove> moves, RandomSource random) {
        double total = 0.0D;
        for (WeightedMove move : moves) {
            total += move.weight;
        }
        if (total <= 0.0D) {
            return null;
        }
        double roll = random.m_188500_() * total;
        for (WeightedMove move : moves) {
            roll -= move.weight;
            if (roll <= 0.0D) {
                return move.state;
            }
        }
        // Reached only if rounding leaves the roll slightly above zero after the last entry.
        return moves.get(moves.size() - 1).state;
    }

    private record WeightedMove(TiejiuEntity.AttackState state, double weight) {
    }
}
