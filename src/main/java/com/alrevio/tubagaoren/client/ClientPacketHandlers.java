/*
 * Client-side entry points for gauntlet packets: attack packets feed the combat animation state,
 * and hit packets trigger hit feedback.
 */
package com.alrevio.tubagaoren.client;

import com.alrevio.tubagaoren.network.ModNetwork;

public final class ClientPacketHandlers {
    private ClientPacketHandlers() {
    }

    public static void handleAttack(ModNetwork.GauntletAttackPacket packet) {
        LoamroseCombatAnimState.receive(packet);
    }

    public static void handleHit(ModNetwork.GauntletHitPacket packet) {
        HitFeedbackDirector.trigger(packet);
    }
}
