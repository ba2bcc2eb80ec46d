/*
 * Client input hooks for the loamrose gauntlet. The chase-step key mapping is registered on the
 * mod bus. Forge-bus handlers send one chase-step packet per queued press, and on attack input
 * with the gauntlet held they send a begin-punch packet and start the local punch animation and
 * hit preview. Punch prediction is throttled per player instance using that player's tick counter.
 */
package com.alrevio.tubagaoren.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.alrevio.tubagaoren.network.ModNetwork;
import com.alrevio.tubagaoren.registry.ModItems;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class ClientInputEvents {
    /**
     * Tick counter and player instance of the last predicted punch. The MIN_VALUE start is never
     * subtracted from, because the player comparison fails first while the stored player is null.
     */
    private static int lastPredictedPunchTick = Integer.MIN_VALUE;
    private static LocalPlayer lastPredictedPunchPlayer;

    public static final KeyMapping CHASE_STEP = new KeyMapping(
        "key.tubagaoren.chase_step",
        InputConstants.Type.KEYSYM,
        82,
        "key.categories.tubagaoren"
    );

    private ClientInputEvents() {
    }

    @Mod.EventBusSubscriber(modid = "tubagaoren", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBus {
        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(CHASE_STEP);
        }
    }

    @Mod.EventBusSubscriber(modid = "tubagaoren", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class ForgeBus {
        @SubscribeEvent
        public static void attackInput(InputEvent.InteractionKeyMappingTriggered event) {
            Minecraft minecraft = Minecraft.m_91087_();
            // Only attack input counts, and only while a player exists and f_91080_ is null.
            if (!event.isAttack() || minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
                return;
            }
            if (minecraft.f_91074_.m_21205_().m_150930_(ModItems.LOAMROSE_GAUNTLET.get())) {
                // Predict at most one punch every 4 ticks.
                if (minecraft.f_91074_ == lastPredictedPunchPlayer && minecraft.f_91074_.f_19797_ - lastPredictedPunchTick < 4) {
                    return;
                }
                lastPredictedPunchPlayer = minecraft.f_91074_;
                lastPredictedPunchTick = minecraft.f_91074_.f_19797_;
                // The server is told first. predictLocalLight returns the hand the local animation
                // chose, and previewPunch uses it so the preview matches that hand.
                ModNetwork.sendBeginGauntletPunch();
                boolean right = LoamroseCombatAnimState.predictLocalLight(minecraft.f_91074_);
                HitFeedbackDirector.previewPunch(minecraft.f_91074_, right);
            }
        }

        @SubscribeEvent
        public static void keyInput(InputEvent.Key event) {
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft.f_91074_ != null && minecraft.f_91080_ == null) {
                // Drains every queued CHASE_STEP press via m_90859_, sending one chase step per
                // press while the gauntlet is held; presses made without it are still consumed.
                while (CHASE_STEP.m_90859_()) {
                    if (minecraft.f_91074_.m_21205_().m_150930_(ModItems.LOAMROSE_GAUNTLET.get())) {
                        ModNetwork.sendChaseStep();
                    }
                }
            }
        }
    }
}
