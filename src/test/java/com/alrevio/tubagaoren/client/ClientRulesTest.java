/*
 * Five tests check the rules beneath the client behaviour: particle motion by type and the decal
 * size limits, hit feedback from another player's punch, Tiejiu's camera shake and its loss on
 * pause, the item pair the gauntlet pose needs and the charge windup, and input gating behind a
 * screen. Each builds a client game, changes state on the server, ticks, then reads particle
 * positions, recorded vertices, camera values, model angles or persistent data.
 */
package com.alrevio.tubagaoren.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrevio.tubagaoren.TestGame;
import com.alrevio.tubagaoren.client.particle.GroundDecalParticle;
import com.alrevio.tubagaoren.entity.TiejiuEntity;
import com.alrevio.tubagaoren.registry.ModEntities;
import com.alrevio.tubagaoren.registry.ModParticles;

import java.util.List;

import com.mojang.blaze3d.vertex.RecordingVertexConsumer.Vertex;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** The rules under the client jobs: particle kinds, hit feedback owner, boss shake, third-person pose, input gates. */
class ClientRulesTest {
    @Test
    void smokeAndWispRiseAshAndDebrisFallAndTheDecalRadiusIsClamped() {
        TestGame game = TestGame.withClient();
        game.level.m_8767_(ModParticles.EARTH_SMOKE.get(), 0.0, 70.0, 0.0, 0, 0.0, 0.0, 0.0, 0.0);
        game.level.m_8767_(ModParticles.EARTH_WISP.get(), 2.0, 70.0, 0.0, 0, 0.0, 0.0, 0.0, 0.0);
        game.level.m_8767_(ModParticles.EARTH_ASH.get(), 4.0, 70.0, 0.0, 0, 0.0, 0.0, 0.0, 0.0);
        game.level.m_8767_(ModParticles.EARTH_DEBRIS.get(), 6.0, 64.5, 0.0, 0, 0.0, 0.0, 0.0, 0.0);
        // The two shockwaves ask for sizes of 40.0 and -0.2, both outside the accepted range.
        game.level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), 20.0, 64.0, 0.0, 0, 40.0, 1.0, 0.0, 1.0);
        game.level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), -20.0, 64.0, 0.0, 0, -0.2, 1.0, 0.0, 1.0);
        game.tick(1);
        // Captured after one tick, so indices 0 to 5 follow send order.
        List<Particle> particles = game.client.particleEngine.particles();
        game.tick(15);
        assertTrue(particles.get(0).position().f_82480_ > 70.0, "smoke sank");
        assertTrue(particles.get(1).position().f_82480_ > 70.0, "wisp sank");
        assertTrue(particles.get(2).position().f_82480_ < 70.0, "ash rose");
        // After 15 ticks the debris, sent at 64.5, must sit at exactly 64.0.
        assertEquals(64.0, particles.get(3).position().f_82480_, 1.0E-9, "debris not resting on the ground");

        game.client.renderFrame(0.0F);
        List<Particle> live = game.client.particleEngine.particles();
        assertTrue(particles.get(4) instanceof GroundDecalParticle);
        // A request of 40.0 is cut to 18.0, and -0.2 is raised to 1.0.
        assertEquals(18.0, halfSide(game, live.indexOf(particles.get(4))), 1.0E-3);
        assertEquals(1.0, halfSide(game, live.indexOf(particles.get(5))), 1.0E-3);
    }

    /**
     * Vertices 0 and 2 are opposite corners: for corners (-18, -18) and (18, 18), the distance is
     * 36 root 2, half of that is 18 root 2, and dividing by root 2 gives 18.
     */
    private static double halfSide(TestGame game, int index) {
        Vertex a = game.client.particleVertices.vertices.get(index * 4);
        Vertex c = game.client.particleVertices.vertices.get(index * 4 + 2);
        return Math.hypot(a.x() - c.x(), a.z() - c.z()) / 2.0 / Math.sqrt(2.0);
    }

    @Test
    void anotherPlayersHitGivesParticlesAndFlashButNoCameraKick() {
        TestGame game = ClientJobsTest.settledClient();
        ServerPlayer other = game.server.m_6846_().placeNewPlayer("Other", 0.5, 64.0, 6.5);
        other.m_21008_(InteractionHand.MAIN_HAND, ClientJobsTest.gauntlet());
        TiejiuEntity target = game.spawn(ModEntities.TIEJIU, 0.5, 64.0, 9.5);
        game.tick(1);
        int before = game.client.particleEngine.particles().size();
        // Another player at z 6.5 hits on the server. The local client still gets the burst and
        // flash, but FOV stays at 70, so the kick belongs only to the player who landed the hit.
        other.attack(target);
        game.tick(1);
        assertTrue(game.client.particleEngine.particles().size() >= before + 6, "no contact burst");
        assertTrue(((LivingEntity) ClientJobsTest.twin(game, target)).f_20916_ > 0, "no hurt flash");
        game.client.renderFrame(0.0F);
        assertEquals(70.0, game.client.fov);
    }

    @Test
    void tiejiuKeyframesShakeAndPausingDropsTheShake() {
        TestGame game = ClientJobsTest.settledClient();
        // Tiejiu is 10 blocks away and gets no hit, yet its opening must shake the camera within
        // 45 ticks.
        game.spawn(ModEntities.TIEJIU, 0.5, 64.0, 10.5);
        boolean shook = false;
        for (int i = 0; i < 45 && !shook; i++) {
            game.tick(1);
            shook = ClientJobsTest.shaken(game.client);
        }
        assertTrue(shook, "no shake from Tiejiu's opening");
        // One paused tick must be enough to clear the roll.
        game.client.paused = true;
        game.tick(1);
        assertFalse(ClientJobsTest.shaken(game.client), "shake kept while paused");
    }

    @Test
    void thirdPersonPoseNeedsTheGauntletPairAndChargingHoldsTheWindup() {
        TestGame game = ClientJobsTest.settledClient();
        game.client.thirdPerson = true;
        PlayerModel<?> model = EntityRenderers.playerRenderers().get("default").getModel();
        // With f_41905_ in the off hand, the arm pitch stays within 0.3 of hanging, unlike the
        // guard pitch below -1.0 in j20.
        game.player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_41905_));
        game.player.m_21008_(InteractionHand.MAIN_HAND, ClientJobsTest.gauntlet());
        game.tick(2);
        game.client.renderFrame(0.0F);
        assertTrue(Math.abs(model.f_102811_.f_104203_) < 0.3F, "gauntlet pose without the pair");

        // The off hand is reset, then two ticks let the server react before charging starts.
        game.player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        game.tick(2);
        game.client.startUseItem(InteractionHand.MAIN_HAND);
        // Fourteen ticks of held use give the full windup checked below.
        game.tick(14);
        game.client.renderFrame(0.0F);
        // Full windup: body leans to 0.44, both arms at -0.56.
        assertEquals(0.44F, model.f_102810_.f_104203_, 1.0E-3F);
        assertEquals(-0.56F, model.f_102812_.f_104203_, 1.0E-3F);
    }

    @Test
    void keysDoNothingBehindAScreenAndChasePressesWithoutTheGauntletAreDropped() {
        TestGame game = ClientJobsTest.settledClient();
        // Both presses come before the gauntlet is held, and the test end checks they are not
        // replayed.
        game.client.pressKey(ClientInputEvents.CHASE_STEP);
        game.client.pressKey(ClientInputEvents.CHASE_STEP);
        game.player.m_21008_(InteractionHand.MAIN_HAND, ClientJobsTest.gauntlet());
        game.tick(2);
        // Any non-null f_91080_ counts as an open screen, blocking the chase press and all eight
        // attacks, so both counters stay 0.
        game.client.f_91080_ = new Object();
        game.client.pressKey(ClientInputEvents.CHASE_STEP);
        for (int i = 0; i < 8; i++) {
            game.client.attack(null);
            game.tick(1);
        }
        assertEquals(0, game.player.getPersistentData().m_128451_("TubaGaorenPunchSequence"));
        assertEquals(0, game.player.getPersistentData().m_128451_("TubaGaorenRoseChaseCooldown"));

        game.client.f_91080_ = null;
        game.client.pressKey(ClientInputEvents.CHASE_STEP);
        game.tick(1);
        assertTrue(game.player.getPersistentData().m_128451_("TubaGaorenRoseChaseCooldown") > 0);
        // If an earlier press had been replayed after the first chase, it would hit the cooldown
        // and this message would appear.
        String cooling = Component.m_237115_("message.tubagaoren.chase_cooldown").getString();
        assertTrue(game.player.clientMessages.stream().noneMatch(m -> m.message().getString().equals(cooling)),
                "an earlier press was kept and replayed: " + game.player.clientMessages);
    }
}
