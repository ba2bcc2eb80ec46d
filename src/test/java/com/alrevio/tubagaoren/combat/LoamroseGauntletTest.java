/*
 * Exercises the Loamrose gauntlet in TestGame worlds: chained punches, the pulse counter and the
 * heavies that spend it, parries, air dives, the sneaking burrow, the chase-step dash and poise on
 * Tuba Gaoren, and the mirror copy held in the off hand. Each test builds its own TestGame,
 * server-only or with a client. Most tests call gauntlet() first so the stack sits in hotbar slot
 * 0, then spawn a Dummy two blocks ahead. Results are read back through persistent-data keys, the
 * newest action-bar key, done() lookups and sent particles. Tick counts between calls are part of
 * each check, since chain, parry, dive and pulse timings all depend on them.
 */
package com.alrevio.tubagaoren.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.alrevio.tubagaoren.TestGame;
import com.alrevio.tubagaoren.TubaGaorenMod;
import com.alrevio.tubagaoren.client.ClientInputEvents;
import com.alrevio.tubagaoren.client.LoamroseCombatAnimState;
import com.alrevio.tubagaoren.entity.TubaGaorenEntity;
import com.alrevio.tubagaoren.network.ModNetwork;
import com.alrevio.tubagaoren.registry.ModEntities;
import com.alrevio.tubagaoren.registry.ModItems;
import com.alrevio.tubagaoren.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class LoamroseGauntletTest {
    /** A plain 200-health mob to punch that hits do not knock back. */
    static final class Dummy extends PathfinderMob {
        /**
         * TYPE is built once and shared by every spawn() call.
         */
        static final EntityType<Dummy> TYPE = EntityType.Builder.<Dummy>m_20704_(Dummy::new, MobCategory.MONSTER)
                .m_20699_(0.6F, 1.95F).m_20712_("test:dummy");

        static {
            // Runs when Dummy is first initialised, so the attribute set is in DefaultAttributes
            // before TYPE.m_20615_ makes any instance; the 200.0 given with f_22276_ is the 200
            // that the assertEquals(200.0F, ...) checks start from.
            DefaultAttributes.put(TYPE, Monster.m_33035_().m_22268_(Attributes.f_22276_, 200.0D)
                    .m_22268_(Attributes.f_22278_, 1.0D).m_22265_());
        }

        Dummy(EntityType<Dummy> type, Level level) {
            super(type, level);
        }

        /**
         * Creates the mob from TYPE, hands x, y, z and two zero angles to m_7678_, and adds it to
         * game.level with m_7967_. It returns that same instance so tests can read its state
         * directly.
         */
        static Dummy spawn(TestGame game, double x, double y, double z) {
            Dummy dummy = TYPE.m_20615_(game.level);
            dummy.m_7678_(x, y, z, 0.0F, 0.0F);
            game.level.m_7967_(dummy);
            return dummy;
        }
    }

    /**
     * Puts a new stack in hotbar slot 0 and ticks once so per-tick handling sees it; the mirror
     * test relies on that tick to find a mirror already in the off hand. The returned reference is
     * the stack placed in the slot, so the heavy test can read m_41773_ on it later.
     */
    private static ItemStack gauntlet(TestGame game) {
        ItemStack stack = new ItemStack(ModItems.LOAMROSE_GAUNTLET.get());
        game.player.m_150109_().f_35974_.set(0, stack);
        game.tick(1);
        return stack;
    }

    private static CompoundTag pd(Player player) {
        return player.getPersistentData();
    }

    /**
     * Only the newest client message is looked at, and it must be an action-bar one. An empty
     * clientMessages list makes get(-1) throw, and a message that is not a MutableComponent fails
     * the cast, so callers use this right after an action expected to post one.
     */
    private static String lastActionBar(Player player) {
        Player.ClientMessage message = player.clientMessages.get(player.clientMessages.size() - 1);
        assertTrue(message.actionBar());
        return ((MutableComponent) message.message()).getKey();
    }

    /**
     * The id goes through TubaGaorenMod.id, so callers pass only the bare path such as
     * "thorn_guard".
     */
    private static boolean done(ServerPlayer player, String id) {
        return player.m_8960_().isDone(TubaGaorenMod.id(id));
    }

    @Test
    void punchesAlternateHandsStepTheChainAndBuildThePulse() {
        TestGame game = TestGame.withClient();
        gauntlet(game);
        Dummy dummy = Dummy.spawn(game, 0.5, 64.0, 2.5);
        game.tick(1);
        // The client copy of the dummy is looked up by its m_19879_ id so the attack goes through
        // game.client, taking the client-to-server route instead of calling the server player.
        Entity twin = game.client.f_91073_.m_6815_(dummy.m_19879_());
        float[] lost = new float[3];
        boolean[] right = new boolean[3];
        for (int i = 0; i < 3; i++) {
            // The first punch lands at once and each later one 11 ticks after the last; the chain
            // test shows that an 18-tick gap instead restarts the chain at 1.
            game.tick(i == 0 ? 0 : 11);
            float before = dummy.m_21223_();
            game.client.attack(twin);
            lost[i] = before - dummy.m_21223_();
            // Stored per punch so the hands can be compared pairwise below.
            right[i] = pd(game.player).m_128471_("TubaGaorenLastPunchRight");
            assertEquals(i + 1, pd(game.player).m_128451_("TubaGaorenPunchChain"));
            assertEquals(i + 1, pd(game.player).m_128451_("TubaGaorenRosePulse"));
            assertEquals("message.tubagaoren.earth_pulse", lastActionBar(game.player));
        }
        assertNotEquals(right[0], right[1]);
        assertNotEquals(right[1], right[2]);
        // Worked values: the first two punches take 7.0 each, and the third, at chain step 3,
        // takes 7.0 × 1.20 = 8.4.
        assertEquals(7.0F, lost[0], 1.0E-4F);
        assertEquals(7.0F, lost[1], 1.0E-4F);
        assertEquals(7.0F * 1.20F, lost[2], 1.0E-4F);
        // Client side, once its next tick handles the packets: the attack packet set the punch pose, the hit
        // packet kicked the camera.
        game.tick(1);
        assertNotEquals(LoamroseCombatAnimState.PoseFrame.guard(),
                LoamroseCombatAnimState.sample(game.client.f_91074_, 0.0F));
        game.client.renderFrame(0.0F);
        assertTrue(game.client.fov > 70.0);
    }

    @Test
    void chainWrapsAfterFiveBothFinishersStackAndStateLapses() {
        TestGame game = TestGame.server();
        gauntlet(game);
        Dummy dummy = Dummy.spawn(game, 0.5, 64.0, 2.5);
        // Per-punch expectations at 11-tick gaps: steps 1, 2 and 4 take the plain 7.0, step 3
        // takes 7.0 × 1.2 = 8.4, step 5 takes 7.0 × 1.12 = 7.84, and the sixth punch, back at step
        // 1, again takes 8.4.
        float[] expected = {7.0F, 7.0F, 8.4F, 7.0F, 7.84F, 8.4F};
        int[] chain = {1, 2, 3, 4, 5, 1};
        for (int i = 0; i < 6; i++) {
            game.tick(11);
            float before = dummy.m_21223_();
            game.player.attack(dummy);
            assertEquals(expected[i], before - dummy.m_21223_(), 1.0E-4F);
            assertEquals(chain[i], pd(game.player).m_128451_("TubaGaorenPunchChain"));
        }
        // Six punches leave the pulse at 3, the same top value the first test reaches after three.
        assertEquals(3, pd(game.player).m_128451_("TubaGaorenRosePulse"));
        // With 18 ticks since the last punch, the next one restarts the chain at 1.
        game.tick(18);
        game.player.attack(dummy);
        assertEquals(1, pd(game.player).m_128451_("TubaGaorenPunchChain"));
        // After 60 idle ticks the pulse key is removed and the lapse is reported under its own
        // action-bar key.
        game.tick(60);
        assertEquals("message.tubagaoren.earth_pulse_lost", lastActionBar(game.player));
        assertFalse(pd(game.player).m_128441_("TubaGaorenRosePulse"));
    }

    @Test
    void beginPunchPacketStartsAPunchOnlyForAFreeGauntletHand() {
        TestGame game = TestGame.withClient();
        gauntlet(game);
        // Sent from the client; one tick later the server has counted one punch sequence and the
        // client pose is no longer guard.
        ModNetwork.sendBeginGauntletPunch();
        game.tick(1);
        assertEquals(1, pd(game.player).m_128451_("TubaGaorenPunchSequence"));
        assertNotEquals(LoamroseCombatAnimState.PoseFrame.guard(),
                LoamroseCombatAnimState.sample(game.client.f_91074_, 0.0F));
        game.tick(3);
        // Three ticks later the main hand is using the gauntlet, so a second begin-punch packet is
        // refused and the count stays at 1.
        game.player.useItem(InteractionHand.MAIN_HAND);
        ModNetwork.sendBeginGauntletPunch();
        game.tick(1);
        assertEquals(1, pd(game.player).m_128451_("TubaGaorenPunchSequence"));
    }

    @Test
    void lateShortOrEarlyUsesAreRefused() {
        TestGame game = TestGame.server();
        gauntlet(game);
        Dummy dummy = Dummy.spawn(game, 0.5, 64.0, 2.5);
        // Released after 3 ticks: no heavy.
        game.player.useItem(InteractionHand.MAIN_HAND);
        game.tick(3);
        game.player.releaseUsingItem();
        assertEquals(200.0F, dummy.m_21223_());
        // Hit after 7 ticks of use: not parried.
        game.player.useItem(InteractionHand.MAIN_HAND);
        game.tick(7);
        // The 4.0 hit attributed to the dummy lands in full (20 → 16) after 7 ticks of use, while
        // the parry test stops the same hit after 3 ticks.
        game.player.m_6469_(game.level.m_269111_().m_269333_(dummy), 4.0F);
        assertEquals(16.0F, game.player.m_21223_());
        // A parry, then a second hit within its cooldown lands.
        game.player.releaseUsingItem();
        game.tick(20);
        game.player.useItem(InteractionHand.MAIN_HAND);
        game.player.m_6469_(game.level.m_269111_().m_269333_(dummy), 4.0F);
        // Health is still 16: a use started after 20 idle ticks parries the immediate hit.
        assertEquals(16.0F, game.player.m_21223_());
        game.tick(20);
        game.player.useItem(InteractionHand.MAIN_HAND);
        game.player.m_6469_(game.level.m_269111_().m_269333_(dummy), 4.0F);
        // Only 20 ticks after that parry, the same hit goes through, 16 → 12.
        assertEquals(12.0F, game.player.m_21223_());
        // Use two ticks after leaving the ground: no dive.
        game.player.releaseUsingItem();
        // The dive test makes the same jump to y 72 but waits 3 ticks before using.
        game.player.m_6021_(0.5, 72.0, 0.5);
        game.tick(2);
        game.player.useItem(InteractionHand.MAIN_HAND);
        assertFalse(pd(game.player).m_128471_("TubaGaorenRoseFallArmed"));
    }

    /** Punches the dummy n times, 11 ticks apart, then puts it back 2 blocks ahead at rest. */
    private static void punch(TestGame game, Dummy dummy, int n) {
        for (int i = 0; i < n; i++) {
            game.tick(11);
            game.player.attack(dummy);
        }
        // Reset after the loop so every heavy in the heavy test starts from the same spot; with n
        // = 0 only this reset happens.
        dummy.m_6021_(0.5, 64.0, 2.5);
        dummy.m_20256_(Vec3.f_82478_);
    }

    @Test
    void heavyReleaseSpendsThePulseOnOneOfFourHeavies() {
        // pulse is the number of punches thrown before the heavy, 0 to 3, each in a new TestGame
        // so no counters carry over.
        for (int pulse = 0; pulse <= 3; pulse++) {
            TestGame game = TestGame.server();
            ItemStack stack = gauntlet(game);
            Dummy dummy = Dummy.spawn(game, 0.5, 64.0, 2.5);
            punch(game, dummy, pulse);
            float before = dummy.m_21223_();
            // Five ticks of use then release makes a heavy, unlike the 3-tick release in the
            // refusal test.
            game.player.useItem(InteractionHand.MAIN_HAND);
            game.tick(5);
            game.player.releaseUsingItem();
            // PunchKind records which heavy fired, pulse + 1, so 1 to 4, and the pulse key is
            // spent in every case.
            assertEquals(pulse + 1, pd(game.player).m_128451_("TubaGaorenPunchKind"));
            assertFalse(pd(game.player).m_128441_("TubaGaorenRosePulse"));
            assertTrue(dummy.m_21223_() < before);
            // The f_19597_ effect is expected only from the pulse-1 heavy, and
            // hundred_flower_burial is marked done only by the pulse-3 one.
            assertEquals(pulse == 1, dummy.m_21023_(MobEffects.f_19597_));
            assertEquals(pulse == 3, done(game.player, "hundred_flower_burial"));
            // Worked values for m_41773_ on the stack: pulse 0 gives 2, 1 gives 3, 2 gives 4, and
            // pulse 3 gives 3 + 4 = 7.
            assertEquals(pulse + (pulse == 3 ? 4 : 2), stack.m_41773_());
            if (pulse == 3) {
                // The burial field pulses four times for 2.5 within 5 blocks of the cast point.
                dummy.m_6021_(0.5, 64.0, 1.5);
                dummy.m_20256_(Vec3.f_82478_);
                before = dummy.m_21223_();
                // 41 ticks cover all four pulses, so the expected loss is 4 × 2.5 = 10.0, and the
                // field's tick key is gone afterwards.
                game.tick(41);
                assertEquals(before - 10.0F, dummy.m_21223_(), 1.0E-4F);
                assertFalse(pd(game.player).m_128441_("TubaGaorenRoseFieldTicks"));
            }
        }
    }

    @Test
    void aHitJustAfterStartingUseIsParried() {
        TestGame game = TestGame.server();
        gauntlet(game);
        Dummy dummy = Dummy.spawn(game, 0.5, 64.0, 2.5);
        // Three ticks into the use the hit is parried: the player stays at 20, the use stops, the
        // dummy loses health and gets f_19614_, and thorn_guard is marked done.
        game.player.useItem(InteractionHand.MAIN_HAND);
        game.tick(3);
        game.player.m_6469_(game.level.m_269111_().m_269333_(dummy), 4.0F);
        assertEquals(20.0F, game.player.m_21223_());
        assertFalse(game.player.m_6117_());
        assertTrue(dummy.m_21223_() < 200.0F);
        assertTrue(dummy.m_21023_(MobEffects.f_19614_));
        assertTrue(done(game.player, "thorn_guard"));
    }

    @Test
    void useWhileAirborneDivesAndLandsWithAShockwave() {
        TestGame game = TestGame.server();
        gauntlet(game);
        Dummy dummy = Dummy.spawn(game, 0.5, 64.0, 2.5);
        // The player starts 8 blocks above the dummy's y 64 and falls for 3 ticks before using,
        // which gives a downward speed below -1.0.
        game.player.m_6021_(0.5, 72.0, 0.5);
        game.tick(3);
        game.player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(game.player.m_20184_().f_82480_ < -1.0);
        // Within 8 ticks the player is down with health still 20, the landing has hurt the dummy
        // and sent an EARTH_SHOCKWAVE particle, and the armed flag is cleared.
        game.tick(8);
        assertTrue(game.player.m_20096_());
        assertEquals(20.0F, game.player.m_21223_());
        assertTrue(dummy.m_21223_() < 200.0F);
        assertTrue(game.level.sentParticles.stream()
                .anyMatch(p -> p.particle() == ModParticles.EARTH_SHOCKWAVE.get()));
        assertFalse(pd(game.player).m_128471_("TubaGaorenRoseFallArmed"));
    }

    @Test
    void sneakAndUseBurrowsThenAmbushes() {
        TestGame game = TestGame.server();
        gauntlet(game);
        // The dummy is 4 blocks ahead here, twice the distance used in the other tests.
        Dummy dummy = Dummy.spawn(game, 0.5, 64.0, 4.5);
        // Shift is held at the moment of use, which makes the use a burrow; the player is
        // invisible one tick later.
        game.player.setShiftKeyDown(true);
        game.player.useItem(InteractionHand.MAIN_HAND);
        game.tick(1);
        assertTrue(game.player.isInvisible());
        // Thirty ticks after the use the ambush has struck for 16 (200 → 184), ended the
        // invisibility and left the player within 2.5 of the dummy.
        game.tick(29);
        assertEquals(200.0F - 16.0F, dummy.m_21223_(), 1.0E-4F);
        assertTrue(done(game.player, "buried_ambush"));
        assertFalse(game.player.isInvisible());
        assertTrue(game.player.m_20270_(dummy) < 2.5F);
    }

    @Test
    void chaseStepKeyDashesToTubaGaorenHitsItAndAddsPoise() {
        TestGame game = TestGame.withClient();
        game.player.setCreative(true);
        gauntlet(game);
        TubaGaorenEntity boss = game.spawn(ModEntities.TUBA_GAOREN, 0.5, 64.0, 6.5);
        // As in the first test, a tick passes after spawning before the client acts.
        game.tick(1);
        float health = boss.m_21223_();
        game.client.pressKey(ClientInputEvents.CHASE_STEP);
        game.tick(1);
        // One key press and one tick move the player past z 2.5 toward the boss at z 6.5, damage
        // it and add exactly 8.0 poise.
        assertTrue(game.player.m_20189_() > 2.5, "no dash");
        assertTrue(boss.m_21223_() < health, "the dash did not land");
        assertEquals(8.0F, poise(boss), 1.0E-3F);
        assertTrue(done(game.player, "chase_the_shadow"));
        // A second press right away falls in the cooldown, which is reported on the action bar.
        game.client.pressKey(ClientInputEvents.CHASE_STEP);
        game.tick(1);
        assertEquals("message.tubagaoren.chase_cooldown", lastActionBar(game.player));
    }

    /**
     * Poise is the float saved under "PoiseDamage", so this helper depends on that saved key name.
     */
    private static float poise(TubaGaorenEntity boss) {
        return boss.saveWithoutId(new CompoundTag()).m_128457_("PoiseDamage");
    }

    /**
     * x is always 0.5; only y and z vary, and the motion is zeroed so the entity stays where it
     * was put.
     */
    private static void place(Entity entity, double y, double z) {
        entity.m_6021_(0.5, y, z);
        entity.m_20256_(Vec3.f_82478_);
    }

    /**
     * Counts EARTH_DEBRIS sends whose particle count is exactly the given number, which tells the
     * ambush's 18-count burst apart from the 34-count burst seen after two heavies.
     */
    private static long cracks(TestGame game, int count) {
        return game.level.sentParticles.stream()
                .filter(p -> p.particle() == ModParticles.EARTH_DEBRIS.get() && p.count() == count).count();
    }

    /** A plain heavy with the (wandering) boss put back where the strike lands, 2.2 ahead. */
    private static void plainHeavyOn(TestGame game, TubaGaorenEntity boss) {
        // The 5-tick hold matches the heavy test's charge; both entities are placed after
        // charging, just before release, because the boss moves during the wait.
        game.tick(12);
        game.player.useItem(InteractionHand.MAIN_HAND);
        game.tick(5);
        place(game.player, 64.0, 0.5);
        place(boss, 64.0, 2.7);
        game.player.releaseUsingItem();
    }

    @Test
    void gauntletSpecialsBreakTubaGaorensPoise() {
        TestGame game = TestGame.server();
        game.player.setCreative(true);
        gauntlet(game);
        TubaGaorenEntity boss = game.spawn(ModEntities.TUBA_GAOREN, 0.5, 64.0, 5.5);
        // Shift is held only for this useItem call, so the burrow starts but the later
        // plainHeavyOn uses are not sneaking.
        game.player.setShiftKeyDown(true);
        game.player.useItem(InteractionHand.MAIN_HAND);
        game.player.setShiftKeyDown(false);
        game.tick(30);
        // The ambush alone adds 30 poise and sends one 18-count debris burst.
        assertEquals(30.0F, poise(boss), 1.0E-3F);
        assertEquals(1, cracks(game, 18));
        plainHeavyOn(game, boss);
        // Each plain heavy adds 12, 30 → 42 → 54, and by the second heavy exactly one 34-count
        // burst has been sent.
        assertEquals(42.0F, poise(boss), 1.0E-3F);
        plainHeavyOn(game, boss);
        assertEquals(54.0F, poise(boss), 1.0E-3F);
        assertEquals(1, cracks(game, 34));
        assertFalse(done(game.player, "break_the_mountain"));
        // A third heavy, which would bring 54 to 66, instead puts the boss in STAGGER with poise
        // back at 0 and marks break_the_mountain done.
        plainHeavyOn(game, boss);
        assertEquals(TubaGaorenEntity.AttackState.STAGGER, boss.getAttackState());
        assertEquals(0.0F, poise(boss));
        assertTrue(done(game.player, "break_the_mountain"));
    }

    @Test
    void aRealGauntletGetsABoundMirrorInTheEmptyOffHandUntilTheMainHandChanges() {
        TestGame game = TestGame.server();
        gauntlet(game);
        // After gauntlet()'s single tick the off hand already holds a mirror bound to this player.
        assertTrue(MirrorGauntletManager.belongsTo(game.player.m_21206_(), game.player));
        // Selecting another hotbar slot empties the off hand on the next tick.
        game.player.m_150109_().selected = 1;
        game.tick(1);
        assertTrue(game.player.m_21206_().m_41619_());
        // Back from the End everything is kept but the mirror: the clone starts without one.
        game.player.m_150109_().selected = 0;
        game.tick(1);
        ServerPlayer back = game.server.m_6846_().respawn(game.player, true);
        assertTrue(MirrorGauntletManager.isRealGauntlet(back.m_21205_()));
        assertTrue(back.m_21206_().m_41619_());
    }

    /** A two-slot chest menu. */
    static final class Chest extends AbstractContainerMenu {
        /**
         * Both stacks live in items, which the anonymous Container reads and writes directly, so
         * the test can plant a mirror in a slot and inspect the same array after the menu closes.
         */
        final ItemStack[] items = {ItemStack.f_41583_, ItemStack.f_41583_};

        Chest() {
            Container container = new Container() {
                public int m_6643_() {
                    return items.length;
                }

                public ItemStack m_8020_(int slot) {
                    return items[slot];
                }

                public void m_6836_(int slot, ItemStack stack) {
                    items[slot] = stack;
                }
            };
            addSlot(new Slot(container, 0));
            addSlot(new Slot(container, 1));
        }
    }

    @Test
    void aMirrorCannotBeTossedKeptElsewhereUsedOrDroppedOnDeath() {
        TestGame game = TestGame.server();
        gauntlet(game);
        Inventory inv = game.player.m_150109_();
        // A copy in another slot and a mirror bound to someone else in the off hand are purged.
        inv.f_35974_.set(5, inv.offhand.get(0).m_41777_());
        inv.offhand.set(0, MirrorGauntletManager.createMirror(inv.f_35974_.get(0), UUID.randomUUID()));
        game.tick(1);
        assertTrue(inv.f_35974_.get(5).m_41619_());
        assertTrue(MirrorGauntletManager.belongsTo(inv.offhand.get(0), game.player));
        // Used from the off hand, on nothing, a mob or a block, it is stopped; the main hand's uses go on.
        List<Class<?>> through = new ArrayList<>();
        // Records the class of every PlayerInteractEvent posted for this player, showing which
        // interactions were passed on and in what order.
        MinecraftForge.EVENT_BUS.addListener(PlayerInteractEvent.class, e -> {
            if (e.getEntity() == game.player) through.add(e.getClass());
        });
        Dummy dummy = Dummy.spawn(game, 0.5, 64.0, 2.5);
        BlockPos ground = new BlockPos(0, 63, 2);
        game.player.useItem(InteractionHand.OFF_HAND);
        game.player.interactOn(dummy, InteractionHand.OFF_HAND);
        game.player.useItemOn(ground, InteractionHand.OFF_HAND);
        // None of the three off-hand calls starts a use or records an event.
        assertFalse(game.player.m_6117_());
        assertTrue(through.isEmpty());
        game.player.interactOn(dummy, InteractionHand.MAIN_HAND);
        game.player.useItemOn(ground, InteractionHand.MAIN_HAND);
        // The two main-hand calls record the entity interaction, then from useItemOn both the
        // block and the item right-click, and leave the gauntlet in use.
        assertEquals(List.of(PlayerInteractEvent.EntityInteract.class, PlayerInteractEvent.RightClickBlock.class,
                PlayerInteractEvent.RightClickItem.class), through);
        assertTrue(game.player.m_6117_());
        game.player.releaseUsingItem();
        // The enchanting table offers a mirror nothing, the real gauntlet a weapon enchantment.
        Enchantment weapon = new Enchantment(EnchantmentCategory.WEAPON) { };
        Enchantment breakable = new Enchantment(EnchantmentCategory.BREAKABLE) { };
        assertTrue(EnchantmentHelper.canEnchantAtTable(inv.f_35974_.get(0), weapon));
        assertFalse(EnchantmentHelper.canEnchantAtTable(inv.offhand.get(0), weapon));
        assertFalse(EnchantmentHelper.canEnchantAtTable(inv.offhand.get(0), breakable));
        // Moved to the hotbar and thrown: nothing reaches the world.
        inv.f_35974_.set(1, inv.offhand.get(0));
        inv.offhand.set(0, ItemStack.f_41583_);
        inv.selected = 1;
        assertNull(game.player.dropSelected(false));
        inv.selected = 0;
        game.tick(1);
        // Left in a chest slot or on the cursor: cleared when the chest closes.
        Chest chest = new Chest();
        game.player.openMenu(chest);
        // The mirror goes into chest slot 1 and a copy onto the cursor through m_142503_, with the
        // off hand emptied. Closing the chest empties both, and the off hand again holds a bound
        // mirror.
        chest.items[1] = inv.offhand.get(0);
        inv.offhand.set(0, ItemStack.f_41583_);
        chest.m_142503_(chest.items[1].m_41777_());
        game.player.closeContainer();
        assertTrue(chest.items[1].m_41619_());
        assertTrue(chest.m_142621_().m_41619_());
        assertTrue(MirrorGauntletManager.isBoundMirror(inv.offhand.get(0)));
        // On death only the real gauntlet drops.
        game.player.m_6469_(game.level.m_269111_().magic(), 100.0F);
        List<ItemEntity> drops = game.level.m_45976_(ItemEntity.class, game.player.m_20191_().m_82400_(4.0));
        assertEquals(1, drops.size());
        assertTrue(MirrorGauntletManager.isRealGauntlet(drops.get(0).m_32055_()));
    }
}
