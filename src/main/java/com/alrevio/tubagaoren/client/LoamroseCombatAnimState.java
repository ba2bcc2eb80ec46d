/*
 * Keeps one attack State per entity id in a static map and turns it into PoseFrame values for
 * rendering. For the local player, predictLocalLight writes a predicted light punch at once,
 * alternating hands, and receive later applies server attack packets, dropping older ones while
 * keeping a local prediction that is already ahead. registerHit adds freeze ticks, and clientTick
 * counts them down by shifting startTick forward. clientTick also prunes states of vanished
 * entities or finished animations, and resets everything when there is no level or player. sample
 * and computeCombatPose map elapsed time onto a piecewise eased extension curve.
 */
package com.alrevio.tubagaoren.client;

import com.alrevio.tubagaoren.combat.MirrorGauntletManager;
import com.alrevio.tubagaoren.network.ModNetwork;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/**
 * 客户端拳套攻击动作状态。
 *
 * <p>本地轻击会立即预测左右手并写入动作状态，服务端的攻击数据包到达后再按序号校正；
 * 命中时附加顿帧，动作进度按分段缓动计算。
 */
public final class LoamroseCombatAnimState
{
    /**
     * Extension can reach 1.18 after kind scaling; charge is non-zero only while charging, and
     * then extension is 0.
     */
    public record PoseFrame(
        boolean activeRight,
        float extension,
        float charge,
        float hook,
        float bodyTwist,
        float guardLift,
        float recoil,
        int kind,
        int combo)
    {
        public static PoseFrame guard()
        {
            // Idle pose with nothing extended; guardLift 0.32 matches the combo-0 value of
            // computeCombatPose.
            return new PoseFrame(true, 0.0F, 0.0F, 0.0F, 0.0F, 0.32F, 0.0F, 0, 0);
        }

        public boolean isHeavy()
        {
            // Any non-zero kind or any charge counts as heavy.
            return kind != 0 || charge > 0.0F;
        }
    }

    /**
     * One State per entity id, so a newer attack replaces the older one outright.
     */
    private static final Map<Integer, State> STATES = new HashMap<>();
    /**
     * Hand the next local light punch will use.
     */
    private static boolean predictedRight = true;
    /**
     * Highest sequence used or confirmed for the local player.
     */
    private static int predictedSequence;
    /**
     * MIN_VALUE matches no entity id, so the first check against a player forces resetPrediction.
     */
    private static int lastLocalEntityId = Integer.MIN_VALUE;

    private LoamroseCombatAnimState()
    {
    }

    public static void receive(ModNetwork.GauntletAttackPacket packet)
    {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null)
        {
            return;
        }

        LivingEntity entity = minecraft.f_91073_.m_6815_(packet.entityId()) instanceof LivingEntity living
            ? living
            : null;
        // Uses the entity's f_19797_ as the start when it is living here, else the level's
        // m_46467_ value.
        float startTick = entity == null ? (float) minecraft.f_91073_.m_46467_() : entity.f_19797_;

        State prior = STATES.get(packet.entityId());
        // The server is confirming a punch older than one this client has already predicted and
        // shown.
        boolean localPredictionAhead = minecraft.f_91074_ != null
            && minecraft.f_91074_.m_19879_() == packet.entityId()
            && prior != null
            && prior.predicted
            && prior.sequence > packet.sequence();
        // A confirmed state blocks older packets; an equal sequence passes and replaces it.
        if (prior != null && !prior.predicted && prior.sequence > packet.sequence())
        {
            return;
        }

        if (minecraft.f_91074_ != null && minecraft.f_91074_.m_19879_() == packet.entityId())
        {
            // Keeps the next predicted sequence above anything the server has sent.
            predictedSequence = Math.max(predictedSequence, packet.sequence());
            if (!localPredictionAhead)
            {
                // The next local punch uses the hand opposite the one the server just confirmed,
                // e.g. right confirmed means left next.
                predictedRight = !packet.right();
            }
        }
        if (localPredictionAhead)
        {
            return;
        }

        // Duration is floored at 5 ticks, and predicted false lets later older packets be rejected
        // above.
        STATES.put(packet.entityId(), new State(
            packet.sequence(),
            packet.right(),
            packet.kind(),
            packet.combo(),
            Math.max(5, packet.duration()),
            startTick,
            false));
    }

    /**
     * Returns the hand to animate; without a real gauntlet it returns the main arm and touches no
     * state.
     */
    public static boolean predictLocalLight(LocalPlayer player)
    {
        if (!MirrorGauntletManager.isRealGauntlet(player.m_21205_()))
        {
            return player.m_5737_() == HumanoidArm.RIGHT;
        }

        if (lastLocalEntityId != player.m_19879_())
        {
            resetPrediction(player);
        }

        State prior = STATES.get(player.m_19879_());
        // A combo continues only within 18 ticks of the previous start and cycles 1 to 5, e.g.
        // prior combo 5 gives 1 and prior combo 2 gives 3.
        int combo = prior != null && player.f_19797_ - prior.startTick <= 18.0F
            ? (prior.combo % 5) + 1
            : 1;
        // E.g. predictedSequence 7 and prior sequence 9 give 10.
        int sequence = Math.max(predictedSequence + 1, prior == null ? 1 : prior.sequence + 1);
        predictedSequence = sequence;

        boolean right = predictedRight;
        predictedRight = !predictedRight;

        // Combos 1 to 5 last 6, 6, 7, 7 and 8 ticks.
        int duration = combo >= 5 ? 8 : combo >= 3 ? 7 : 6;
        STATES.put(player.m_19879_(), new State(sequence, right, 0, combo, duration, player.f_19797_, true));
        return right;
    }

    public static void registerHit(int attackerId, int sequence, int freezeTicks)
    {
        State state = STATES.get(attackerId);
        // A hit from an earlier swing cannot freeze a later one, and repeated hits take the longer
        // freeze rather than adding.
        if (state != null && state.sequence <= sequence)
        {
            state.freezeTicks = Math.max(state.freezeTicks, freezeTicks);
        }
    }

    /**
     * Must run once per tick; freeze counts and pruning are measured in these calls.
     */
    public static void clientTick()
    {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null)
        {
            STATES.clear();
            predictedSequence = 0;
            predictedRight = true;
            lastLocalEntityId = Integer.MIN_VALUE;
            return;
        }

        if (lastLocalEntityId != minecraft.f_91074_.m_19879_())
        {
            resetPrediction(minecraft.f_91074_);
        }

        STATES.entrySet().removeIf(entry ->
        {
            Entity found = minecraft.f_91073_.m_6815_(entry.getKey());
            if (!(found instanceof LivingEntity entity))
            {
                return true;
            }
            State state = entry.getValue();
            if (state.freezeTicks > 0)
            {
                state.freezeTicks--;
                // Moving the start forward one tick per frozen tick keeps elapsed time fixed,
                // holding the pose and also delaying removal.
                state.startTick += 1.0F;
            }
            // A state is dropped 8 ticks after its duration ends, e.g. duration 6 goes once more
            // than 14 ticks have elapsed.
            return entity.f_19797_ - state.startTick > state.duration + 8.0F;
        });
    }

    public static PoseFrame sample(LivingEntity entity, float partialTick)
    {
        float charge = 0.0F;
        if (entity.m_6117_() && MirrorGauntletManager.isGauntlet(entity.m_21211_()))
        {
            // Charge is (m_21252_ + partialTick) / 12 clamped to 0..1, e.g. 6 gives 0.5.
            charge = Mth.m_14036_((entity.m_21252_() + partialTick) / 12.0F, 0.0F, 1.0F);
        }

        State state = STATES.get(entity.m_19879_());
        if (charge > 0.0F)
        {
            boolean right = state == null ? entity.m_5737_() == HumanoidArm.RIGHT : state.right;
            // A charge pose takes priority over any running attack and is built with kind 1.
            return computeCombatPose(0.0F, charge, right, 1, state == null ? 0 : state.combo);
        }

        if (state == null)
        {
            return PoseFrame.guard();
        }

        // Clamped at zero because freeze shifts can push startTick past the current tick.
        float elapsed = Math.max(0.0F, entity.f_19797_ + partialTick - state.startTick);
        float progress = Mth.m_14036_(elapsed / state.duration, 0.0F, 1.0F);
        return computeCombatPose(progress, 0.0F, state.right, state.kind, state.combo);
    }

    public static PoseFrame computeCombatPose(float progress, float charge, boolean right, int kind, int combo)
    {
        if (charge > 0.0F)
        {
            float c = smooth(charge);
            return new PoseFrame(right, 0.0F, c, 0.0F, c * 0.20F, 0.34F + c * 0.16F, 0.0F, kind, combo);
        }

        float explosive;
        // Wind-up to 0.30 by progress 0.16, drive to 1.0 by 0.38, hold until 0.55, then ease back
        // to 0; e.g. 0.27 gives 0.30 + smooth(0.5) * 0.70 = 0.65.
        if (progress < 0.16F)
        {
            explosive = smooth(progress / 0.16F) * 0.30F;
        }
        else if (progress < 0.38F)
        {
            explosive = 0.30F + smooth((progress - 0.16F) / 0.22F) * 0.70F;
        }
        else if (progress < 0.55F)
        {
            explosive = 1.0F;
        }
        else
        {
            explosive = 1.0F - smooth((progress - 0.55F) / 0.45F);
        }

        float kindScale = switch (kind)
        {
            case 3, 7 -> 1.12F;
            case 1, 2 -> 1.16F;
            case 4, 5, 6 -> 1.24F;
            default -> 1.0F;
        };
        // Heavy kinds may overshoot 1, but only to 1.18, e.g. kind 4 at peak gives 1.24, clamped
        // to 1.18.
        explosive = Mth.m_14036_(explosive * kindScale, 0.0F, 1.18F);
        // Only light combo steps 4 and 5 hook.
        float hook = kind == 0 && combo >= 4 ? explosive * (combo == 5 ? 0.34F : 0.18F) : 0.0F;
        // Recoil is a sine arch from progress 0.48 to 1.0 peaking at 0.18 near 0.74.
        float recoil = progress > 0.48F
            ? Mth.m_14031_(Mth.m_14036_((progress - 0.48F) / 0.52F, 0.0F, 1.0F) * 3.1415927F) * 0.18F
            : 0.0F;
        // Twist sign is opposite the punching hand, e.g. right hand at full extension, combo 3, no
        // hook gives -(0.16 + 0.054) = -0.214.
        float bodyTwist = (right ? -1.0F : 1.0F) * explosive * (0.16F + Math.min(5, combo) * 0.018F + hook * 0.15F);
        float guardLift = 0.32F + Math.min(5, combo) * 0.015F;
        return new PoseFrame(right, explosive, 0.0F, hook, bodyTwist, guardLift, recoil, kind, combo);
    }

    /**
     * Drops the local state so a stale prediction from another entity id is not reused.
     */
    private static void resetPrediction(LocalPlayer player)
    {
        predictedSequence = 0;
        predictedRight = player.m_5737_() == HumanoidArm.RIGHT;
        lastLocalEntityId = player.m_19879_();
        STATES.remove(player.m_19879_());
    }

    private static float smooth(float value)
    {
        float t = Mth.m_14036_(value, 0.0F, 1.0F);
        // Smoothstep 3t² - 2t³, e.g. 0.25 gives 0.156 and 0.5 gives 0.5.
        return t * t * (3.0F - 2.0F * t);
    }

    private static final class State
    {
        private final int sequence;
        private final boolean right;
        private final int kind;
        private final int combo;
        private final int duration;
        /**
         * Mutable so freeze ticks can push the start forward.
         */
        private float startTick;
        private int freezeTicks;
        /**
         * Marks local guesses that a later server packet may replace.
         */
        private final boolean predicted;

        private State(int sequence, boolean right, int kind, int combo, int duration, float startTick, boolean predicted)
        {
            this.sequence = sequence;
            this.right = right;
            this.kind = kind;
            this.combo = combo;
            this.duration = duration;
            this.startTick = startTick;
            this.predicted = predicted;
        }
    }
}
