/*
 * Picks and starts the boss's next attack each time m_8037_ runs, for as long as combat is active
 * and the boss's target passes isValidCombatTarget. While an attack is running it does nothing,
 * and during cooldown it hands movement to the boss. Otherwise it sends the choice to a weighted
 * picker for the elegant form or to a priority chain for the earthen form. Both paths finish in
 * startDifferent, which asks the boss to start the move and records it in lastAttack only when the
 * boss accepts it.
 */
package com.alrevio.tubagaoren.entity.ai;

import com.alrevio.tubagaoren.entity.TubaGaorenEntity;
import com.alrevio.tubagaoren.entity.TubaGaorenEntity.AttackState;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public final class TubaCombatGoal extends Goal {
    private final TubaGaorenEntity boss;
    /**
     * Changes only when tryStartAttack succeeds, and it is what the repeat penalties and swaps
     * compare against.
     */
    private AttackState lastAttack = AttackState.IDLE;

    public TubaCombatGoal(TubaGaorenEntity boss) {
        this.boss = boss;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = boss.m_5448_();
        return boss.isCombatActive() && boss.isValidCombatTarget(target);
    }

    @Override
    public boolean m_8045_() {
        // Uses the same test as starting, so the goal drops out as soon as combat ends or the
        // target becomes invalid.
        return m_8036_();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = boss.m_5448_();
        if (!boss.isValidCombatTarget(target)) return;

        // No new choice is made while an attack state is in progress, and the look call below is
        // skipped too.
        if (boss.getAttackState() != AttackState.IDLE) return;

        double distance = boss.m_20270_(target);
        boss.m_21563_().m_24960_(target, boss.isElegantFormActive() ? 38.0F : 28.0F, 24.0F);
        // While cooldown is positive the boss only repositions through driveCombatMovement, and no
        // attack is chosen.
        if (boss.getAttackCooldown() > 0) {
            boss.driveCombatMovement(target, distance);
            return;
        }

        if (boss.isElegantFormActive()) {
            chooseElegantMove(target, distance);
            return;
        }

        // In the earthen form a consumed degenerate exposure overrides the rest: a distance above
        // 11 gives LEAP, anything else gives RUSH_CHAIN.
        if (boss.getCombatMemory().consumeDegenerateExposure()) {
            startDifferent(distance > 11.0 ? AttackState.LEAP : AttackState.RUSH_CHAIN);
            return;
        }
        chooseEarthenMove(target, distance);
    }

    private void chooseElegantMove(LivingEntity target, double distance) {
        PlayerCombatMemory memory = boss.getCombatMemory();
        // Checks run in fixed priority: ultimate, exposure, vertical cheese, burst, then circle
        // strafing. Only when none fires do the weighted rolls below decide.
        if (boss.canUseElegantUltimate() && memory.shouldUseUltimate(boss, target, boss.getElegantUltimateCooldown())) {
            startDifferent(AttackState.ROSE_TOWER_JUDGEMENT);
            return;
        }
        if (memory.consumeDegenerateExposure()) {
            startDifferent(AttackState.SILENT_FLASH);
            return;
        }
        if (memory.isVerticalCheese()) {
            startDifferent(distance > 10.0 ? AttackState.COMMAND_THORN : AttackState.SILENT_FLASH);
            return;
        }
        if (memory.isBurstAttacker() && distance <= 8.0 && lastAttack != AttackState.TOWER_HALO) {
            startDifferent(AttackState.TOWER_HALO);
            return;
        }
        if (memory.isCircleStrafing() && lastAttack != AttackState.PETAL_CLEAVE) {
            startDifferent(AttackState.PETAL_CLEAVE);
            return;
        }

        // Base weights come from the combat memory and are then scaled by distance band and by
        // whether m_20202_ is non-null. The move used last is damped so it is less likely to come
        // up twice.
        float command = memory.weightFor(AttackState.COMMAND_THORN, target);
        float petals = memory.weightFor(AttackState.PETAL_CLEAVE, target);
        float halo = memory.weightFor(AttackState.TOWER_HALO, target);
        float flash = memory.weightFor(AttackState.SILENT_FLASH, target);
        // Distances between 5.5 and 8 fall into no band, so their weights stay unscaled.
        if (distance <= 5.5) {
            flash *= 2.25F; halo *= 1.65F; command *= 0.58F;
        } else if (distance >= 15.0) {
            command *= 1.85F; petals *= 1.35F; flash *= 0.72F;
        } else if (distance >= 8.0) {
            petals *= 1.35F; command *= 1.18F;
        }
        if (target.m_20202_() != null) flash *= 2.4F;
        if (lastAttack == AttackState.SILENT_FLASH) flash *= 0.32F;
        if (lastAttack == AttackState.TOWER_HALO) halo *= 0.42F;
        if (lastAttack == AttackState.COMMAND_THORN) command *= 0.55F;
        if (lastAttack == AttackState.PETAL_CLEAVE) petals *= 0.55F;

        float total = command + petals + halo + flash;
        // The 0.001 floor keeps the range non-zero when every weight is zero. Each weight is
        // subtracted in turn. For example, with weights 1, 1, 0.5 and 2.5 (total 5) and a roll of
        // 2.2, the steps go 1.2, then 0.2, then -0.3, which picks TOWER_HALO. If no subtraction
        // goes below zero, SILENT_FLASH is chosen.
        float roll = boss.m_217043_().m_188501_() * Math.max(0.001F, total);
        AttackState chosen;
        if ((roll -= command) < 0.0F) chosen = AttackState.COMMAND_THORN;
        else if ((roll -= petals) < 0.0F) chosen = AttackState.PETAL_CLEAVE;
        else if ((roll -= halo) < 0.0F) chosen = AttackState.TOWER_HALO;
        else chosen = AttackState.SILENT_FLASH;
        startDifferent(chosen);
    }

    private void chooseEarthenMove(LivingEntity target, double distance) {
        // A single roll is shared by every branch, so the thresholds inside a branch are
        // cumulative cut points.
        double roll = boss.m_217043_().m_188500_();
        int phase = boss.getCombatPhase();
        PlayerCombatMemory memory = boss.getCombatMemory();

        if (memory.isVerticalCheese()) {
            startDifferent(distance > 12.0 ? AttackState.LEAP : AttackState.MOUNTAIN_BREAKER);
            return;
        }
        if (memory.isKitingPattern() && distance >= 9.0) {
            startDifferent(lastAttack == AttackState.RUSH_CHAIN ? AttackState.LEAP : AttackState.RUSH_CHAIN);
            return;
        }
        if (memory.isCircleStrafing() && distance <= 9.0) {
            startDifferent(lastAttack == AttackState.AXIS_RUSH ? AttackState.BACKHAND : AttackState.AXIS_RUSH);
            return;
        }

        // Below 0.17 gives ROSE_THORNS, and 0.17 up to 0.34 gives ROSE_BLOOM. Later branches in
        // the rose phase therefore only ever see rolls of 0.34 or more.
        if (boss.isRosePhaseActive() && roll < 0.34) {
            startDifferent(roll < 0.17 ? AttackState.ROSE_THORNS : AttackState.ROSE_BLOOM);
            return;
        }
        if (boss.isTargetBehind(target) && distance <= 7.0) {
            startDifferent(phase >= 2 && roll < 0.55 ? AttackState.AXIS_RUSH : AttackState.BACKHAND);
            return;
        }
        if (boss.isTargetUnderfoot(target) || distance <= 3.25) {
            startDifferent(roll < 0.48 ? AttackState.STOMP : roll < 0.82 ? AttackState.ELBOW : AttackState.AXIS_RUSH);
            return;
        }
        if (distance >= 18.0) {
            // Before phase 2 a roll under 0.34 skips RUSH_CHAIN and falls to the next test. For
            // example, phase 1 with a roll of 0.2 gives POUNCE.
            if (phase >= 2 && roll < 0.34) startDifferent(AttackState.RUSH_CHAIN);
            else if (roll < 0.54) startDifferent(AttackState.POUNCE);
            else if (roll < 0.73) startDifferent(AttackState.LEAP);
            else if (roll < 0.90) startDifferent(AttackState.MOUNTAIN_BREAKER);
            else startDifferent(AttackState.ROAR);
        } else if (distance >= 8.0) {
            if (phase >= 3 && roll < 0.28) startDifferent(AttackState.RUSH_CHAIN);
            else if (roll < 0.50) startDifferent(AttackState.AXIS_RUSH);
            else if (roll < 0.68) startDifferent(AttackState.POUNCE);
            else if (roll < 0.84) startDifferent(AttackState.MOUNTAIN_BREAKER);
            else startDifferent(AttackState.ROAR);
        } else {
            if (roll < 0.36) startDifferent(AttackState.AXIS_RUSH);
            else if (roll < 0.57) startDifferent(AttackState.ELBOW);
            else if (roll < 0.75) startDifferent(AttackState.STOMP);
            else if (roll < 0.90) startDifferent(AttackState.MOUNTAIN_BREAKER);
            else startDifferent(AttackState.DEFEND);
        }
    }

    // In the earthen form, a move that would repeat the last one is swapped for a fallback move.
    private void startDifferent(AttackState requested) {
        AttackState state = requested;
        // Rose-only moves and every elegant-form move may repeat. States that fall to the default
        // case, such as DEFEND, also repeat unchanged. For example, after RUSH_CHAIN a second
        // RUSH_CHAIN request becomes MOUNTAIN_BREAKER.
        if (state == lastAttack && !state.roseOnly && !boss.isElegantFormActive()) {
            state = switch (state) {
                case AXIS_RUSH -> AttackState.STOMP;
                case RUSH_CHAIN -> AttackState.MOUNTAIN_BREAKER;
                case POUNCE -> AttackState.AXIS_RUSH;
                case LEAP -> AttackState.RUSH_CHAIN;
                case MOUNTAIN_BREAKER -> AttackState.POUNCE;
                case ROAR -> AttackState.LEAP;
                case STOMP -> AttackState.ELBOW;
                case ELBOW, BACKHAND -> AttackState.AXIS_RUSH;
                default -> state;
            };
        }
        // If the boss refuses, lastAttack keeps its old value and the next call chooses again.
        if (boss.tryStartAttack(state)) lastAttack = state;
    }
}
