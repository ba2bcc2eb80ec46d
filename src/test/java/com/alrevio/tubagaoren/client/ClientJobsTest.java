/*
 * Six tests drive a client game tick by tick and read what the client drew or changed: block poses
 * from entity renderers, particle quads and their alpha, camera roll and FOV, player model angles,
 * the first-person item pose and the player's persistent data. Helpers find an entity's client
 * copy by id, move drawn block poses into the entity's own frame, and start from a client whose
 * earlier camera effects have ended. State is changed on the server objects and observed on the
 * client after ticks or renderFrame calls.
 */
package com.alrevio.tubagaoren.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrevio.tubagaoren.TestGame;
import com.alrevio.tubagaoren.entity.EarthRoseEntity;
import com.alrevio.tubagaoren.entity.TiejiuArtifactEntity;
import com.alrevio.tubagaoren.entity.TiejiuEntity;
import com.alrevio.tubagaoren.entity.TubaGaorenEntity;
import com.alrevio.tubagaoren.entity.WarningStoneProjectile;
import com.alrevio.tubagaoren.registry.ModEntities;
import com.alrevio.tubagaoren.registry.ModItems;
import com.alrevio.tubagaoren.registry.ModParticles;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.RecordingVertexConsumer.Vertex;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.block.BlockRenderDispatcher.DrawnBlock;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer.DrawnItem;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** J16-J21: the mod's client parts as the stand-in client runs them. */
class ClientJobsTest {
    /**
     * j21 expects this counter to equal the number of punches accepted so far: 1 after the first,
     * 4 after the fourth.
     */
    private static final String PUNCH_SEQUENCE = "TubaGaorenPunchSequence";

    /**
     * Looks up the client level's entity by the server entity's m_19879_; the assertion fails the
     * test instead of returning null.
     */
    static Entity twin(TestGame game, Entity server) {
        Entity twin = game.client.f_91073_.m_6815_(server.m_19879_());
        assertNotNull(twin, "no client twin of " + server);
        return twin;
    }

    /** Block origins drawn by an entity's renderer, in the entity's own frame (its position and facing removed). */
    private static List<Vector3f> localBlocks(TestGame game, Entity server) {
        Entity twin = twin(game, server);
        List<DrawnBlock> blocks = game.client.blocksByEntity.get(twin);
        assertNotNull(blocks, "not rendered: " + server);
        Vec3 cam = game.client.camera.m_90583_();
        // The root is the twin's offset from the camera followed by a Y rotation of 180 minus
        // m_146908_ degrees, then inverted; for example, m_146908_ 90 gives a 90 degree turn.
        // Multiplying it into a drawn pose removes the entity's position and facing, so j16
        // measures pose changes and not walking or turning.
        Matrix4f root = new Matrix4f().translate((float) (twin.m_20185_() - cam.f_82479_), (float) (twin.m_20186_() - cam.f_82480_),
                (float) (twin.m_20189_() - cam.f_82481_)).rotateY((float) Math.toRadians(180.0F - twin.m_146908_())).invert();
        List<Vector3f> origins = new ArrayList<>();
        for (DrawnBlock block : blocks) {
            // JOML's mul changes its receiver, so root is copied for each block; without the copy
            // each pose would build on the last.
            origins.add(new Matrix4f(root).mul(block.pose()).getTranslation(new Vector3f()));
        }
        return origins;
    }

    /** A client game whose camera effects left by earlier games (static in the mod, as in one game session) have died out. */
    static TestGame settledClient() {
        TestGame game = TestGame.withClient();
        game.tick(25);
        return game;
    }

    static ItemStack gauntlet() {
        return new ItemStack(ModItems.LOAMROSE_GAUNTLET.get());
    }

    static boolean shaken(Minecraft client) {
        // Each call renders a new frame at partial tick 0, so it is called after ticks, and any
        // nonzero roll counts as shake.
        client.renderFrame(0.0F);
        return client.camera.getRoll() != 0.0F;
    }

    @Test
    void j16RenderersDrawEachEntityFromBlocksPosedByState() {
        TestGame game = TestGame.withClient();
        TubaGaorenEntity tuba = game.spawn(ModEntities.TUBA_GAOREN, 0.5, 64.0, 40.5);
        TiejiuEntity tiejiu = game.spawn(ModEntities.TIEJIU, 60.5, 64.0, 0.5);
        game.tick(1);
        // The frame fills blocksByEntity, which localBlocks reads, so rendering must come before
        // it.
        game.client.renderFrame(0.5F);
        List<Vector3f> idle = localBlocks(game, tuba);
        assertFalse(idle.isEmpty());
        assertFalse(localBlocks(game, tiejiu).isEmpty());

        // Half of Tiejiu's health starts the transformation (second form from its tick 72, with the artifact);
        // a hit wakes Tuba Gaoren into combat.
        tiejiu.m_6469_(game.player.m_269291_().m_269075_(game.player), 700.0F);
        tuba.m_6469_(game.player.m_269291_().m_269075_(game.player), 1.0F);
        game.tick(10);
        game.client.renderFrame(0.5F);
        assertEquals(TubaGaorenEntity.AttackState.OPENING, tuba.getAttackState());
        List<Vector3f> opening = localBlocks(game, tuba);
        float moved = 0.0F;
        // Blocks are paired by index, which assumes the renderer keeps its draw order; only the
        // shorter list's length is compared. A block that moves from (0, 1, 0) to (0, 1.6, 0)
        // gives 0.6, above the 0.5 threshold.
        for (int i = 0; i < Math.min(idle.size(), opening.size()); i++) {
            moved = Math.max(moved, idle.get(i).distance(opening.get(i)));
        }
        assertTrue(moved > 0.5F, "Tuba Gaoren's pose barely changed: " + moved);

        // 80 ticks have now passed since the 700 hit, more than the 72 given above for the second
        // form.
        game.tick(70);
        assertTrue(tiejiu.isSecondForm());
        // Spawned by hand between ticks: the client draws them in the next frame.
        EarthRoseEntity rose = game.spawn(ModEntities.EARTH_ROSE, -20.5, 64.0, 0.5);
        WarningStoneProjectile stone = game.spawn(ModEntities.WARNING_STONE, 0.5, 66.0, 5.5);
        game.client.renderFrame(0.5F);
        // Takes the first artifact found; get(0) throws and fails the test if the search finds
        // none.
        TiejiuArtifactEntity artifact = game.level.m_45976_(TiejiuArtifactEntity.class, tiejiu.m_20191_().m_82400_(30.0)).get(0);
        assertFalse(localBlocks(game, artifact).isEmpty());
        assertFalse(localBlocks(game, tiejiu).isEmpty());
        assertFalse(localBlocks(game, rose).isEmpty());
        // The warning stone is checked through the item renderer, not drawn blocks: some drawn
        // item must match the item of stone.m_7846_().
        assertTrue(game.client.itemRenderer.drawn.stream().anyMatch(item -> item.stack().getItem() == stone.m_7846_().getItem()));

        // The rose's owner rule: without a boss in its rose phase it leaves at its first server tick.
        game.tick(1);
        assertNull(game.client.f_91073_.m_6815_(rose.m_19879_()));
    }

    @Test
    void j17ParticlesAgeMoveFadeAndDrawQuads() {
        TestGame game = TestGame.withClient();
        List<SimpleParticleType> billboards = List.of(ModParticles.EARTH_SMOKE.get(), ModParticles.EARTH_WISP.get(),
                ModParticles.EARTH_ASH.get(), ModParticles.EARTH_DEBRIS.get(), ModParticles.GROUND_DUST.get());
        for (int i = 0; i < billboards.size(); i++) {
            // The five billboard types are sent once each, 4 apart on x (0 to 16). The shockwave's
            // 5.0 shows up as the decal's final half-side, checked at the end.
            game.level.m_8767_(billboards.get(i), 4.0 * i, 70.0, 10.0, 0, 0.0, 0.05, 0.05, 1.0);
        }
        game.level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), 0.5, 64.0, -10.5, 0, 5.0, 0.72, 0.0, 1.0);
        game.tick(1);
        List<Particle> particles = game.client.particleEngine.particles();
        // One particle per send; any extra particle would break the index pairing below.
        assertEquals(6, particles.size());
        List<Vec3> start = particles.stream().map(Particle::position).toList();
        float[] firstAlpha = new float[6];
        float[] peakAlpha = new float[6];
        float[] lastAlpha = new float[6];
        // Indexed by tick, so the decal must leave the live list by tick 19 or the write throws.
        float[] decalHalfDiagonal = new float[19];
        for (int tick = 1; tick <= 60; tick++) {
            game.client.renderFrame(0.0F);
            List<Particle> live = game.client.particleEngine.particles();
            // Four vertices per live particle, in live-list order, so the particle at index i owns
            // vertices 4i to 4i+3.
            assertEquals(live.size() * 4, game.client.particleVertices.vertices.size());
            for (int p = 0; p < 6; p++) {
                int index = live.indexOf(particles.get(p));
                // Expired particles are skipped and keep their last recorded alpha.
                if (index < 0) {
                    continue;
                }
                List<Vertex> quad = game.client.particleVertices.vertices.subList(index * 4, index * 4 + 4);
                float alpha = quad.get(0).a();
                firstAlpha[p] = tick == 1 ? alpha : firstAlpha[p];
                peakAlpha[p] = Math.max(peakAlpha[p], alpha);
                lastAlpha[p] = alpha;
                if (p == 5) {
                    assertTrue(quad.stream().allMatch(v -> v.y() == quad.get(0).y()), "decal not flat");
                    // Vertices 0 and 2 are opposite corners; half their horizontal distance is the
                    // half diagonal, which is 5 times root 2, about 7.071, for a square of
                    // half-side 5.
                    decalHalfDiagonal[tick] = new Vector3f(quad.get(0).x() - quad.get(2).x(), 0.0F,
                            quad.get(0).z() - quad.get(2).z()).length() / 2.0F;
                }
            }
            game.tick(1);
        }
        assertTrue(game.client.particleEngine.particles().isEmpty(), "particles outlived their age");
        for (int p = 0; p < 6; p++) {
            // The peak must be strictly above both the first and last alpha, so each particle
            // fades in and then out.
            assertTrue(peakAlpha[p] > firstAlpha[p] && peakAlpha[p] > lastAlpha[p], "no fade in/out for particle " + p);
            // Only the five billboards must move; the decal is exempt.
            if (p < 5) {
                assertNotEquals(start.get(p), particles.get(p).position(), "particle " + p + " did not move");
            }
        }
        // The decal grows between ticks 2 and 8 and reaches full size by tick 16.
        assertTrue(decalHalfDiagonal[2] < decalHalfDiagonal[8]);
        assertEquals(5.0 * Math.sqrt(2.0), decalHalfDiagonal[16], 1.0E-3);
    }

    @Test
    void j18BossImpactShakesTheCameraOnlyWithinRange() {
        TestGame near = settledClient();
        // This boss is 8 blocks away and is never hit, yet a shake must show within 40 ticks; the
        // far one is 40 blocks away and is hit, and no frame may shake.
        near.spawn(ModEntities.TUBA_GAOREN, 0.5, 64.0, 8.5);
        boolean shook = false;
        // Stops at the first shaken frame.
        for (int i = 0; i < 40 && !shook; i++) {
            near.tick(1);
            shook = shaken(near.client);
        }
        assertTrue(shook, "no shake within range");

        TestGame far = settledClient();
        TubaGaorenEntity tuba = far.spawn(ModEntities.TUBA_GAOREN, 0.5, 64.0, 40.5);
        // As in j16, a hit starts combat, so the lack of shake comes from distance rather than an
        // idle boss.
        tuba.m_6469_(far.player.m_269291_().m_269075_(far.player), 1.0F);
        for (int i = 0; i < 40; i++) {
            far.tick(1);
            assertFalse(shaken(far.client), "shake out of range");
        }
    }

    @Test
    void j19HitPacketGivesParticlesFlashAndCameraKickThatDecay() {
        TestGame game = settledClient();
        game.player.m_21008_(InteractionHand.MAIN_HAND, gauntlet());
        // The target is 3 blocks in front, and the attack is made on its client twin.
        TiejiuEntity target = game.spawn(ModEntities.TIEJIU, 0.5, 64.0, 3.5);
        game.tick(1);
        int before = game.client.particleEngine.particles().size();
        game.client.attack(twin(game, target));
        // The client's next tick handles the hit packet. The punch preview adds at most 4; the contact burst of a
        // first chained punch adds 6 more.
        game.tick(1);
        assertTrue(game.client.particleEngine.particles().size() >= before + 6, "no contact burst");
        assertTrue(((LivingEntity) twin(game, target)).f_20916_ > 0, "no hurt flash");
        game.client.renderFrame(0.0F);
        assertNotEquals(0.0F, game.client.camera.getRoll());
        assertTrue(game.client.fov > 70.0, "no FOV kick");
        // Ten ticks later FOV must be exactly 70 again, so the kick has fully decayed by then.
        game.tick(10);
        game.client.renderFrame(0.0F);
        assertEquals(70.0, game.client.fov);
    }

    @Test
    void j20AttackPacketAnimatesThirdPersonModelAndFirstPersonHand() {
        TestGame game = settledClient();
        game.player.m_21008_(InteractionHand.MAIN_HAND, gauntlet());
        game.tick(2);
        // The two ticks let the server react to the gauntlet in the main hand before the client
        // player's m_21206_ is read.
        assertTrue(game.client.f_91074_.m_21206_().getItem() == ModItems.LOAMROSE_GAUNTLET.get(), "no mirror in the off hand");
        // Third person makes the renderer pose the shared player model read below.
        game.client.thirdPerson = true;
        game.client.renderFrame(0.0F);
        PlayerModel<?> model = EntityRenderers.playerRenderers().get("default").getModel();
        float guardRightPitch = model.f_102811_.f_104203_;
        // The game's own pose keeps idle arms near hanging (pitch within +-0.2); the guard lifts them in front.
        assertTrue(guardRightPitch < -1.0F, "guard pose not applied: " + guardRightPitch);
        // The guard lowers the head after the game copied it to the hat layer; the hat must follow.
        assertEquals(model.f_102808_.f_104203_, model.f_102809_.f_104203_);

        // The chase step is started on the server, which sends a GauntletAttackPacket (kind 7) back.
        game.client.pressKey(ClientInputEvents.CHASE_STEP);
        game.tick(1);
        game.client.renderFrame(0.5F);
        // Kind 7 swings the striking arm out to yaw +-0.80 and the other to +-0.68, away from the guard's -0.46.
        assertTrue(Math.abs(model.f_102811_.f_104204_) > 0.6F, "arms kept the guard pose: " + model.f_102811_.f_104204_);

        game.client.thirdPerson = false;
        game.client.renderFrame(0.5F);
        // The first drawn item is taken as the main hand.
        DrawnItem main = game.client.itemRenderer.drawn.get(0);
        // The reference pose is a plain translation of (0.56, -0.52, -0.72); the gauntlet pose
        // must differ by more than 1e-3 and have an x scale of 0.688.
        Matrix4f vanilla = new Matrix4f().translate(0.56F, -0.52F, -0.72F);
        assertFalse(main.pose().equals(vanilla, 1.0E-3F), "first-person hand not moved by the gauntlet");
        assertEquals(0.688F, main.pose().getScale(new Vector3f()).x(), 1.0E-3F);
    }

    @Test
    void j21AttackKeySendsOnePunchPer4TicksAsPredictedAndChaseKeyNeedsGauntlet() {
        // A local player of an earlier world punched late in its life; the next world's new player counts its
        // ticks from 0 again.
        TestGame earlier = settledClient();
        earlier.player.m_21008_(InteractionHand.MAIN_HAND, gauntlet());
        // After 200 ticks, the attack with no target is a punch into the air, and it must count as
        // the first.
        earlier.tick(200);
        earlier.client.attack(null);
        earlier.tick(1);
        assertEquals(1, earlier.player.getPersistentData().m_128451_(PUNCH_SEQUENCE));

        TestGame game = settledClient();
        // Without the gauntlet, the chase press leaves the cooldown at 0.
        game.client.pressKey(ClientInputEvents.CHASE_STEP);
        game.tick(1);
        assertEquals(0, game.player.getPersistentData().m_128451_("TubaGaorenRoseChaseCooldown"));

        game.player.m_21008_(InteractionHand.MAIN_HAND, gauntlet());
        game.tick(2);
        int particles = game.client.particleEngine.particles().size();
        for (int punch = 1; punch <= 4; punch++) {
            game.client.attack(null);
            // Sampled right after the press and before any tick, this is the client's prediction,
            // compared with what the server stores.
            LoamroseCombatAnimState.PoseFrame predicted = LoamroseCombatAnimState.sample(game.client.f_91074_, 0.0F);
            // Only the first punch has to add preview particles; later rounds skip this check.
            assertTrue(punch > 1 || game.client.particleEngine.particles().size() > particles, "no punch preview");
            game.tick(1);
            assertEquals(punch, game.player.getPersistentData().m_128451_(PUNCH_SEQUENCE), "punch not sent");
            assertEquals(game.player.getPersistentData().m_128471_("TubaGaorenLastPunchRight"), predicted.activeRight());
            assertEquals(game.player.getPersistentData().m_128451_("TubaGaorenPunchChain"), predicted.combo());
            // A press one tick after an accepted punch is dropped and not queued: after four more
            // ticks the counter still equals punch.
            game.client.attack(null);
            game.tick(4);
            assertEquals(punch, game.player.getPersistentData().m_128451_(PUNCH_SEQUENCE), "second punch within 4 ticks");
        }

        Vec3 start = game.player.m_20182_();
        game.client.pressKey(ClientInputEvents.CHASE_STEP);
        game.tick(1);
        // With the gauntlet, the same key now sets a cooldown above 100, and m_82557_ from the
        // start must exceed 9.0.
        assertTrue(game.player.getPersistentData().m_128451_("TubaGaorenRoseChaseCooldown") > 100);
        assertTrue(game.player.m_20182_().m_82557_(start) > 9.0, "no dash");
    }
}
