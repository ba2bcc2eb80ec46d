/*
 * Drives the Tuba Gaoren boss through a server-side TestGame: each test builds its own game and
 * player, spawns entities, advances ticks, then checks what the player was sent, boss bars,
 * advancements, drops, particles and saved tags. The helpers read that state: told and
 * bossBarShown match sent components by translation key, all lists the entities of one class that
 * m_213877_ does not flag, and movesStarted records each move the boss switches into while a
 * per-tick player action runs. Long runs put the player's health back to full every tick so the
 * boss cannot end the run early.
 */
package com.alrevio.tubagaoren.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrevio.tubagaoren.TestGame;
import com.alrevio.tubagaoren.TubaGaorenMod;
import com.alrevio.tubagaoren.entity.TubaGaorenEntity.AttackState;
import com.alrevio.tubagaoren.registry.ModEntities;
import com.alrevio.tubagaoren.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.IntConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeSpawnEggItem;
import org.junit.jupiter.api.Test;

/** J2-J6: the Tuba Gaoren encounter, its warning stones, defeat, natural spawn and memory book. */
class TubaGaorenTest {
    /**
     * A message counts only when its component is a MutableComponent with exactly this key and its
     * action-bar flag equals actionBar, so the same key sent as chat and on the action bar are
     * told apart.
     */
    private static boolean told(Player player, String key, boolean actionBar) {
        return player.clientMessages.stream().anyMatch(m -> m.actionBar() == actionBar
                && m.message() instanceof MutableComponent c && key.equals(c.getKey()));
    }

    /**
     * Only a visible bar named with the boss's entity key counts; a bar that is hidden does not.
     */
    private static boolean bossBarShown(ServerPlayer player) {
        return player.bossBars.stream().anyMatch(bar -> bar.isVisible()
                && bar.getName() instanceof MutableComponent c && "entity.tubagaoren.tuba_gaoren".equals(c.getKey()));
    }

    /**
     * Scans the level's full entity list and keeps instances of type for which m_213877_ is false,
     * so an entity flagged that way is left out even while it is still listed.
     */
    private static <T extends Entity> List<T> all(TestGame game, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Entity entity : game.level.getAllEntities()) {
            if (type.isInstance(entity) && !entity.m_213877_()) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Ticks while the player acts (before each tick), and returns the moves the boss picks after its opening. */
    private static List<AttackState> movesStarted(TestGame game, TubaGaorenEntity boss, int ticks, IntConsumer playerAction) {
        // last starts at the state before the first tick, so a move already running is not
        // recorded; a move is recorded on each change into a state other than IDLE or OPENING, so
        // one move held over several ticks is recorded once.
        List<AttackState> moves = new ArrayList<>();
        AttackState last = boss.getAttackState();
        for (int i = 0; i < ticks; i++) {
            // The action runs before the tick, so any velocity it sets is in place for that tick.
            playerAction.accept(i);
            game.tick(1);
            // Health goes back to full after every tick so hits taken during up to 200 ticks
            // cannot end the run.
            game.player.m_21153_(game.player.m_21233_());
            AttackState now = boss.getAttackState();
            if (now != last && now != AttackState.IDLE && now != AttackState.OPENING) {
                moves.add(now);
            }
            last = now;
        }
        return moves;
    }

    /**
     * With the boss at x 20.5 the warning must arrive on the action bar while combat stays off and
     * no bar shows; moving the player to x 10.5 must start combat, the bar, the start message and
     * the awaken_the_earth advancement within two ticks.
     */
    @Test
    void j2EncounterWarnsFightsRefusesSecondAndReloads() {
        TestGame game = TestGame.server();
        TubaGaorenEntity boss = game.spawn(ModEntities.TUBA_GAOREN, 20.5, 64.0, 0.5);
        game.tick(5);
        assertTrue(told(game.player, "message.tubagaoren.warning", true));
        assertFalse(boss.isCombatActive());
        assertFalse(bossBarShown(game.player));

        game.player.m_6034_(10.5, 64.0, 0.5);
        game.tick(2);
        assertTrue(boss.isCombatActive());
        assertTrue(bossBarShown(game.player));
        assertTrue(told(game.player, "message.tubagaoren.combat_start", true));
        assertTrue(game.player.m_8960_().isDone(TubaGaorenMod.id("awaken_the_earth")));

        // Damage is summed per tick and health refilled, so the 600-tick total can exceed the
        // player's health; at least 20 must be taken while combat stays active.
        float taken = 0.0F;
        for (int i = 0; i < 600; i++) {
            game.tick(1);
            taken += game.player.m_21233_() - game.player.m_21223_();
            game.player.m_21153_(game.player.m_21233_());
        }
        assertTrue(taken >= 20.0F, "damage taken " + taken);
        assertTrue(boss.isCombatActive());

        // While this boss is in combat, a second one is refused both from the spawn egg and from a
        // direct spawn, each returning null, leaving exactly one boss.
        ForgeSpawnEggItem egg = (ForgeSpawnEggItem) ModItems.TUBA_GAOREN_SPAWN_EGG.get();
        assertNull(egg.spawn(game.level, new BlockPos(-30, 64, 0)));
        assertNull(game.spawn(ModEntities.TUBA_GAOREN, 40.5, 64.0, 0.5));
        assertEquals(1, all(game, TubaGaorenEntity.class).size());

        // The saved tag is loaded into a newly created boss after the old one is removed; the
        // UUID, combat flag, attack state and health must survive, and 20 ticks later the boss bar
        // must show again.
        CompoundTag saved = boss.saveWithoutId(new CompoundTag());
        game.level.removeEntity(boss);
        TubaGaorenEntity reloaded = ModEntities.TUBA_GAOREN.get().m_20615_(game.level);
        reloaded.load(saved);
        assertTrue(game.level.m_7967_(reloaded));
        assertEquals(boss.m_20148_(), reloaded.m_20148_());
        assertTrue(reloaded.isCombatActive());
        assertEquals(boss.getAttackState(), reloaded.getAttackState());
        assertEquals(boss.m_21223_(), reloaded.m_21223_());
        game.tick(20);
        assertTrue(reloaded.isCombatActive());
        assertTrue(bossBarShown(game.player));
    }

    /**
     * Up to 20 throws are watched until one stone has hit and one has missed.
     */
    @Test
    void j3WarningStoneHitsForFiveAndPushesOrShattersWhereItLands() {
        TestGame game = TestGame.server();
        game.player.m_6034_(0.5, 64.0, 0.5);
        TubaGaorenEntity boss = game.spawn(ModEntities.TUBA_GAOREN, 16.5, 64.0, 0.5);
        boolean hit = false;
        boolean missed = false;
        // The player stands still at first; once a hit is seen and no miss yet, the next throw is
        // dodged by moving the player 12 blocks along z.
        for (int throwIndex = 0; throwIndex < 20 && !(hit && missed); throwIndex++) {
            WarningStoneProjectile stone = null;
            // Waits up to 120 ticks for a stone to exist and follows the first one listed; its
            // owner must be the boss.
            for (int i = 0; i < 120 && stone == null; i++) {
                game.tick(1);
                List<WarningStoneProjectile> stones = all(game, WarningStoneProjectile.class);
                stone = stones.isEmpty() ? null : stones.get(0);
            }
            assertNotNull(stone);
            assertEquals(boss, stone.m_19749_());
            boolean dodge = hit && !missed;
            if (dodge) {
                game.player.m_6034_(0.5, 64.0, 12.5);
            }
            float health = game.player.m_21223_();
            int particlesBefore = game.level.sentParticles.size();
            Vec3 last = stone.m_20182_();
            // Follows the stone for up to 100 ticks until it is flagged removed, after which it
            // must also be gone from the level's entity list.
            for (int i = 0; i < 100 && !stone.m_213877_(); i++) {
                last = stone.m_20182_();
                game.tick(1);
            }
            assertTrue(stone.m_213877_());
            assertFalse(game.level.getAllEntities().contains(stone));
            // Lower health means a hit: exactly 5 lost (within 1e-4) and the checked velocity
            // component below -0.3, away from the boss. Otherwise a block particle sent during
            // this throw must lie within 1.5 of y 64, where the stone shattered.
            if (game.player.m_21223_() < health) {
                assertEquals(health - 5.0F, game.player.m_21223_(), 1.0E-4F);
                assertTrue(game.player.m_20184_().f_82479_ < -0.3, "pushed away from the boss");
                hit = true;
            } else {
                assertTrue(game.level.sentParticles.stream().skip(particlesBefore)
                        .anyMatch(p -> p.particle() instanceof BlockParticleOption && Math.abs(p.y() - 64.0) < 1.5));
                missed = true;
            }
            // Position, velocity and health are reset so each throw starts from the same
            // situation.
            game.player.m_6034_(0.5, 64.0, 0.5);
            game.player.m_20256_(Vec3.f_82478_);
            game.player.m_21153_(game.player.m_21233_());
        }
        assertTrue(hit && missed);
    }

    @Test
    void j4DefeatAwardsDropsRewardsAndRevealsTiejiu() {
        TestGame game = TestGame.server();
        TubaGaorenEntity boss = game.spawn(ModEntities.TUBA_GAOREN, 3.5, 64.0, 0.5);
        game.tick(1);
        // Health of 0.2 lets a single player attack kill the boss, which is checked before the
        // tick that handles the defeat.
        boss.m_21153_(0.2F);
        game.player.attack(boss);
        assertFalse(boss.m_6084_());
        game.tick(1);

        // One tick after the kill both the defeat and witness_earthfall advancements must be done.
        assertTrue(game.player.m_8960_().isDone(TubaGaorenMod.id("defeat_tuba_gaoren")));
        assertTrue(game.player.m_8960_().isDone(TubaGaorenMod.id("witness_earthfall")));
        // Exactly three drops: one hammer, a stack of four stones and the book, each within
        // squared distance 1 of the first drop.
        List<ItemEntity> drops = all(game, ItemEntity.class);
        assertEquals(3, drops.size());
        assertEquals(1, dropOf(drops, ModItems.EARTHBOUND_HAMMER.get()).m_41613_());
        assertEquals(4, dropOf(drops, ModItems.EARTHHEART_STONE.get()).m_41613_());
        ItemStack book = dropOf(drops, Items.f_42615_);
        for (ItemEntity drop : drops) {
            assertTrue(drop.m_20182_().m_82557_(drops.get(0).m_20182_()) < 1.0);
        }

        // Exactly one Tiejiu appears, horizontally 719 to 1081 blocks from the boss; the book's
        // TiejiuPos long, decoded as a BlockPos, must match its x and z, while y is not compared.
        List<TiejiuEntity> tiejiu = all(game, TiejiuEntity.class);
        assertEquals(1, tiejiu.size());
        double dx = tiejiu.get(0).m_20185_() - boss.m_20185_();
        double dz = tiejiu.get(0).m_20189_() - boss.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        assertTrue(distance >= 719.0 && distance <= 1081.0, "distance " + distance);
        BlockPos bookPos = BlockPos.m_122022_(book.m_41783_().m_128454_("TiejiuPos"));
        assertEquals(tiejiu.get(0).m_20183_().m_123341_(), bookPos.m_123341_());
        assertEquals(tiejiu.get(0).m_20183_().m_123343_(), bookPos.m_123343_());
    }

    /**
     * Returns the stack of the first drop holding item; orElseThrow fails the test when no drop
     * holds it.
     */
    private static ItemStack dropOf(List<ItemEntity> drops, Item item) {
        return drops.stream().map(ItemEntity::m_32055_).filter(stack -> stack.m_150930_(item)).findFirst().orElseThrow();
    }

    /**
     * Ticks up to 6000 * 80 = 480000 times, stopping at the first boss, after a village is
     * registered at (120, 64, 40).
     */
    @Test
    void j5NaturalSpawnNearAVillage() {
        TestGame game = TestGame.server();
        BlockPos village = new BlockPos(120, 64, 40);
        game.level.addVillage(village);
        TubaGaorenEntity boss = null;
        for (int tick = 0; tick < 6000 * 80 && boss == null; tick++) {
            game.tick(1);
            List<TubaGaorenEntity> bosses = all(game, TubaGaorenEntity.class);
            boss = bosses.isEmpty() ? null : bosses.get(0);
        }
        assertNotNull(boss);
        // The horizontal distance is taken from the village block's centre (the 0.5 offsets) and
        // must lie from 41 to 67; the unique-spawn message must come as chat, not on the action
        // bar.
        double dx = boss.m_20185_() - 0.5 - village.m_123341_();
        double dz = boss.m_20189_() - 0.5 - village.m_123343_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        assertTrue(distance >= 41.0 && distance <= 67.0, "distance " + distance);
        assertTrue(told(game.player, "message.tubagaoren.unique_spawn", false));
    }

    @Test
    void j6OldMemoryBookIsRebuiltAtLogin() {
        TestGame game = TestGame.server();
        // A two-book stack at memory-book version 1 goes to slot 5 of one container and a copy to
        // slot 3 of another, then the player is removed.
        ItemStack old = new ItemStack(Items.f_42615_, 2);
        old.m_41784_().m_128359_("title", "Tiejiu Earth Scripture");
        old.m_41784_().m_128405_("TubaGaorenTiejiuMemoryBookVersion", 1);
        old.m_41784_().m_128356_("TiejiuPos", new BlockPos(812, 70, -95).m_121878_());
        game.player.m_150109_().m_6836_(5, old);
        game.player.m_36327_().m_6836_(3, old.m_41777_());
        game.server.m_6846_().remove(game.player);

        // After Tester is placed again, both stacks must keep count 2 and their TiejiuPos, be at
        // version 2, and hold at least one page in a list of string tags (type 8).
        ServerPlayer back = game.server.m_6846_().placeNewPlayer("Tester", 0.5, 64.0, 0.5);
        for (ItemStack book : List.of(back.m_150109_().m_8020_(5), back.m_36327_().m_8020_(3))) {
            assertEquals(2, book.m_41613_());
            CompoundTag tag = book.m_41783_();
            assertEquals(2, tag.m_128451_("TubaGaorenTiejiuMemoryBookVersion"));
            assertEquals(new BlockPos(812, 70, -95), BlockPos.m_122022_(tag.m_128454_("TiejiuPos")));
            assertTrue(tag.m_128437_("pages", 8).size() > 0);
        }
    }

    @Test
    void damageIsScaledInDefendAndStaggerAndPhasesFollowHealth() {
        TestGame game = TestGame.server();
        game.player.m_6034_(9.5, 64.0, 0.5);
        TubaGaorenEntity boss = game.spawn(ModEntities.TUBA_GAOREN, 0.5, 64.0, 0.5);
        // A heavy weapon: big enough that the boss's armour takes the same share of every hit.
        game.player.getAttribute(Attributes.f_22281_).addTransientModifier(
                new AttributeModifier(UUID.randomUUID(), "test weapon", 239.0, AttributeModifier.Operation.ADDITION));
        // Three hits with the same weapon 12 ticks apart: in the boss's normal state, after DEFEND
        // is forced, and after a gauntlet impact of 64 causes STAGGER.
        float[] losses = new float[3];
        for (int i = 0; i < 3; i++) {
            game.tick(12);
            if (i == 1) {
                boss.forceStartAttack(AttackState.DEFEND);
            } else if (i == 2) {
                boss.applyGauntletImpact(game.player, 64.0F, false);
                assertEquals(AttackState.STAGGER, boss.getAttackState());
            }
            float before = boss.m_21223_();
            game.player.attack(boss);
            losses[i] = before - boss.m_21223_();
        }
        // Losses are compared with the plain hit: if it removed 100, DEFEND must remove 28 and
        // STAGGER 135, within 0.001 of each ratio.
        assertEquals(0.28F, losses[1] / losses[0], 1.0E-3F);
        assertEquals(1.35F, losses[2] / losses[0], 1.0E-3F);

        // Phase 2 begins somewhere between 63 and 61 percent of max health and phase 3 between 31
        // and 29 percent.
        float max = boss.m_21233_();
        assertEquals(1, phaseAt(boss, max * 0.63F));
        assertEquals(2, phaseAt(boss, max * 0.61F));
        assertEquals(2, phaseAt(boss, max * 0.31F));
        assertEquals(3, phaseAt(boss, max * 0.29F));
    }

    /**
     * Leaves the boss at the given health, so each call changes its state for the calls after it.
     */
    private static int phaseAt(TubaGaorenEntity boss, float health) {
        boss.m_21153_(health);
        return boss.getCombatPhase();
    }

    @Test
    void memoryForcesAnswersToAPlayerHighAboveKitingOrCircling() {
        // High above (a pillar 10 up, more than 12 away): LEAP, which the normal mid-range pick never makes.
        TestGame high = TestGame.server();
        // A 10-block pillar at x -3 from y 64 to 73 puts the player at y 74, 14 blocks
        // horizontally from the boss at x 11.5; combat must be active after 2 ticks, then the
        // first move within 80 ticks must be LEAP.
        TubaGaorenEntity boss = high.spawn(ModEntities.TUBA_GAOREN, 11.5, 64.0, 0.5);
        for (int y = 64; y < 74; y++) {
            high.level.setBlock(new BlockPos(-3, y, 0), Blocks.f_50069_.m_49966_());
        }
        high.tick(2);
        assertTrue(boss.isCombatActive());
        high.player.m_6034_(-2.5, 74.0, 0.5);
        assertEquals(AttackState.LEAP, movesStarted(high, boss, 80, tick -> { }).get(0));

        // Kiting (walking away beyond 9): RUSH_CHAIN, which phase 1 otherwise never picks.
        TestGame kite = TestGame.server();
        boss = kite.spawn(ModEntities.TUBA_GAOREN, 11.0, 64.0, 0.5);
        // kited holds the boss because boss is reassigned later and the lambda may only capture an
        // effectively final variable.
        TubaGaorenEntity kited = boss;
        List<AttackState> moves = movesStarted(kite, boss, 80, tick -> {
            // Each tick the player is given speed 0.25 straight away from the boss, using the
            // position difference with y zeroed and normalised.
            Vec3 away = kite.player.m_20182_().m_82546_(kited.m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
            kite.player.m_20256_(away.m_82490_(0.25));
        });
        assertEquals(AttackState.RUSH_CHAIN, moves.get(0));

        // Circling at 7 blocks: AXIS_RUSH, then BACKHAND instead of a repeat.
        TestGame circle = TestGame.server();
        boss = circle.spawn(ModEntities.TUBA_GAOREN, 7.5, 64.0, 0.5);
        TubaGaorenEntity circled = boss;
        // Speed 0.35 along a quarter turn of the radial direction plus a pull of 0.3 times (7
        // minus distance) keeps the player near radius 7; at 8 blocks the pull is 0.3 inward.
        moves = movesStarted(circle, boss, 200, tick -> {
            Vec3 out = circle.player.m_20182_().m_82546_(circled.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            Vec3 radial = out.m_82541_();
            Vec3 side = new Vec3(-radial.f_82481_, 0.0, radial.f_82479_);
            circle.player.m_20256_(side.m_82490_(0.35).m_82549_(radial.m_82490_((7.0 - out.m_82553_()) * 0.3)));
        });
        // Within 200 ticks the first two moves must be AXIS_RUSH then BACKHAND.
        assertEquals(List.of(AttackState.AXIS_RUSH, AttackState.BACKHAND), moves.subList(0, 2));
    }
}
