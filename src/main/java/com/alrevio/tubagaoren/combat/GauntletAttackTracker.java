/*
 * Tracks each player's gauntlet punches in the player's persistent data tag and turns every punch
 * into an AttackRecord sent to clients through ModNetwork. beginLight alternates hands, advances a
 * chain counter that runs 1 to 5 while its timer is running, bumps a shared sequence number and
 * sends a duration that grows with the chain. beginSpecial bumps the same sequence but keeps the
 * last light punch's hand and leaves the chain alone. tick must run once per game tick per player
 * to count the chain window down, and current rebuilds the latest record from the stored keys.
 */
package com.alrevio.tubagaoren.combat;

import com.alrevio.tubagaoren.network.ModNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class GauntletAttackTracker {

    /**
     * Kind codes stored under KIND and carried in AttackRecord.kind; durationFor maps each one to
     * a duration.
     */
    public static final int LIGHT = 0;
    public static final int PLAIN_HEAVY = 1;
    public static final int STONE_PIERCE = 2;
    public static final int MOUNTAIN_SHOULDER = 3;
    public static final int HUNDRED_FLOWER = 4;
    public static final int FALLING_BLOSSOM = 5;
    public static final int BURIED_AMBUSH = 6;
    public static final int CHASE_STEP = 7;
    public static final int THORN_GUARD = 8;

    /**
     * Persistent-data keys; all state shared between calls lives under these, so nothing is kept
     * in this class itself.
     */
    private static final String NEXT_RIGHT = "TubaGaorenNextPunchRight";
    private static final String LAST_RIGHT = "TubaGaorenLastPunchRight";
    private static final String SEQUENCE = "TubaGaorenPunchSequence";
    private static final String CHAIN = "TubaGaorenPunchChain";
    private static final String CHAIN_TIME = "TubaGaorenPunchChainTime";
    private static final String KIND = "TubaGaorenPunchKind";
    private static final String LAST_BEGIN_TICK = "TubaGaorenPunchBeginTick";

    public static AttackRecord beginLight(ServerPlayer player) {

        long now = player.m_284548_().m_46467_();

        // An absent key reads as 0, so a fresh player cannot match the reuse test below, which
        // also needs SEQUENCE above 0.
        long lastTick = player.getPersistentData().m_128454_(LAST_BEGIN_TICK);

        // A light punch already begun this tick or the previous one is reused instead of starting a new one
        if (now - lastTick >= 0
                && now - lastTick <= 1
                && player.getPersistentData().m_128451_(SEQUENCE) > 0
                && player.getPersistentData().m_128451_(KIND) == LIGHT) {

            // Returns the stored record so two begin calls in the same or the next tick do not
            // advance the sequence, chain or hand twice.
            return currentWithoutCreating(player);
        }

        // The first punch uses the player's main arm; after that NEXT_RIGHT is flipped on every
        // light punch, so hands go right, left, right and so on.
        boolean right = player.getPersistentData().m_128441_(NEXT_RIGHT)
                ? player.getPersistentData().m_128471_(NEXT_RIGHT)
                : player.m_5737_() == HumanoidArm.RIGHT;

        // While CHAIN_TIME is positive the chain steps 1, 2, 3, 4, 5 and then wraps, since 5 % 5 +
        // 1 = 1; once tick has removed the timer it restarts at 1.
        int chain = player.getPersistentData().m_128451_(CHAIN_TIME) > 0
                ? player.getPersistentData().m_128451_(CHAIN) % 5 + 1
                : 1;

        int sequence = player.getPersistentData().m_128451_(SEQUENCE) + 1;

        player.getPersistentData().m_128379_(NEXT_RIGHT, !right);
        player.getPersistentData().m_128379_(LAST_RIGHT, right);
        player.getPersistentData().m_128405_(SEQUENCE, sequence);
        player.getPersistentData().m_128405_(CHAIN, chain);
        // Window of 18 tick calls for the next light punch to continue the chain.
        player.getPersistentData().m_128405_(CHAIN_TIME, 18);
        player.getPersistentData().m_128405_(KIND, LIGHT);
        player.getPersistentData().m_128356_(LAST_BEGIN_TICK, now);

        AttackRecord record = new AttackRecord(sequence, right, LIGHT, chain);

        // Chain 1 or 2 gives 6, chain 3 or 4 gives 7, chain 5 gives 8.
        int duration =
                chain >= 5 ? 8
                        : chain >= 3 ? 7
                        : 6;

        ModNetwork.sendGauntletAttack(
                player,
                record,
                duration
        );

        return record;
    }

    public static AttackRecord beginSpecial(
            ServerPlayer player,
            int kind,
            int combo
    ) {

        // CHAIN, CHAIN_TIME and NEXT_RIGHT are left untouched, so a light punch after a special
        // continues the same chain and hand order.
        int sequence = player.getPersistentData().m_128451_(SEQUENCE) + 1;

        // Reads false when no light punch has yet been recorded.
        boolean right =
                player.getPersistentData().m_128471_(LAST_RIGHT);

        player.getPersistentData().m_128405_(SEQUENCE, sequence);
        player.getPersistentData().m_128405_(KIND, kind);

        AttackRecord record = new AttackRecord(
                sequence,
                right,
                kind,
                Mth.m_14045_(combo, 0, 5)
        );

        ModNetwork.sendGauntletAttack(
                player,
                record,
                durationFor(kind)
        );

        return record;
    }

    public static AttackRecord current(ServerPlayer player) {

        int sequence = player.getPersistentData().m_128451_(SEQUENCE);

        if (sequence <= 0) {
            // With no recorded attack yet, a light punch is started and sent to clients as a side
            // effect.
            return beginLight(player);
        }

        return currentWithoutCreating(player);
    }

    private static AttackRecord currentWithoutCreating(ServerPlayer player) {
        // Chain is floored at 1 because tick removes CHAIN once the window runs out.
        return new AttackRecord(
                player.getPersistentData().m_128451_(SEQUENCE),
                player.getPersistentData().m_128471_(LAST_RIGHT),
                player.getPersistentData().m_128451_(KIND),
                Math.max(
                        1,
                        player.getPersistentData().m_128451_(CHAIN)
                )
        );
    }

    public static void tick(ServerPlayer player) {

        int time =
                player.getPersistentData()
                        .m_128451_(CHAIN_TIME);

        if (time <= 0) {
            return;
        }

        // Both keys are removed rather than set to 0, so the next beginLight sees no timer and
        // restarts the chain at 1.
        if (time == 1) {

            player.getPersistentData()
                    .m_128473_(CHAIN_TIME);

            player.getPersistentData()
                    .m_128473_(CHAIN);

        } else {

            player.getPersistentData()
                    .m_128405_(
                            CHAIN_TIME,
                            time - 1
                    );
        }
    }

    public static void hit(
            ServerPlayer player,
            LivingEntity target,
            AttackRecord record,
            float strength,
            Vec3 contact
    ) {

        // No state is read or changed here; hit data goes straight to the network layer.
        ModNetwork.sendGauntletHit(
                player,
                target,
                record,
                strength,
                contact
        );
    }

    /**
     * PLAIN_HEAVY, STONE_PIERCE and any unknown code fall to 13; LIGHT's 6 matches beginLight's
     * value for chain 1 and 2.
     */
    public static int durationFor(int kind) {

        return switch (kind) {

            case LIGHT ->
                    6;

            case MOUNTAIN_SHOULDER,
                 CHASE_STEP ->
                    11;

            case THORN_GUARD ->
                    12;

            case HUNDRED_FLOWER,
                 FALLING_BLOSSOM,
                 BURIED_AMBUSH ->
                    15;

            default ->
                    13;
        };
    }

    private GauntletAttackTracker() {
    }

    /**
     * Snapshot sent to clients: the sequence number that identifies the attack, the hand used, the
     * kind code and the combo step.
     */
    public record AttackRecord(
            int sequence,
            boolean right,
            int kind,
            int combo
    ) {
    }
}
