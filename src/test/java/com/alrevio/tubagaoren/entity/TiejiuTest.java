/*
 * Drives the Tiejiu boss, its artifact and its TiejiuCombatMemory in TestGame worlds. The helpers
 * chain: boost() stacks stat modifiers on the player, struckTiejiu() spawns the boss and has the
 * boosted player strike it, and transformedTiejiu() ticks through the ritual to phase 2. Tests
 * then tick the world and read back attack state, phase, health, artifact mode, saved tags, drops,
 * broken blocks and world data. Tick counts such as TRANSFORM_DURATION + 1, 100 against 102, and
 * 130 are the timings the boss is checked against.
 */
package com.alrevio.tubagaoren.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrevio.tubagaoren.TestGame;
import com.alrevio.tubagaoren.TubaGaorenMod;
import com.alrevio.tubagaoren.entity.TiejiuEntity.AttackState;
import com.alrevio.tubagaoren.entity.ai.TiejiuCombatMemory;
import com.alrevio.tubagaoren.registry.ModEntities;
import com.alrevio.tubagaoren.registry.ModItems;
import com.alrevio.tubagaoren.world.TubaWorldData;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.ForgeSpawnEggItem;
import org.junit.jupiter.api.Test;

/** J7-J9: the Tiejiu boss fights, transforms, carries its artifact and is defeated. */
class TiejiuTest {
    /** Boosts a stat the way an effect does (a transient modifier); health is refilled to the new maximum. */
    static void boost(ServerPlayer player, double health, double attack) {
        // Every call adds new modifiers under random UUIDs, so repeated calls stack instead of
        // replacing; the first test adds 2000 attack on top of an earlier 1000 health this way.
        player.getAttribute(Attributes.f_22276_).addTransientModifier(new AttributeModifier(UUID.randomUUID(),
                "health_boost", health, AttributeModifier.Operation.ADDITION));
        player.getAttribute(Attributes.f_22281_).addTransientModifier(new AttributeModifier(UUID.randomUUID(),
                "strength", attack, AttributeModifier.Operation.ADDITION));
        player.m_21153_(player.m_21233_());
    }

    /** Tiejiu beside a strong player who strikes it past half health, which starts the transformation. */
    static TiejiuEntity struckTiejiu(TestGame game) {
        // The boss appears 6 blocks along x, and one tick passes before the single strike.
        boost(game.player, 1000.0, 2000.0);
        TiejiuEntity boss = game.spawn(ModEntities.TIEJIU, 6.5, 64.0, 0.5);
        game.tick(1);
        game.player.attack(boss);
        return boss;
    }

    /** A struck Tiejiu after its ritual: phase 2. */
    static TiejiuEntity transformedTiejiu(TestGame game) {
        TiejiuEntity boss = struckTiejiu(game);
        // One tick past TRANSFORM_DURATION, the same span the first test waits before checking
        // phase 2.
        game.tick(TiejiuEntity.TRANSFORM_DURATION + 1);
        return boss;
    }

    /** The one artifact, looked for around its boss (the seal can throw the player far from both). */
    static TiejiuArtifactEntity onlyArtifact(TestGame game, TiejiuEntity boss) {
        // Searches the boss's box grown by 64 on every side; more or fewer than one artifact fails
        // the test.
        List<TiejiuArtifactEntity> artifacts = game.level.m_6443_(TiejiuArtifactEntity.class,
                boss.m_20191_().m_82400_(64.0), a -> true);
        assertEquals(1, artifacts.size());
        return artifacts.get(0);
    }

    @Test
    void hatchedTiejiuFightsTransformsReloadsAndEndsCombat() {
        TestGame game = TestGame.server();
        ServerPlayer player = game.player;
        // Without mobGriefing the ground stays flat, so the hover is measured from y 64.
        game.level.m_46469_().setBoolean(GameRules.f_46132_, false);
        // Only health is raised here, so the player lasts through 600 ticks of attacks; attack is
        // added just before the transforming strike.
        boost(player, 1000.0, 0.0);
        TiejiuEntity boss = (TiejiuEntity) ((ForgeSpawnEggItem) ModItems.TIEJIU_SPAWN_EGG.get())
                .spawn(game.level, new BlockPos(15, 64, 0));
        // Two ticks after the egg places the boss at x 15, combat is active, the bar shows the
        // Tiejiu name key and the first move is OPENING.
        game.tick(2);
        ServerBossEvent bar = player.bossBars.get(0);
        assertTrue(boss.isCombatActive() && bar.isVisible());
        assertEquals("entity.tubagaoren.tiejiu", ((MutableComponent) bar.getName()).getKey());
        assertEquals(AttackState.OPENING, boss.getAttackState());

        Set<AttackState> hurtingMoves = EnumSet.noneOf(AttackState.class);
        // Each tick records the boss state whenever player health dropped during it, then refills
        // health so every tick starts from full; IDLE and OPENING are removed afterward so only
        // real moves count.
        for (int i = 0; i < 600; i++) {
            float before = player.m_21223_();
            game.tick(1);
            if (player.m_21223_() < before) {
                hurtingMoves.add(boss.getAttackState());
            }
            player.m_21153_(player.m_21233_());
        }
        hurtingMoves.removeAll(EnumSet.of(AttackState.IDLE, AttackState.OPENING));
        assertFalse(hurtingMoves.isEmpty(), "the goal's moves hurt the player");

        // A blow far past half health stops at the threshold and starts the transformation.
        boost(player, 0.0, 2000.0);
        // The 2000-attack hit would pass half health by far, yet health stays at or above max ×
        // PHASE_TWO_THRESHOLD and the transformation begins.
        player.attack(boss);
        assertTrue(boss.m_21223_() >= boss.m_21233_() * TiejiuEntity.PHASE_TWO_THRESHOLD);
        assertTrue(boss.isTransforming());
        game.tick(TiejiuEntity.TRANSFORM_DURATION + 1);
        assertEquals(2, boss.getPhase());
        assertTrue(boss.isNoGravity() && !boss.isTransforming());
        onlyArtifact(game, boss);
        game.tick(16);
        // Checked 16 ticks after the phase change, against 66.8 with a tolerance of 1.0.
        assertEquals(64.0 + 2.8, boss.m_20186_(), 1.0, "hovers about 2.8 above the ground");

        TiejiuEntity reloaded = ModEntities.TIEJIU.get().m_20615_(game.level);
        // A fresh entity loaded from the saved tag must match phase, attack state and attack tick
        // and keep combat and no-gravity, so each of these survives a save and load.
        reloaded.load(boss.saveWithoutId(new CompoundTag()));
        assertEquals(2, reloaded.getPhase());
        assertEquals(boss.getAttackState(), reloaded.getAttackState());
        assertEquals(boss.getAttackTick(), reloaded.getAttackTick());
        assertTrue(reloaded.isCombatActive() && reloaded.isNoGravity());

        // Without a valid target (the player turns creative) combat ends after more than 100 ticks.
        player.setCreative(true);
        // Combat is still active at 100 ticks without a valid target and ended, with the bar
        // hidden, at 102.
        game.tick(100);
        assertTrue(boss.isCombatActive());
        game.tick(2);
        assertFalse(boss.isCombatActive() || bar.isVisible());
    }

    @Test
    void artifactFollowsItsOwnerAndGoesWithIt() {
        TestGame game = TestGame.server();
        TiejiuEntity boss = struckTiejiu(game);
        // Sixty ticks into the ritual the artifact is in mode 1 and within 8 blocks of the boss
        // horizontally.
        game.tick(60);
        TiejiuArtifactEntity artifact = onlyArtifact(game, boss);
        assertEquals(1, artifact.getMode(), "transformation mode");
        double dx = artifact.m_20185_() - boss.m_20185_();
        double dz = artifact.m_20189_() - boss.m_20189_();
        assertTrue(Math.sqrt(dx * dx + dz * dz) < 8.0, "orbits its owner");

        CompoundTag saved = artifact.saveWithoutId(new CompoundTag());
        TiejiuArtifactEntity copy = ModEntities.TIEJIU_ARTIFACT.get().m_20615_(game.level);
        // A copy loaded from the saved tag resolves back to the same boss instance and keeps mode
        // 1.
        copy.load(saved);
        assertSame(boss, copy.getOwner());
        assertEquals(1, copy.getMode());

        // Modes 1 to 5 belong to these five states and any other state maps to 0 through
        // getOrDefault, checked on each of 400 ticks while player health is refilled.
        Map<AttackState, Integer> modes = Map.of(AttackState.TRANSFORM, 1, AttackState.STAR_SOIL_LANCE, 2,
                AttackState.ORBITAL_SCRIPTURE, 3, AttackState.DOMAIN_CRUSH, 4, AttackState.CALAMITY, 5);
        for (int i = 0; i < 400; i++) {
            game.tick(1);
            game.player.m_21153_(game.player.m_21233_());
            assertEquals(modes.getOrDefault(boss.getAttackState(), 0), artifact.getMode(), boss.getAttackState().name());
        }

        // One tick after m_146870_ on the boss, the artifact's m_213877_ reports true as well.
        boss.m_146870_();
        game.tick(1);
        assertTrue(artifact.m_213877_());
    }

    @Test
    void defeatAwardsMarksWorldDataAndDropsRewards() {
        TestGame game = TestGame.server();
        TiejiuEntity boss = transformedTiejiu(game);
        // One more hit on the transformed boss leaves m_6084_ false.
        game.player.attack(boss);
        assertFalse(boss.m_6084_());

        assertTrue(game.player.m_8960_().isDone(TubaGaorenMod.id("defeat_tiejiu")));
        Map<Item, Integer> dropped = new HashMap<>();
        // Stacks within 8 of the boss are summed per item with merge; the result must equal
        // exactly these four entries, so any extra item or count fails.
        for (ItemEntity drop : game.level.m_6443_(ItemEntity.class, boss.m_20191_().m_82400_(8.0), e -> true)) {
            dropped.merge(drop.m_32055_().getItem(), drop.m_32055_().m_41613_(), Integer::sum);
        }
        assertEquals(Map.of(ModItems.ALIEN_EARTH_CORE.get(), 1, ModItems.TIEJIU_SCRIPTURE.get(), 1,
                ModItems.AWAKENED_EARTHBOUND_HAMMER.get(), 1, ModItems.EARTHHEART_STONE.get(), 12), dropped);

        // The defeat flag survives a save and reload of the data storage, and a later spawn
        // returns null.
        game.level.m_8895_().saveAll();
        game.level.m_8895_().reload();
        assertTrue(TubaWorldData.get(game.level).isTiejiuDefeated());
        assertNull(game.spawn(ModEntities.TIEJIU, 0.5, 64.0, 30.5), "no new Tiejiu is claimed");
    }

    /** Ticks until the boss starts its next move and returns it. */
    static AttackState nextMove(TestGame game, TiejiuEntity boss) {
        // Gives up after 80 ticks, so a boss still IDLE then is returned as IDLE.
        for (int i = 0; i < 80 && boss.getAttackState() == AttackState.IDLE; i++) {
            game.tick(1);
        }
        return boss.getAttackState();
    }

    /** Broken ground (air below the surface) within 14 blocks of a point. */
    static int brokenBlocks(TestGame game, BlockPos center) {
        // Covers a 29 × 29 square around the center's x and z at y 58 to 63, 29 × 29 × 6 = 5046
        // positions; the center's own y is not used.
        int air = 0;
        for (int dx = -14; dx <= 14; dx++) {
            for (int dz = -14; dz <= 14; dz++) {
                for (int y = 58; y < 64; y++) {
                    air += game.level.m_8055_(new BlockPos(center.m_123341_() + dx, y, center.m_123343_() + dz)).m_60795_() ? 1 : 0;
                }
            }
        }
        return air;
    }

    @Test
    void ritualCannotBeSkippedAndLowHealthCallsTheUltimate() {
        TestGame game = TestGame.server();
        TiejiuEntity boss = struckTiejiu(game);
        // The second strike, 11 ticks into the ritual, leaves the boss alive, still transforming
        // and at no more than 22% health; TRANSFORM_DURATION more ticks then reach phase 2.
        game.tick(11);
        game.player.attack(boss);
        assertTrue(boss.m_6084_() && boss.isTransforming(), "hits during the ritual leave at least 1 health");
        assertTrue(boss.m_21223_() <= boss.m_21233_() * 0.22F);
        game.tick(TiejiuEntity.TRANSFORM_DURATION);
        assertEquals(2, boss.getPhase());

        // At that low health the first phase-2 move is CALAMITY, measured against the player's
        // position taken here: nothing is broken yet, and 130 ticks later some ground is.
        assertEquals(AttackState.CALAMITY, nextMove(game, boss));
        BlockPos locked = game.player.m_20183_();
        assertEquals(0, brokenBlocks(game, locked));
        game.tick(130);
        assertTrue(brokenBlocks(game, locked) > 0, "mobGriefing lets the blast break the ground");
    }

    @Test
    void ultimateNeedsHealthAtMost22PercentAndGriefingGuardsBlocks() {
        // 0.22 sits exactly on the limit and 0.23 just above it; each share gets a new TestGame
        // with mobGriefing off.
        for (float share : new float[] {0.22F, 0.23F}) {
            TestGame game = TestGame.server();
            game.level.m_46469_().setBoolean(GameRules.f_46132_, false);
            TiejiuEntity boss = transformedTiejiu(game);
            // Health is set directly to that share of the maximum before the next move is picked.
            boss.m_21153_(boss.m_21233_() * share);
            AttackState move = nextMove(game, boss);
            if (share > 0.22F) {
                assertNotEquals(AttackState.CALAMITY, move);
                continue;
            }
            assertEquals(AttackState.CALAMITY, move);
            BlockPos locked = game.player.m_20183_();
            game.tick(130);
            assertEquals(0, brokenBlocks(game, locked));
        }
    }

    @Test
    void memoryWeighsMovesByOutcomeAndForgetsOnANewTarget() {
        TestGame game = TestGame.server();
        // The boss is created but never added to the level; only its memory is used, with a second
        // player to act as another attacker.
        TiejiuEntity boss = ModEntities.TIEJIU.get().m_20615_(game.level);
        ServerPlayer other = game.server.m_6846_().placeNewPlayer("Other", 5.5, 64.0, 0.5);
        TiejiuCombatMemory memory = boss.getCombatMemory();
        // Ticking the memory with game.player before any move is ended; an unused move then rates
        // 1.0.
        memory.tick(boss, game.player);
        assertEquals(1.0, memory.effectiveness(AttackState.EARTH_PALM));

        // The expected values fit 0.55 + 1.15 × (successes + 1) / (uses + 2), less a term from the
        // float argument: EARTH_PALM with 2 of 3 gives 3/5 = 0.6, and the three 20.0 values give
        // 60/84 × 0.45 off.
        memory.endMove(AttackState.EARTH_PALM, 10, true, 20.0F);
        memory.endMove(AttackState.EARTH_PALM, 20, true, 20.0F);
        memory.endMove(AttackState.EARTH_PALM, 30, false, 20.0F);
        assertEquals(0.55 + 0.6 * 1.15 - 60.0 / 84.0 * 0.45, memory.effectiveness(AttackState.EARTH_PALM), 1.0E-6);
        for (int i = 0; i < 4; i++) {
            // MERIDIAN_COMBO, 4 of 4 with 0.0 each, gives 0.55 + 5/6 × 1.15 with nothing taken
            // off, while FAULT_DASH, 0 of 4 with 200.0 each, is expected at 0.35.
            memory.endMove(AttackState.FAULT_DASH, i, false, 200.0F);
            memory.endMove(AttackState.MERIDIAN_COMBO, i, true, 0.0F);
        }
        assertEquals(0.35, memory.effectiveness(AttackState.FAULT_DASH), 1.0E-6);
        assertEquals(0.55 + 5.0 / 6.0 * 1.15, memory.effectiveness(AttackState.MERIDIAN_COMBO), 1.0E-6);

        // A hit from the tracked player keeps the record, one from the other player resets
        // EARTH_PALM to 1.0, and the later FAULT_DASH figures show its record was cleared too.
        memory.recordHitTaken(boss, game.player, 5.0F);
        assertNotEquals(1.0, memory.effectiveness(AttackState.EARTH_PALM), "the tracked target's hit keeps the record");
        memory.recordHitTaken(boss, other, 5.0F);
        assertEquals(1.0, memory.effectiveness(AttackState.EARTH_PALM), "another attacker wipes it");

        // Moves started and ended by the boss itself: each use adds to the move's record.
        boss.forceAttack(AttackState.FAULT_DASH);
        boss.forceAttack(AttackState.FAULT_DASH);
        assertEquals(0.55 + 1.0 / 3.0 * 1.15, memory.effectiveness(AttackState.FAULT_DASH), 1.0E-6, "first use kept");
        boss.forceAttack(AttackState.MERIDIAN_COMBO);
        assertEquals(0.55 + 1.0 / 4.0 * 1.15, memory.effectiveness(AttackState.FAULT_DASH), 1.0E-6, "both uses");
    }
}
