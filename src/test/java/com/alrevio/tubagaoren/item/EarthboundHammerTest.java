package com.alrevio.tubagaoren.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrevio.tubagaoren.TestGame;
import com.alrevio.tubagaoren.entity.TiejiuEntity;
import com.alrevio.tubagaoren.entity.TubaGaorenEntity;
import com.alrevio.tubagaoren.registry.ModEntities;
import com.alrevio.tubagaoren.registry.ModItems;
import com.alrevio.tubagaoren.registry.ModParticles;

import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

/** J10: the earthbound hammers charged and released, swung at bosses, repaired and described. */
class EarthboundHammerTest {
    static {
        ModLoader.loadMods();
    }

    private static final Item HAMMER = ModItems.EARTHBOUND_HAMMER.get();
    private static final Item AWAKENED = ModItems.AWAKENED_EARTHBOUND_HAMMER.get();

    /** A fresh world whose player holds a new stack of the hammer in the main hand. */
    private static TestGame holding(Item hammer) {
        TestGame game = TestGame.server();
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(hammer));
        return game;
    }

    /** Holds use for the given ticks, summons Tuba Gaoren 3.5 blocks ahead, then lets go. */
    private static TubaGaorenEntity chargeAndRelease(TestGame game, int ticks) {
        game.player.useItem(InteractionHand.MAIN_HAND);
        game.tick(ticks);
        TubaGaorenEntity boss = game.spawn(ModEntities.TUBA_GAOREN, 0.5, 64.0, 4.0);
        game.player.releaseUsingItem();
        return boss;
    }

    private static long sent(TestGame game, ParticleType<?> type) {
        return game.level.sentParticles.stream().filter(p -> p.particle() == type).count();
    }

    private static int cooldown(ServerPlayer player, Item item) {
        return player.m_36335_().getRemaining(item);
    }

    @Test
    void chargedHammerQuakesTheBossAhead() {
        TestGame game = holding(HAMMER);
        ItemStack hammer = game.player.m_21205_();
        game.player.useItem(InteractionHand.MAIN_HAND);
        game.tick(30);
        // Earth ash every 4 ticks from tick 8 (8..28), a charge sound at 8 and at 28.
        assertEquals(6, sent(game, ModParticles.EARTH_ASH.get()));
        assertEquals(2, game.level.playedSounds.stream().filter(s -> s.sound() == SoundEvents.f_11668_).count());

        TubaGaorenEntity boss = game.spawn(ModEntities.TUBA_GAOREN, 0.5, 64.0, 4.0);
        game.player.releaseUsingItem();
        game.tick(28);
        assertTrue(boss.m_21223_() < boss.m_21233_());
        assertEquals(5, hammer.m_41773_());
        assertTrue(game.player.m_36335_().m_41519_(HAMMER));
    }

    @Test
    void releaseTiersStrikeAheadWithTheirCooldownAndWear() {
        // Quick strike (8-27 ticks): one hit at once, a lunge, cooldown 30, wear 2.
        TestGame quick = holding(HAMMER);
        TubaGaorenEntity boss = chargeAndRelease(quick, 8);
        float plainLoss = boss.m_21233_() - boss.m_21223_();
        assertTrue(plainLoss > 0.0F);
        assertTrue(boss.m_20184_().f_82481_ > 0.0 && boss.m_20184_().f_82480_ > 0.3);
        assertTrue(quick.player.m_20184_().f_82481_ > 0.2);
        assertEquals(30, cooldown(quick.player, HAMMER));
        assertEquals(2, quick.player.m_21205_().m_41773_());

        // The awakened hammer strikes harder, cools down faster and is foil.
        TestGame awakened = holding(AWAKENED);
        TubaGaorenEntity second = chargeAndRelease(awakened, 8);
        assertTrue(second.m_21233_() - second.m_21223_() > plainLoss);
        assertEquals(22, cooldown(awakened.player, AWAKENED));
        assertTrue(awakened.player.m_21205_().isFoil());
        assertFalse(quick.player.m_21205_().isFoil());

        // Heavy line (28-55): four strikes over 28 ticks, cooldown 70, wear 1 + 4.
        assertHeavyStrike(28, 70, 28, 5);
        // Tempest (56+): sixteen strikes over 48 ticks, cooldown 120, wear 1 + 16.
        assertHeavyStrike(56, 120, 48, 17);
    }

    /** A heavy release: its cooldown at once, the boss hurt and pushed on the first tick, the wear when it ends. */
    private static void assertHeavyStrike(int chargeTicks, int cooldown, int strikeTicks, int wear) {
        TestGame game = holding(HAMMER);
        ItemStack hammer = game.player.m_21205_();
        TubaGaorenEntity boss = chargeAndRelease(game, chargeTicks);
        assertEquals(cooldown, cooldown(game.player, HAMMER));
        game.tick(1);
        assertTrue(boss.m_21223_() < boss.m_21233_() && boss.m_20184_().f_82481_ > 0.0);
        game.tick(strikeTicks - 1);
        assertEquals(wear, hammer.m_41773_());
    }

    @Test
    void earlyReleaseDoesNothingAndUseIsRefusedWhileCoolingOrStriking() {
        TestGame game = holding(HAMMER);
        ServerPlayer player = game.player;
        ItemStack hammer = player.m_21205_();
        player.useItem(InteractionHand.MAIN_HAND);
        game.tick(7);
        player.releaseUsingItem();
        assertFalse(player.m_36335_().m_41519_(HAMMER));
        assertEquals(0, hammer.m_41773_());
        assertEquals(0, sent(game, ModParticles.GROUND_DUST.get()));

        player.useItem(InteractionHand.MAIN_HAND);
        game.tick(30);
        player.releaseUsingItem();
        player.useItem(InteractionHand.MAIN_HAND);
        assertFalse(player.m_6117_());

        // The awakened hammer is not cooling down, but the plain hammer's heavy strike still runs.
        player.m_150109_().m_6836_(1, new ItemStack(AWAKENED));
        player.m_150109_().selected = 1;
        player.useItem(InteractionHand.MAIN_HAND);
        assertFalse(player.m_6117_());
        // Holding another hammer ends that strike before its first hit.
        game.tick(1);
        player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(player.m_6117_());
        assertEquals(1, hammer.m_41773_());
    }

    @Test
    void awakenedThirdLightHitSplashesWhileThePlainHammerOnlyPushes() {
        // Hits 10 ticks apart with each hammer, then awakened hits more than 26 ticks apart.
        List<Item> items = List.of(AWAKENED, HAMMER, AWAKENED);
        int[] gaps = {10, 10, 27};
        for (int run = 0; run < 3; run++) {
            TestGame game = holding(items.get(run));
            TubaGaorenEntity boss = game.spawn(ModEntities.TUBA_GAOREN, 0.5, 64.0, 4.0);
            // 3 blocks behind the boss: out of the second hit's 2.7 splash, inside the third's 3.8.
            TiejiuEntity neighbour = game.spawn(ModEntities.TIEJIU, 0.5, 64.0, 7.0);
            float before = neighbour.m_21223_();
            for (int hit = 1; hit <= 3; hit++) {
                game.player.attack(boss);
                // Every hit pushes the target; only the awakened third hit in the window lifts it
                // and splashes the neighbour.
                Vec3 away = boss.m_20182_().m_82546_(game.player.m_20182_());
                assertTrue(boss.m_20184_().m_82526_(away) > 0.0, "run " + run + " hit " + hit);
                assertEquals(run == 0 && hit == 3, boss.m_20184_().f_82480_ > 0.2, "run " + run + " hit " + hit);
                assertEquals(run == 0 && hit == 3, neighbour.m_21223_() < before, "run " + run + " hit " + hit);
                game.tick(gaps[run]);
            }
        }
    }

    @Test
    void earthheartStoneRepairsAndTheTooltipReads() {
        ItemStack stone = new ItemStack(ModItems.EARTHHEART_STONE.get());
        for (Item item : List.of(HAMMER, AWAKENED)) {
            ItemStack hammer = new ItemStack(item);
            assertTrue(item.m_6832_(hammer, stone));
            assertFalse(item.m_6832_(hammer, new ItemStack(ModItems.LOAMROSE_GAUNTLET.get())));
            List<Component> lines = hammer.getTooltipLines(null, TooltipFlag.NORMAL);
            assertEquals(4, lines.size());
            for (Component line : lines) {
                assertFalse(line.getString().startsWith("item."), line.getString());
            }
        }
    }
}
