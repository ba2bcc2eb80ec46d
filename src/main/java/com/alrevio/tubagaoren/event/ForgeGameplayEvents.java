/*
 * Runs server-side gameplay for TubaGaorenEntity, TiejiuEntity and two melee weapons. It does this
 * through Forge tick, join, hurt, fall, death, drop and login handlers, plus public entry points
 * that item code calls for hammer and gauntlet specials. Almost all per-player attack state is
 * kept as counters and flags in each player's persistent data under the keys below. The entry
 * points arm those counters, and serverTick counts them down once per tick, firing strikes when
 * they reach set values. TubaWorldData, fetched through the server, holds the spawn claims,
 * Tiejiu's fixed position and the defeat flags, so the spawn, death and drop handlers all read the
 * same record.
 */
package com.alrevio.tubagaoren.event;

import com.alrevio.tubagaoren.combat.GauntletAttackTracker;
import com.alrevio.tubagaoren.combat.MirrorGauntletManager;
import com.alrevio.tubagaoren.entity.TiejiuEntity;
import com.alrevio.tubagaoren.entity.TubaGaorenEntity;
import com.alrevio.tubagaoren.item.EarthboundHammerItem;
import com.alrevio.tubagaoren.registry.ModEntities;
import com.alrevio.tubagaoren.registry.ModItems;
import com.alrevio.tubagaoren.registry.ModParticles;
import com.alrevio.tubagaoren.util.ModAdvancements;
import com.alrevio.tubagaoren.world.TubaWorldData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.StructureTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "tubagaoren", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ForgeGameplayEvents {
    /**
     * Remaining ticks of an armed heavy hammer attack. Absent or zero means no heavy is running.
     * clearHeavy removes it together with the other three HAMMER keys.
     */
    public static final String HAMMER_TICKS = "TubaGaorenHammerTicks";

    /**
     * Strikes already landed in the current heavy. Each strike reads it to place the next impact
     * further out or on the other side.
     */
    private static final String HAMMER_HIT = "TubaGaorenHammerHit";
    /**
     * Holds MODE_HEAVY_LINE or MODE_FULL_TEMPEST while a heavy is armed. tickHeavyAttack branches
     * its timing and impact pattern on it.
     */
    private static final String HAMMER_MODE = "TubaGaorenHammerMode";
    /**
     * Whether the heavy began with the awakened hammer. tickHeavyAttack cancels the attack as soon
     * as the held item no longer matches this flag.
     */
    private static final String HAMMER_AWAKENED = "TubaGaorenHammerAwakened";
    /**
     * Awakened-hammer light chain: the step (1 to 3) and a 26-tick window. A hit that lands while
     * the window is open continues the chain.
     */
    private static final String LIGHT_COMBO = "TubaGaorenLightCombo";
    private static final String LIGHT_COMBO_TIME = "TubaGaorenLightComboTime";
    /**
     * Gauntlet pulse charge built by light hits, capped at 3 and kept alive for 60 ticks by
     * ROSE_PULSE_TIME. performGauntletHeavy consumes it to choose the special.
     */
    private static final String ROSE_PULSE = "TubaGaorenRosePulse";
    private static final String ROSE_PULSE_TIME = "TubaGaorenRosePulseTime";
    /**
     * A separate three-hit gauntlet chain with its own 28-tick window. Its third hit is the earth
     * finisher.
     */
    private static final String ROSE_LIGHT_COMBO = "TubaGaorenRoseLightCombo";
    private static final String ROSE_LIGHT_TIME = "TubaGaorenRoseLightTime";
    /**
     * Set only while specialHurt is applying damage. livingHurt checks it so damage from specials
     * is not handled again as a light punch.
     */
    private static final String ROSE_SPECIAL_DAMAGE = "TubaGaorenRoseSpecialDamage";
    /**
     * Tick cooldowns for the parry, chase step, burrow and falling strike. tickGauntlet lowers
     * each by one per tick through decrement, which removes the key at the end.
     */
    private static final String ROSE_PARRY_COOLDOWN = "TubaGaorenRoseParryCooldown";
    private static final String ROSE_CHASE_COOLDOWN = "TubaGaorenRoseChaseCooldown";
    private static final String ROSE_BURROW_COOLDOWN = "TubaGaorenRoseBurrowCooldown";
    /**
     * Burrow duration counter, and the UUID of the enemy picked when the burrow began.
     */
    private static final String ROSE_BURROW_TICKS = "TubaGaorenRoseBurrowTicks";
    private static final String ROSE_BURROW_TARGET = "TubaGaorenRoseBurrowTarget";
    private static final String ROSE_FALL_COOLDOWN = "TubaGaorenRoseFallCooldown";
    /**
     * Consecutive ticks off the ground, capped at 40. beginFallingBlossom refuses to start below
     * 3.
     */
    private static final String ROSE_AIR_TICKS = "TubaGaorenRoseAirTicks";
    /**
     * True from the start of a falling strike until its landing burst runs. While it is set, fall
     * damage is suppressed.
     */
    private static final String ROSE_FALL_ARMED = "TubaGaorenRoseFallArmed";
    /**
     * A 30-tick window opened by Mountain Shoulder. Landing a falling strike inside it grants an
     * advancement.
     */
    private static final String ROSE_SHOULDER_WINDOW = "TubaGaorenRoseShoulderWindow";
    /**
     * Lingering field left by Hundred Flower Burial: the remaining ticks, plus a centre that is
     * fixed when the field is created.
     */
    private static final String ROSE_FIELD_TICKS = "TubaGaorenRoseFieldTicks";
    private static final String ROSE_FIELD_X = "TubaGaorenRoseFieldX";
    private static final String ROSE_FIELD_Y = "TubaGaorenRoseFieldY";
    private static final String ROSE_FIELD_Z = "TubaGaorenRoseFieldZ";
    /**
     * Stored in HAMMER_MODE. The quick-release slam passes mode 1 to impact, and impact only
     * compares mode with MODE_FULL_TEMPEST, so mode 1 behaves like the line mode there.
     */
    private static final int MODE_HEAVY_LINE = 2;
    private static final int MODE_FULL_TEMPEST = 3;

    /**
     * The natural spawn check runs once every 6000 server ticks. It then goes ahead only when a
     * random float is at most 0.12.
     */
    private static final int NATURAL_SPAWN_CHECK_INTERVAL = 6000;
    private static final float NATURAL_SPAWN_CHANCE = 0.12F;
    /**
     * Server-wide counter toward the next spawn check. It lives only in this static field, so it
     * starts from zero each time the class is loaded.
     */
    private static int uniqueSpawnTicker;

    /**
     * Called with the charge duration when a hammer heavy is released. Below HEAVY_CHARGE_TICKS it
     * resolves at once as a single slam. Otherwise it only arms persistent state, which
     * tickHeavyAttack plays out over the next ticks.
     */
    public static void beginHammerHeavy(ServerPlayer player, ItemStack stack, int chargeTicks, boolean awakened) {
        // The item given to m_41524_ below must match the awakened flag, so each hammer variant is
        // charged on its own item.
        Item hammer = awakened ? ModItems.AWAKENED_EARTHBOUND_HAMMER.get() : ModItems.EARTHBOUND_HAMMER.get();
        Vec3 forward = horizontalLook(player);
        if (chargeTicks < EarthboundHammerItem.HEAVY_CHARGE_TICKS) {
            player.m_36335_().m_41524_(hammer, awakened ? 22 : 30);
            // Quick slam nudge: the flat look direction scaled by 0.28 horizontally, plus a small
            // 0.04 upward component added to the current motion.
            player.m_20256_(player.m_20184_().m_82520_(forward.f_82479_ * 0.28, 0.04, forward.f_82481_ * 0.28));
            // Quick slam: 3.3 blocks ahead, no side offset, 17 or 13 damage, radius 3.65 or 3.15,
            // with the shockwave variant.
            impact(player, 0, 1, awakened, 3.3, 0.0, awakened ? 17.0F : 13.0F, awakened ? 3.65 : 3.15, true);
            player.m_21011_(InteractionHand.MAIN_HAND, true);
            // The quick slam charges the stack 2. The armed path charges 1 here, and
            // tickHeavyAttack charges 1 more per strike.
            stack.m_41622_(2, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
            // Returning here keeps the quick slam from also arming the ticked heavy state.
            return;
        }
        // Example: a charge at or above FULL_CHARGE_TICKS arms 48 ticks in MODE_FULL_TEMPEST. A
        // charge between the two thresholds arms 28 ticks in MODE_HEAVY_LINE.
        boolean full = chargeTicks >= EarthboundHammerItem.FULL_CHARGE_TICKS;
        player.getPersistentData().m_128405_(HAMMER_TICKS, full ? 48 : 28);
        // HAMMER_HIT restarts at 0, so re-arming over an unfinished heavy begins again at the
        // first impact distance.
        player.getPersistentData().m_128405_(HAMMER_HIT, 0);
        player.getPersistentData().m_128405_(HAMMER_MODE, full ? MODE_FULL_TEMPEST : MODE_HEAVY_LINE);
        player.getPersistentData().m_128379_(HAMMER_AWAKENED, awakened);
        // Tick values by case: full charge gives 90 awakened or 120 plain; a partial heavy gives
        // 55 or 70.
        player.m_36335_().m_41524_(hammer, full ? (awakened ? 90 : 120) : (awakened ? 55 : 70));
        // The full-charge tempest gets a different sound and louder volume. The awakened variant
        // is pitched higher (0.82 against 0.66).
        player.m_9236_().m_5594_(null, player.m_20183_(), full ? SoundEvents.f_215772_ : SoundEvents.f_12057_,
                SoundSource.PLAYERS, full ? 1.55F : 1.25F, awakened ? 0.82F : 0.66F);
        stack.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
    }

    /**
     * Adds follow-up effects for a hammer light hit on mainTarget. The plain hammer only adds a
     * small shove. The awakened hammer runs a three-step chain whose step is kept in LIGHT_COMBO
     * while LIGHT_COMBO_TIME is still counting.
     */
    public static void onHammerLightHit(ServerPlayer player, LivingEntity mainTarget, boolean awakened) {
        ServerLevel level = player.m_284548_();
        level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()),
                mainTarget.m_20185_(), mainTarget.m_20186_() + mainTarget.m_20206_() * 0.45, mainTarget.m_20189_(),
                awakened ? 12 : 7, 0.35, 0.45, 0.35, 0.08);
        // Non-awakened path: a 0.18 horizontal shove away from the player with a 0.06 lift, and no
        // chain state is touched.
        if (!awakened) {
            level.m_5594_(null, mainTarget.m_20183_(), SoundEvents.f_12446_, SoundSource.PLAYERS, 0.75F, 0.68F);
            Vec3 push = mainTarget.m_20182_().m_82546_(player.m_20182_());
            // Horizontal distance is floored at 0.1, so a target standing inside the player does
            // not cause a division by zero or a huge shove.
            double distance = Math.max(0.1, push.m_165924_());
            mainTarget.m_5997_(push.f_82479_ / distance * 0.18, 0.06, push.f_82481_ / distance * 0.18);
            return;
        }
        // Example: a previous step of 2 with time left gives 2 % 3 + 1 = 3. Once the window has
        // run out, the chain restarts at 1.
        int combo = player.getPersistentData().m_128451_(LIGHT_COMBO_TIME) > 0
                ? player.getPersistentData().m_128451_(LIGHT_COMBO) % 3 + 1 : 1;
        player.getPersistentData().m_128405_(LIGHT_COMBO, combo);
        // Every hit reopens the 26-tick window. tickLightCombo counts it down and clears both keys
        // when it ends.
        player.getPersistentData().m_128405_(LIGHT_COMBO_TIME, 26);
        // Pitch per step is 0.82, 0.98, 0.62. Step 3 also switches to the heavier sound at volume
        // 1.10.
        float pitch = combo == 1 ? 0.82F : combo == 2 ? 0.98F : 0.62F;
        level.m_5594_(null, mainTarget.m_20183_(), combo == 3 ? SoundEvents.f_11913_ : SoundEvents.f_12057_,
                SoundSource.PLAYERS, combo == 3 ? 1.10F : 0.85F, pitch);
        Vec3 away = mainTarget.m_20182_().m_82546_(player.m_20182_());
        double distance = Math.max(0.1, away.m_165924_());
        // Shove grows per step: 0.26, 0.34 and 0.42 horizontally. Only step 3 adds the large 0.34
        // lift; the others use 0.08.
        mainTarget.m_5997_(away.f_82479_ / distance * (0.18 + combo * 0.08), combo == 3 ? 0.34 : 0.08,
                away.f_82481_ / distance * (0.18 + combo * 0.08));
        // Steps 2 and 3 splash nearby enemies. mainTarget is excluded because it already took the
        // normal hit.
        if (combo >= 2) {
            double radius = combo == 3 ? 3.8 : 2.7;
            float splashDamage = combo == 3 ? 7.0F : 3.5F;
            // Step 2 splashes radius 2.7 for 3.5 with a 0.18 lift. Step 3 splashes radius 3.8 for
            // 7 with a 0.45 lift.
            damageArea(player, mainTarget.m_20182_(), radius, splashDamage, combo == 3 ? 0.45 : 0.18, mainTarget);
            if (combo == 3) {
                // A count of 0 is passed with the radius-like values, the same pattern as the
                // other EARTH_SHOCKWAVE calls in this class.
                level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), mainTarget.m_20185_(), mainTarget.m_20186_(), mainTarget.m_20189_(),
                        0, 3.8, 0.75, 0.0, 1.0);
                // After the finisher both keys are zeroed, so the next hit starts a fresh chain at
                // step 1.
                player.getPersistentData().m_128405_(LIGHT_COMBO, 0);
                player.getPersistentData().m_128405_(LIGHT_COMBO_TIME, 0);
            }
        }
    }

    /**
     * Acts only in the END phase. Skipping START means every per-player counter falls by exactly
     * one per server tick.
     */
    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // No running server means there is nothing to tick, for example while the game is shutting
        // down.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        // Every player in the server's list is ticked. The three local routines then run in order:
        // light combo, heavy attack, then gauntlet upkeep.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            MirrorGauntletManager.serverTick(player);
            GauntletAttackTracker.tick(player);
            tickLightCombo(player);
            tickHeavyAttack(player);
            tickGauntlet(player);
        }
        // Pre-increment: the first check runs on the 6000th tick, then the counter restarts from
        // zero.
        if (++uniqueSpawnTicker >= NATURAL_SPAWN_CHECK_INTERVAL) {
            uniqueSpawnTicker = 0;
            trySpawnUniqueBoss(server);
        }
    }

    /**
     * Cancels the join of a TubaGaorenEntity or TiejiuEntity whenever TubaWorldData refuses its
     * claim, so such an entity enters the level only when the world data accepts its UUID. Other
     * entities pass untouched.
     */
    @SubscribeEvent
    public static void entityJoin(EntityJoinLevelEvent event) {
        // Client levels return early. The pattern binding also gives the ServerLevel needed to
        // reach the server's shared data.
        if (event.getLevel().f_46443_ || !(event.getLevel() instanceof ServerLevel level)) return;
        TubaWorldData data = TubaWorldData.get(level.m_7654_().m_129783_());
        if (event.getEntity() instanceof TubaGaorenEntity boss) {
            // tryClaim receives the entity's UUID and block position. A refusal cancels the event,
            // so the entity never enters the level.
            if (!data.tryClaim(boss.m_20148_(), boss.m_20183_())) {
                event.setCanceled(true);
            }
        } else if (event.getEntity() instanceof TiejiuEntity tiejiu) {
            if (!data.tryClaimTiejiu(tiejiu.m_20148_(), tiejiu.m_20183_())) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * LOWEST priority lets this handler run after other subscribers, so it reshapes the final drop
     * list. It also does nothing unless the game rule read below is on.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void livingDrops(LivingDropsEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!level.m_46469_().m_46207_(GameRules.f_46135_)) return;
        Collection<ItemEntity> drops = event.getDrops();

        // TubaGaorenEntity drops: any reward item already in the list is removed first, then
        // exactly one canonical set is added. The fixed rewards therefore never appear twice.
        if (event.getEntity() instanceof TubaGaorenEntity boss) {
            drops.removeIf(drop -> isAuthoredBossReward(drop.m_32055_()));
            // The socket is picked before Tiejiu's spot is settled. Both use the boss's block
            // position.
            Vec3 socket = findSafeBossDropSocket(level, boss.m_20183_());
            // Tiejiu's position is fixed, and he may be spawned, before the book is built, so the
            // book records that stored position.
            BlockPos tiejiuPos = ensureTiejiuEncounter(level, boss.m_20183_());
            List<ItemStack> rewards = List.of(new ItemStack(ModItems.EARTHBOUND_HAMMER.get()),
                    new ItemStack(ModItems.EARTHHEART_STONE.get(), 4), createTiejiuMemoryBook(level, tiejiuPos));
            // Rewards are added before bonus drops are moved. relocateBonusDrops skips authored
            // items, so the freshly placed rewards keep their ring layout.
            addCanonicalRewards(level, drops, socket, rewards);
            relocateBonusDrops(drops, socket, ForgeGameplayEvents::isAuthoredBossReward);
            return;
        }
        // TiejiuEntity drops follow the same pattern, with a larger fixed set of four stacks.
        if (event.getEntity() instanceof TiejiuEntity tiejiu) {
            drops.removeIf(drop -> isAuthoredTiejiuReward(drop.m_32055_()));
            Vec3 socket = findSafeBossDropSocket(level, tiejiu.m_20183_());
            List<ItemStack> rewards = List.of(new ItemStack(ModItems.ALIEN_EARTH_CORE.get()),
                    new ItemStack(ModItems.TIEJIU_SCRIPTURE.get()), new ItemStack(ModItems.AWAKENED_EARTHBOUND_HAMMER.get()),
                    new ItemStack(ModItems.EARTHHEART_STONE.get(), 12));
            addCanonicalRewards(level, drops, socket, rewards);
            relocateBonusDrops(drops, socket, ForgeGameplayEvents::isAuthoredTiejiuReward);
        }
    }

    /**
     * Places rewards in a ring around socket. Index 0 sits on the centre and the rest at radius
     * 0.34, spread evenly from a quarter turn back. Example with 3 rewards: angles of -90, 30 and
     * 150 degrees, the first on the centre.
     */
    private static void addCanonicalRewards(ServerLevel level, Collection<ItemEntity> drops, Vec3 socket,
                                            List<ItemStack> rewards) {
        for (int index = 0; index < rewards.size(); index++) {
            ItemStack reward = rewards.get(index);
            double angle = index * (6.2831855F / rewards.size()) - 1.5707964F;
            double radius = index == 0 ? 0.0 : 0.34;
            ItemEntity drop = new ItemEntity(level, socket.f_82479_ + Math.cos(angle) * radius,
                    socket.f_82480_ + 0.30 + index * 0.035, socket.f_82481_ + Math.sin(angle) * radius, reward);
            drop.m_20334_(Math.cos(angle) * 0.025, 0.10 + index * 0.018, Math.sin(angle) * 0.025);
            drop.m_32010_(8);
            drop.m_20242_(false);
            // The flag passed here is true only for index 0, the first listed reward.
            drop.m_146915_(index == 0);
            drops.add(drop);
        }
    }

    /**
     * Moves every non-reward drop into a spiral outside the reward ring. The radius starts at 0.48
     * and grows by 0.045 per item up to 0.90, with a fixed angle step of about 2.4 radians.
     * Example: the bonus item at index 2 lands at radius 0.57 and angle about 4.8.
     */
    private static void relocateBonusDrops(Collection<ItemEntity> drops, Vec3 socket, Predicate<ItemStack> authored) {
        int bonusIndex = 0;
        for (ItemEntity drop : new ArrayList<>(drops)) {
            if (authored.test(drop.m_32055_())) {
                continue;
            }
            double angle = bonusIndex * 2.399963229728653;
            double radius = 0.48 + Math.min(0.42, bonusIndex * 0.045);
            // Height cycles through three offsets, 0.34, 0.365 and 0.39, so neighbouring items do
            // not start at one level.
            drop.m_6034_(socket.f_82479_ + Math.cos(angle) * radius, socket.f_82480_ + 0.34 + bonusIndex % 3 * 0.025,
                    socket.f_82481_ + Math.sin(angle) * radius);
            drop.m_20334_(Math.cos(angle) * 0.025, 0.11, Math.sin(angle) * 0.025);
            drop.m_32010_(8);
            drop.m_20242_(false);
            bonusIndex++;
        }
    }

    /**
     * Matches by item only, so any stack of these four items is treated as a reward, including
     * earthheart stones from other sources.
     */
    private static boolean isAuthoredTiejiuReward(ItemStack stack) {
        return stack.m_150930_(ModItems.ALIEN_EARTH_CORE.get()) || stack.m_150930_(ModItems.TIEJIU_SCRIPTURE.get())
                || stack.m_150930_(ModItems.AWAKENED_EARTHBOUND_HAMMER.get())
                || stack.m_150930_(ModItems.EARTHHEART_STONE.get());
    }

    /**
     * A TubaGaorenEntity reward is the hammer, the earthheart stone, or any stack recognised as a
     * memory book.
     */
    private static boolean isAuthoredBossReward(ItemStack stack) {
        return stack.m_150930_(ModItems.EARTHBOUND_HAMMER.get()) || stack.m_150930_(ModItems.EARTHHEART_STONE.get())
                || isTiejiuMemoryBook(stack);
    }

    /**
     * A written-book stack counts when it carries the explicit marker flag or, failing that, one
     * of three title matches. Stacks without a tag never match.
     */
    private static boolean isTiejiuMemoryBook(ItemStack stack) {
        if (!stack.m_150930_(Items.f_42615_) || !stack.m_41782_()) {
            return false;
        }
        // The tag is non-null here because the check above has already returned for stacks without
        // one.
        CompoundTag tag = stack.m_41783_();
        if (tag.m_128471_("TubaGaorenTiejiuMemoryBook")) {
            return true;
        }
        // Books without the marker are recognised by their title.
        String title = tag.m_128461_("title");
        return title.equals("tubagaoren.tiejiu_memory") || title.contains("Tiejiu Earth Scripture")
                || title.contains("Earthbound Longing");
    }

    /**
     * Format number written into new books. Books stored with a lower version are rebuilt when
     * their owner logs in.
     */
    private static final int TIEJIU_BOOK_FORMAT = 2;

    /**
     * Passes the level's dimension id as text, so the book names the dimension where the boss
     * died.
     */
    private static ItemStack createTiejiuMemoryBook(ServerLevel level, BlockPos tiejiuPos) {
        return createTiejiuMemoryBook(tiejiuPos, level.m_46472_().m_135782_().toString());
    }

    /**
     * Builds a fresh written book with the marker, the format version, the packed position and the
     * dimension id. It holds seven pages: a contents page, then two pages per language, where the
     * second page of each pair repeats the coordinates.
     */
    private static ItemStack createTiejiuMemoryBook(BlockPos tiejiuPos, String dimensionId) {
        ItemStack book = new ItemStack(Items.f_42615_);
        // Literal trilingual name, independent of the client's language.
        book.m_41714_(Component.m_237113_("鐵久座標／铁久坐标／Tiejiu Coordinates"));
        CompoundTag tag = book.m_41784_();
        tag.m_128359_("title", "鐵久／铁久／Tiejiu");
        tag.m_128359_("author", "Tuba Gaoren");
        tag.m_128379_("resolved", true);
        tag.m_128379_("TubaGaorenTiejiuMemoryBook", true);
        tag.m_128405_("TubaGaorenTiejiuMemoryBookVersion", TIEJIU_BOOK_FORMAT);
        // Stored as one long, so upgradeTiejiuMemoryBook can read it back after a single type
        // check.
        tag.m_128356_("TiejiuPos", tiejiuPos.m_121878_());
        tag.m_128359_("TiejiuDimension", dimensionId);

        ListTag pages = new ListTag();
        addBookPage(pages, "鐵久地外土經\n\n"
                + "繁體中文：第 2–3 頁\n"
                + "简体中文：第 4–5 页\n"
                + "English: Pages 6–7");
        addBookPage(pages, "【繁體中文】\n\n"
                + "土巴高人的泥身崩散後，書頁從土層中自行浮起。\n\n"
                + "鐵久不是它的孩子，也不是普通石傀；他是以岩層為經脈、泥土為血肉，自地外修道而來的高位土修。");
        addBookPage(pages, "【繁體中文】\n\n"
                + "鐵久所在：\nX = " + tiejiuPos.m_123341_() + "\nY ≈ " + tiejiuPos.m_123342_()
                + "\nZ = " + tiejiuPos.m_123343_() + "\n維度：" + dimensionId
                + "\n\n"
                + "第一身以重掌、斷層突進與重力封域壓制；第二身會凌空、驅使獨立法器，並讀取繞圈、拉打、載具與高地習慣。");
        addBookPage(pages, "【简体中文】\n\n"
                + "土巴高人的泥身崩散后，书页从土层中自行浮起。\n\n"
                + "铁久不是它的孩子，也不是普通石傀；他是以岩层为经脉、泥土为血肉，自地外修道而来的高位土修。");
        addBookPage(pages, "【简体中文】\n\n"
                + "铁久所在：\nX = " + tiejiuPos.m_123341_() + "\nY ≈ " + tiejiuPos.m_123342_()
                + "\nZ = " + tiejiuPos.m_123343_() + "\n维度：" + dimensionId
                + "\n\n"
                + "第一身以重掌、断层突进与重力封域压制；第二身会凌空、驱使独立法器，并读取绕圈、拉打、载具与高地习惯。");
        addBookPage(pages, "【English】\n\n"
                + "When Tuba Gaoren's earthen body collapsed, these pages rose from the soil on their own.\n\n"
                + "Tiejiu is neither its child nor an ordinary stone puppet. He is an extraterrestrial earth cultivator whose meridians are strata and whose flesh is living earth.");
        addBookPage(pages, "【English】\n\n"
                + "Tiejiu's location:\nX = " + tiejiuPos.m_123341_() + "\nY ≈ " + tiejiuPos.m_123342_()
                + "\nZ = " + tiejiuPos.m_123343_() + "\nDimension: " + dimensionId
                + "\n\n"
                + "Form one uses heavy palms, fault-line rushes and gravity domains. Form two levitates, commands an independent artifact and studies circling, kiting, vehicles and high ground.");
        tag.m_128365_("pages", pages);
        return book;
    }

    /**
     * Each page is stored as a serialised JSON text component wrapped in a string tag. Every
     * literal becomes plain text on its page.
     */
    private static void addBookPage(ListTag pages, String text) {
        pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(text))));
    }

    /** Rebuilds outdated Tiejiu books in the inventory and ender chest, keeping their stored coordinates. */
    private static void upgradeTiejiuMemoryBooks(ServerPlayer player) {
        // Main inventory first, then the ender chest. A slot is written only when the helper
        // returns a different instance, so untouched slots stay as they are.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack oldBook = player.m_150109_().m_8020_(slot);
            ItemStack upgraded = upgradeTiejiuMemoryBook(player, oldBook);
            if (upgraded != oldBook) {
                player.m_150109_().m_6836_(slot, upgraded);
            }
        }
        for (int slot = 0; slot < player.m_36327_().m_6643_(); slot++) {
            ItemStack oldBook = player.m_36327_().m_8020_(slot);
            ItemStack upgraded = upgradeTiejiuMemoryBook(player, oldBook);
            if (upgraded != oldBook) {
                player.m_36327_().m_6836_(slot, upgraded);
            }
        }
    }

    /**
     * Returns the same instance for anything that is not a memory book, or that is already at
     * TIEJIU_BOOK_FORMAT. The caller relies on that identity. Otherwise it rebuilds the book,
     * keeping its count, position and dimension.
     */
    private static ItemStack upgradeTiejiuMemoryBook(ServerPlayer player, ItemStack oldBook) {
        if (!isTiejiuMemoryBook(oldBook) || !oldBook.m_41782_()) {
            return oldBook;
        }
        CompoundTag oldTag = oldBook.m_41783_();
        // A missing version reads as 0, so older books without the key are always below the
        // current format.
        if (oldTag.m_128451_("TubaGaorenTiejiuMemoryBookVersion") >= TIEJIU_BOOK_FORMAT) {
            return oldBook;
        }
        // The fallback position comes from the same level that the death and drop handlers use for
        // TubaWorldData.
        TubaWorldData data = TubaWorldData.get(player.f_8924_.m_129880_(Level.f_46428_));
        BlockPos fallback = data.getTiejiuPos();
        // Position priority: the book's own long-typed TiejiuPos (tag type 4), then the world-data
        // position, then the player's current block.
        BlockPos position = oldTag.m_128425_("TiejiuPos", 4) ? BlockPos.m_122022_(oldTag.m_128454_("TiejiuPos"))
                : fallback != null ? fallback : player.m_20183_();
        String dimensionId = oldTag.m_128461_("TiejiuDimension");
        // Old books with no stored dimension take the player's current dimension instead.
        if (dimensionId.isBlank()) {
            dimensionId = player.m_9236_().m_46472_().m_135782_().toString();
        }
        ItemStack upgraded = createTiejiuMemoryBook(position, dimensionId);
        // Copies the count, so a stack of several old books keeps its size.
        upgraded.m_41764_(oldBook.m_41613_());
        return upgraded;
    }

    /** Fixes Tiejiu's position once per world and spawns him there while he is neither defeated nor claimed. */
    private static BlockPos ensureTiejiuEncounter(ServerLevel level, BlockPos origin) {
        // Once a position is stored it is reused, so every later call returns the same spot and
        // books from different kills agree.
        TubaWorldData data = TubaWorldData.get(level.m_7654_().m_129783_());
        BlockPos stored = data.getTiejiuPos();
        if (stored == null) {
            // The seed mixes the origin's packed position, the level's long from m_7328_ and a
            // fixed constant. The same origin in the same world therefore yields the same spot.
            long mix = origin.m_121878_() ^ level.m_7328_() ^ 0x5EED71E9L;
            // Bits 12 to 27 give a fraction of a full turn. floorMod keeps the second term in 0 to
            // 359, so the distance is 720 to 1079 blocks. Example: floorMod = 100 gives 820.
            double angle = ((mix >>> 12) & 0xFFFFL) / 65535.0 * 6.2831854820251465;
            int distance = 720 + (int) Math.floorMod(mix, 360L);
            int x = origin.m_123341_() + Mth.m_14107_(Math.cos(angle) * distance);
            int z = origin.m_123343_() + Mth.m_14107_(Math.sin(angle) * distance);
            // The heightmap column at the target point is only a starting point. The search below
            // looks nearby for enough room.
            BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, origin.m_123342_(), z));
            stored = findTiejiuSpawnSocket(level, surface);
            data.revealTiejiu(stored);
        }
        // Spawns only while Tiejiu is undefeated and no UUID is claimed. After a kill, or with a
        // claimed instance, only the position is returned.
        if (!data.isTiejiuDefeated() && data.getTiejiuUuid() == null) {
            level.m_46745_(stored);
            TiejiuEntity tiejiu = ModEntities.TIEJIU.get().m_20615_(level);
            if (tiejiu != null) {
                tiejiu.m_7678_(stored.m_123341_() + 0.5, stored.m_123342_(), stored.m_123343_() + 0.5,
                        level.f_46441_.m_188501_() * 360.0F, 0.0F);
                // The claim is recorded only if the entity was actually added.
                if (level.m_7967_(tiejiu)) {
                    data.tryClaimTiejiu(tiejiu.m_20148_(), stored);
                }
            }
        }
        return stored;
    }

    /**
     * Searches square rings of radius 0 to 12 around origin, nearest ring first. A column passes
     * when a box 5.4 wide and 12.5 tall above its surface is clear and the block below has
     * collision. If nothing passes, origin itself is returned.
     */
    private static BlockPos findTiejiuSpawnSocket(ServerLevel level, BlockPos origin) {
        for (int radius = 0; radius <= 12; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Ring test: with radius 2, cell (1,0) is skipped as interior while (2,0) and
                    // (1,2) are kept, so each column is tried once.
                    if (radius > 0 && Math.abs(dx) != radius && Math.abs(dz) != radius) {
                        continue;
                    }
                    BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            origin.m_7918_(dx, 0, dz));
                    // The box is offset toward positive x and z (from -2.2 to +3.2) around the
                    // surface block's corner.
                    AABB body = new AABB(surface.m_123341_() - 2.2, surface.m_123342_(), surface.m_123343_() - 2.2,
                            surface.m_123341_() + 3.2, surface.m_123342_() + 12.5, surface.m_123343_() + 3.2);
                    if (level.m_45772_(body) && !level.m_8055_(surface.m_7495_())
                            .m_60812_(level, surface.m_7495_()).m_83281_()) {
                        return surface;
                    }
                }
            }
        }
        return origin;
    }

    /**
     * Picks the closest safe air block around the origin for reward drops, penalising height
     * differences. Falls back to the heightmap surface above the origin.
     */
    private static Vec3 findSafeBossDropSocket(ServerLevel level, BlockPos origin) {
        // The lowest score wins. A score is the squared distance to the origin plus a penalty of
        // 1.8 per block of height difference.
        Vec3 best = null;
        double bestScore = Double.MAX_VALUE;
        for (int radius = 0; radius <= 7; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (radius > 0 && Math.abs(dx) != radius && Math.abs(dz) != radius) {
                        continue;
                    }
                    int x = origin.m_123341_() + dx;
                    int z = origin.m_123343_() + dz;
                    // Per column, the local scan from origin Y+5 down to Y-10 is tried first. The
                    // heightmap top is used only as a second chance.
                    BlockPos air = findLocalDropAir(level, x, z, origin.m_123342_());
                    if (air == null) {
                        BlockPos heightmapAir = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                new BlockPos(x, origin.m_123342_(), z));
                        if (isSafeDropAir(level, heightmapAir)) {
                            air = heightmapAir;
                        }
                    }
                    if (air == null) {
                        continue;
                    }
                    Vec3 candidate = Vec3.m_82539_(air);
                    double distanceSqr = candidate.m_82557_(Vec3.m_82512_(origin));
                    // Height counts twice, in the squared distance and in the penalty. A spot
                    // level with the origin two blocks out therefore beats one only a block out
                    // but three blocks higher.
                    double heightPenalty = Math.abs(air.m_123342_() - origin.m_123342_()) * 1.8;
                    double score = distanceSqr + heightPenalty;
                    if (score < bestScore) {
                        best = candidate;
                        bestScore = score;
                    }
                }
            }
            // The search stops after a ring finishes with a candidate once radius is at least 2.
            // Rings 0 to 2 are always compared in full before an early result wins.
            if (best != null && radius >= 2) {
                break;
            }
        }
        if (best != null) {
            return best;
        }
        // When no column in 7 rings qualifies, the heightmap surface above the origin is used
        // without checks.
        BlockPos fallback = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, origin);
        return Vec3.m_82539_(fallback);
    }

    private static BlockPos findLocalDropAir(ServerLevel level, int x, int z, int originY) {
        // Scans downward, so the highest valid spot in the window wins. Both ends are clamped to
        // the level's height range, so the floor and the block above stay inside it.
        int top = Math.min(level.m_151558_() - 2, originY + 5);
        int bottom = Math.max(level.m_141937_() + 1, originY - 10);
        for (int y = top; y >= bottom; y--) {
            BlockPos air = new BlockPos(x, y, z);
            if (isSafeDropAir(level, air)) {
                return air;
            }
        }
        return null;
    }

    /**
     * A spot is accepted when the block below has collision, neither the spot nor the block above
     * holds fluid, and an item-sized box inside the spot is clear.
     */
    private static boolean isSafeDropAir(ServerLevel level, BlockPos air) {
        BlockPos floor = air.m_7495_();
        if (level.m_8055_(floor).m_60812_(level, floor).m_83281_()) {
            return false;
        }
        if (!level.m_6425_(air).m_76178_() || !level.m_6425_(air.m_7494_()).m_76178_()) {
            return false;
        }
        AABB itemSpace = new AABB(air.m_123341_() + 0.16, air.m_123342_() + 0.02, air.m_123343_() + 0.16,
                air.m_123341_() + 0.84, air.m_123342_() + 1.05, air.m_123343_() + 0.84);
        return level.m_45772_(itemSpace);
    }

    /**
     * For TubaGaorenEntity it records the defeat with the game time, makes sure the Tiejiu
     * encounter exists and grants advancements. For TiejiuEntity it records that defeat.
     */
    @SubscribeEvent
    public static void livingDeath(LivingDeathEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        TubaWorldData data = TubaWorldData.get(level.m_7654_().m_129783_());
        if (event.getEntity() instanceof TubaGaorenEntity boss) {
            data.markDefeated(boss.m_20148_(), level.m_46467_());
            // Called here as well as from livingDrops, so Tiejiu's position is settled even when
            // the drops handler returns early on the game rule.
            ensureTiejiuEncounter(level, boss.m_20183_());
            if (event.getSource().m_7639_() instanceof ServerPlayer killer) {
                ModAdvancements.award(killer, "defeat_tuba_gaoren");
            }
            for (ServerPlayer player : level.m_6907_()) {
                // 4096 is 64 squared, so every player within 64 blocks of the body gets the
                // witness advancement, the killer included.
                if (player.m_20280_(boss) <= 4096.0) {
                    ModAdvancements.award(player, "witness_earthfall");
                }
            }
        } else if (event.getEntity() instanceof TiejiuEntity tiejiu) {
            // Only the killing player, if the damage came from a ServerPlayer, gets the Tiejiu
            // advancement.
            data.markTiejiuDefeated(tiejiu.m_20148_());
            if (event.getSource().m_7639_() instanceof ServerPlayer killer) {
                ModAdvancements.award(killer, "defeat_tiejiu");
            }
        }
    }

    /**
     * Counts LIGHT_COMBO_TIME down. On its last tick both keys are removed, which makes the next
     * awakened light hit restart at step 1.
     */
    private static void tickLightCombo(ServerPlayer player) {
        int time = player.getPersistentData().m_128451_(LIGHT_COMBO_TIME);
        if (time <= 0) {
            return;
        }
        if (time == 1) {
            player.getPersistentData().m_128473_(LIGHT_COMBO_TIME);
            player.getPersistentData().m_128473_(LIGHT_COMBO);
        } else {
            player.getPersistentData().m_128405_(LIGHT_COMBO_TIME, time - 1);
        }
    }

    /**
     * Plays out an armed heavy one tick at a time. It stops and clears the state if the player is
     * no longer alive or no longer holds the hammer matching HAMMER_AWAKENED.
     */
    private static void tickHeavyAttack(ServerPlayer player) {
        int ticks = player.getPersistentData().m_128451_(HAMMER_TICKS);
        if (ticks <= 0) {
            return;
        }
        if (!player.m_6084_()) {
            clearHeavy(player);
            return;
        }
        boolean awakened = player.getPersistentData().m_128471_(HAMMER_AWAKENED);
        ItemStack held = player.m_21205_();
        if (!(awakened ? held.m_150930_(ModItems.AWAKENED_EARTHBOUND_HAMMER.get())
                : held.m_150930_(ModItems.EARTHBOUND_HAMMER.get()))) {
            clearHeavy(player);
            return;
        }

        int mode = player.getPersistentData().m_128451_(HAMMER_MODE);
        int hit = player.getPersistentData().m_128451_(HAMMER_HIT);
        // The stored counter drops before strikes are decided, but strike timing uses the value
        // read at the start of this tick.
        player.getPersistentData().m_128405_(HAMMER_TICKS, ticks - 1);
        // Horizontal motion is scaled by 0.22 (tempest) or 0.38 (line) every tick while vertical
        // motion is untouched, which roots the player in place.
        player.m_20256_(player.m_20184_().m_82542_(mode == MODE_FULL_TEMPEST ? 0.22 : 0.38, 1.0, mode == MODE_FULL_TEMPEST ? 0.22 : 0.38));
        // Example: a line from 28 strikes at 28, 21, 14 and 7, four strikes in all. A tempest from
        // 48 strikes at every multiple of 3, sixteen strikes.
        boolean attackNow = mode == MODE_HEAVY_LINE ? ticks % 7 == 0 : ticks % 3 == 0;
        if (attackNow) {
            if (mode == MODE_HEAVY_LINE) {
                // Line strikes walk outward: 2.8, 4.7, 6.6 and 8.5 blocks for hits 0 to 3.
                double distance = 2.8 + hit * 1.9;
                impact(player, hit, mode, awakened, distance, 0.0, awakened ? 11.0F : 8.5F, awakened ? 3.25 : 2.8, true);
            } else {
                // Tempest distance cycles through 2.7 to 6.9 every five hits. The side offset
                // alternates sign and cycles its size every three hits. Example: hit 3 lands 5.85
                // blocks ahead, 0.55 on the positive side, and is major.
                double distance = 2.7 + (hit % 5) * 1.05;
                double lateral = (hit % 2 == 0 ? -1.0 : 1.0) * (0.55 + (hit % 3) * 0.38);
                // Every fourth hit (3, 7, 11, ...) is major, with more damage, a wider radius and
                // the shockwave variant.
                boolean major = hit % 4 == 3;
                impact(player, hit, mode, awakened, distance, lateral, awakened
                        ? (major ? 11.5F : 7.5F) : (major ? 8.0F : 5.5F), awakened ? (major ? 3.55 : 2.75) : (major ? 3.15 : 2.45), major);
            }
            // The hit count is advanced only on strike ticks, so it counts strikes, not ticks.
            player.getPersistentData().m_128405_(HAMMER_HIT, hit + 1);
            player.m_21011_(InteractionHand.MAIN_HAND, true);
            held.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        }
        // On the last tick clearHeavy removes every heavy key, so a finished heavy leaves nothing
        // behind.
        if (ticks == 1) {
            clearHeavy(player);
        }
    }

    /**
     * Resolves one ground strike. It offsets the player's position by distance along the flat look
     * and lateral along its perpendicular, snaps that point to ground, draws particles and damages
     * everything in radius. Shockwave strikes use a bigger sound and a lift of 0.42 instead of
     * 0.24.
     */
    private static void impact(ServerPlayer player, int hit, int mode, boolean awakened, double distance,
                               double lateral, float damage, double radius, boolean shockwave) {
        ServerLevel level = player.m_284548_();
        Vec3 forward = horizontalLook(player);
        Vec3 side = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        Vec3 sample = player.m_20182_().m_82549_(forward.m_82490_(distance)).m_82549_(side.m_82490_(lateral));
        BlockPos surface = findGround(level, sample, player.m_20183_());
        // The effect centre sits 0.08 above the found block, so particles spawn just over the
        // ground.
        Vec3 center = Vec3.m_82539_(surface).m_82520_(0.0, 0.08, 0.0);

        level.m_8767_(ModParticles.GROUND_DUST.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                awakened ? 13 : 9, radius * 0.42, 0.12, radius * 0.42, 0.08);
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), center.f_82479_, center.f_82480_ + 0.3, center.f_82481_,
                awakened ? 10 : 6, radius * 0.32, 0.8, radius * 0.32, 0.13);
        // Every third hit (hit % 3 == 0) uses the first block's particles; the others use the
        // second.
        level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_,
                        hit % 3 == 0 ? Blocks.f_50652_.m_49966_() : Blocks.f_50493_.m_49966_()),
                center.f_82479_, center.f_82480_ + 0.18, center.f_82481_, awakened ? 24 : 16,
                radius * 0.35, 0.65, radius * 0.35, 0.16);
        if (shockwave) {
            level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                    0, radius, 0.72, 0.0, 1.0);
            level.m_5594_(null, surface, SoundEvents.f_11913_, SoundSource.PLAYERS,
                    awakened ? 1.45F : 1.2F, mode == MODE_FULL_TEMPEST ? 0.92F : 0.78F);
        } else {
            level.m_5594_(null, surface, SoundEvents.f_12442_, SoundSource.PLAYERS, 0.8F, 0.70F + player.m_217043_().m_188501_() * 0.16F);
        }
        damageArea(player, center, radius, damage, shockwave ? 0.42 : 0.24, null);
    }

    /**
     * Damages living entities around center, skipping the player, the excluded entity and allies.
     * The box is trimmed to a horizontal circle. Damage falls off with factor 1.15 - d/r, clamped
     * to 0.45 to 1. Example: r = 3 and d = 1.5 give 0.65 of the damage.
     */
    private static void damageArea(ServerPlayer player, Vec3 center, double radius, float damage, double lift,
                                   LivingEntity excluded) {
        ServerLevel level = player.m_284548_();
        // Box height is the larger of 2 and 0.7 times the radius, so small strikes still reach
        // targets a little above or below.
        AABB box = new AABB(center, center).m_82377_(radius, Math.max(2.0, radius * 0.7), radius);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && e != player && e != excluded && !player.m_7307_(e));
        for (LivingEntity target : targets) {
            Vec3 delta = target.m_20182_().m_82546_(center);
            // Horizontal distance is floored at 0.2, so a target at the centre still gets a finite
            // push direction.
            double horizontal = Math.max(0.2, delta.m_165924_());
            if (horizontal > radius) continue;
            // The target's f_19802_ counter is zeroed before each hit, so several strikes from one
            // attack in quick succession each apply.
            target.f_19802_ = 0;
            float scaled = damage * (float) Mth.m_14008_(1.15 - horizontal / radius, 0.45, 1.0);
            target.m_6469_(level.m_269111_().m_269075_(player), scaled);
            // Push is 0.48 horizontally away from the centre regardless of distance, with the
            // caller's lift.
            target.m_5997_(delta.f_82479_ / horizontal * 0.48, lift, delta.f_82481_ / horizontal * 0.48);
        }
    }

    /**
     * Starts 3 blocks above the fallback's height at the sample column and steps down up to 10
     * blocks. It returns the first spot whose floor is sturdy on top and whose own block has no
     * collision. With no match in that 11-block window it uses the heightmap surface.
     */
    private static BlockPos findGround(ServerLevel level, Vec3 sample, BlockPos fallback) {
        BlockPos start = BlockPos.m_274561_(sample.f_82479_, fallback.m_123342_() + 3, sample.f_82481_);
        for (int dy = 0; dy <= 10; dy++) {
            BlockPos feet = start.m_6625_(dy);
            BlockPos floor = feet.m_7495_();
            if (level.m_8055_(floor).m_60783_(level, floor, net.minecraft.core.Direction.UP)
                    && level.m_8055_(feet).m_60812_(level, feet).m_83281_()) {
                return feet;
            }
        }
        return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.m_274561_(sample.f_82479_, fallback.m_123342_(), sample.f_82481_));
    }

    /**
     * Flattens the look vector. When looking almost straight up or down the flat part is near
     * zero, so the yaw angle is used instead. The result is always unit length.
     */
    private static Vec3 horizontalLook(LivingEntity entity) {
        Vec3 look = entity.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        if (horizontal.m_82556_() < 0.0001) {
            float yaw = entity.m_146908_() * 0.017453292F;
            horizontal = new Vec3(-Mth.m_14031_(yaw), 0.0, Mth.m_14089_(yaw));
        }
        return horizontal.m_82541_();
    }

    /**
     * Removes all four heavy keys, so HAMMER_TICKS reads as 0 and tickHeavyAttack returns at once
     * on later ticks.
     */
    private static void clearHeavy(ServerPlayer player) {
        player.getPersistentData().m_128473_(HAMMER_TICKS);
        player.getPersistentData().m_128473_(HAMMER_HIT);
        player.getPersistentData().m_128473_(HAMMER_MODE);
        player.getPersistentData().m_128473_(HAMMER_AWAKENED);
    }

    /**
     * For a server player's melee swing, only a real gauntlet hitting a living, non-allied target
     * other than the player opens a light record. onGauntletLightHit later reads that record
     * through current().
     */
    @SubscribeEvent
    public static void attackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) {
            return;
        }
        if (!(event.getTarget() instanceof LivingEntity target) || !MirrorGauntletManager.isRealGauntlet(player.m_21205_())
                || target == player || player.m_7307_(target)) {
            return;
        }
        // Registers the punch with the combo tracker before the damage lands.
        GauntletAttackTracker.beginLight(player);
    }

    /**
     * Two paths: a parry for a defending player, and light-hit handling for a gauntlet attacker.
     * The parry is checked first and returns, so a parried hit never reaches the attacker path.
     */
    @SubscribeEvent
    public static void livingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        // A parry needs the gauntlet in use with a use counter of at most 6, no parry cooldown,
        // and a damage source outside the checked tag.
        if (event.getEntity() instanceof ServerPlayer defender && defender.m_6117_()
                && defender.m_21211_().m_150930_(ModItems.LOAMROSE_GAUNTLET.get()) && defender.m_21252_() <= 6
                && defender.getPersistentData().m_128451_(ROSE_PARRY_COOLDOWN) <= 0
                && !event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            // Cancelling removes the damage entirely. The 160-tick cooldown then blocks another
            // parry for 8 seconds.
            event.setCanceled(true);
            defender.m_5810_();
            defender.getPersistentData().m_128405_(ROSE_PARRY_COOLDOWN, 160);
            ServerLevel level = defender.m_284548_();
            // The parry opens a THORN_GUARD record with pulse 0, which is passed on so the
            // counter-burst shows punch feedback.
            GauntletAttackTracker.AttackRecord parryAttack = GauntletAttackTracker.beginSpecial(defender,
                    GauntletAttackTracker.THORN_GUARD, 0);
            level.m_5594_(null, defender.m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 1.3F, 0.62F);
            level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, Blocks.f_50112_.m_49966_()),
                    defender.m_20185_(), defender.m_20186_() + 1.0, defender.m_20189_(), 28, 1.2, 1.1, 1.2, 0.12);
            level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()),
                    defender.m_20185_(), defender.m_20186_() + 0.8, defender.m_20189_(), 22, 1.0, 1.0, 1.0, 0.14);
            // Counter-burst: radius 3, 6 damage, 6 poise, 0.42 lift, feedback strength 0.72.
            roseDamageArea(defender, defender.m_20182_(), 3.0, 6.0F, 0.42, null, 6.0F, false,
                    parryAttack, 0.72F);
            for (LivingEntity target : level.m_6443_(LivingEntity.class, defender.m_20191_().m_82400_(3.0),
                    e -> e.m_6084_() && e != defender && !defender.m_7307_(e))) {
                // TubaGaorenEntity is exempt from the 60-tick status effect that every other
                // nearby target receives.
                if (!(target instanceof TubaGaorenEntity)) {
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 0));
                }
            }
            ModAdvancements.award(defender, "thorn_guard");
            return;
        }

        // Damage dealt by specialHurt is flagged with ROSE_SPECIAL_DAMAGE and skipped, so specials
        // do not charge pulse or combo.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)
                || attacker.getPersistentData().m_128471_(ROSE_SPECIAL_DAMAGE)
                || !MirrorGauntletManager.isRealGauntlet(attacker.m_21205_())) {
            return;
        }
        // Self-damage while holding the gauntlet is ignored.
        if (event.getEntity() == attacker) {
            return;
        }
        onGauntletLightHit(attacker, event.getEntity(), event);
    }

    /**
     * While a falling strike is armed, the fall event is cancelled and the landing burst runs
     * instead.
     */
    @SubscribeEvent
    public static void livingFall(LivingFallEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && player.getPersistentData().m_128471_(ROSE_FALL_ARMED)) {
            event.setCanceled(true);
            finishFallingBlossom(player);
        }
    }

    @SubscribeEvent
    public static void playerLogin(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        // Outdated Tiejiu books are rebuilt on each login.
        if (event.getEntity() instanceof ServerPlayer player) {
            upgradeTiejiuMemoryBooks(player);
        }
    }

    /**
     * Clears the burrow state on logout, so the burrow keys and flags are not left set on the
     * saved player.
     */
    @SubscribeEvent
    public static void playerLogout(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clearBurrow(player);
        }
    }

    /**
     * Scales the incoming damage and adds effects for a gauntlet light hit. It advances pulse (1
     * to 3, held 60 ticks), a three-hit earth chain (28-tick window) and the tracker's rhythm
     * combo, clamped to 1 to 5. Example: the third chain hit at rhythm 5 multiplies damage by 1.20
     * and then 1.12, about 1.34 in all.
     */
    private static void onGauntletLightHit(ServerPlayer player, LivingEntity target, LivingHurtEvent event) {
        // Relies on the record opened by attackEntity for this swing; its combo and hand side
        // drive the effects below.
        GauntletAttackTracker.AttackRecord attack = GauntletAttackTracker.current(player);
        int pulse = Math.min(3, player.getPersistentData().m_128451_(ROSE_PULSE) + 1);
        int earthCombo = player.getPersistentData().m_128451_(ROSE_LIGHT_TIME) > 0
                ? player.getPersistentData().m_128451_(ROSE_LIGHT_COMBO) + 1 : 1;
        int rhythmCombo = Mth.m_14045_(attack.combo(), 1, 5);
        player.getPersistentData().m_128405_(ROSE_PULSE, pulse);
        player.getPersistentData().m_128405_(ROSE_PULSE_TIME, 60);
        // The third chain hit stores 0, so the next hit becomes step 1 again even while the window
        // is still open.
        player.getPersistentData().m_128405_(ROSE_LIGHT_COMBO, earthCombo >= 3 ? 0 : earthCombo);
        player.getPersistentData().m_128405_(ROSE_LIGHT_TIME, 28);
        boolean earthFinisher = earthCombo >= 3;
        boolean rhythmFinisher = rhythmCombo >= 5;
        if (earthFinisher) {
            event.setAmount(event.getAmount() * 1.20F);
        }
        if (rhythmFinisher) {
            event.setAmount(event.getAmount() * 1.12F);
        }

        ServerLevel level = player.m_284548_();
        Vec3 contact = gauntletContactPoint(player, target, attack.right());
        emitPunchContact(level, player, target, attack, contact, pulse, earthFinisher || rhythmFinisher);

        Vec3 away = target.m_20182_().m_82546_(player.m_20182_());
        double distance = Math.max(0.2, away.m_165924_());
        // The ordinary push grows with rhythm, from 0.155 at combo 1 to 0.26 at combo 4. Finishers
        // use 0.52 or 0.76.
        double push = earthFinisher ? 0.76 : rhythmFinisher ? 0.52 : 0.12 + rhythmCombo * 0.035;
        target.m_5997_(away.f_82479_ / distance * push, earthFinisher ? 0.24 : rhythmFinisher ? 0.16 : 0.035,
                away.f_82481_ / distance * push);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12316_, SoundSource.PLAYERS,
                0.58F + rhythmCombo * 0.045F, 0.96F + rhythmCombo * 0.055F);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12446_, SoundSource.PLAYERS,
                0.46F + pulse * 0.06F, 0.72F + rhythmCombo * 0.035F);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12470_, SoundSource.PLAYERS,
                0.34F + rhythmCombo * 0.035F, 0.62F + rhythmCombo * 0.025F);
        if (earthFinisher || rhythmFinisher) {
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_12057_, SoundSource.PLAYERS,
                    1.05F, earthFinisher ? 0.72F : 0.84F);
            level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), target.m_20185_(), target.m_20186_() + 0.06,
                    target.m_20189_(), 0, earthFinisher ? 2.3 : 1.55, 0.72, 0.0, 1.0);
        }
        // Example: an earth finisher at rhythm 5 gives 0.38 + 0.375 + 0.28 + 0.18 = 1.215.
        float feedbackStrength = 0.38F + rhythmCombo * 0.075F
                + (earthFinisher ? 0.28F : 0.0F) + (rhythmFinisher ? 0.18F : 0.0F);
        GauntletAttackTracker.hit(player, target, attack, feedbackStrength, contact);
        // The action-bar message shows the pulse now stored.
        player.m_5661_(Component.m_237110_("message.tubagaoren.earth_pulse", pulse), true);
    }

    /** Places the impact near the target's torso, on the approaching player's side. */
    private static Vec3 gauntletContactPoint(ServerPlayer player, LivingEntity target, boolean right) {
        // The contact point starts from the centre of the target's box, is pulled back toward the
        // player and shifted to the attacking hand's side.
        Vec3 targetCenter = target.m_20191_().m_82399_();
        Vec3 forward = targetCenter.m_82546_(player.m_146892_());
        if (forward.m_82556_() < 0.0001) {
            forward = horizontalLook(player);
        } else {
            forward = forward.m_82541_();
        }
        Vec3 side = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_)
                .m_82541_().m_82490_(right ? 0.22 : -0.22);
        // Height follows the player's eye minus 0.48, held between 22% and 82% of the target's
        // height from its feet.
        double y = Mth.m_14008_(player.m_20188_() - 0.48,
                target.m_20186_() + target.m_20206_() * 0.22,
                target.m_20186_() + target.m_20206_() * 0.82);
        // Pulled back by 36% of the target's width, at least 0.16, and shifted 0.22 to the
        // punching side.
        return new Vec3(targetCenter.f_82479_, y, targetCenter.f_82481_)
                .m_82546_(forward.m_82490_(Math.max(0.16, target.m_20205_() * 0.36)))
                .m_82549_(side);
    }

    /** @param extended draws the longer fist trail and the heavier debris burst. */
    private static void emitPunchContact(ServerLevel level, ServerPlayer player, LivingEntity target,
                                         GauntletAttackTracker.AttackRecord attack, Vec3 contact,
                                         int pulse, boolean extended) {
        // The trail runs from a fist point 0.55 below the eye, 0.30 to the attacking side and 0.22
        // forward, to the contact.
        Vec3 forward = contact.m_82546_(player.m_146892_());
        if (forward.m_82556_() < 0.0001) {
            forward = horizontalLook(player);
        } else {
            forward = forward.m_82541_();
        }
        Vec3 side = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_)
                .m_82541_().m_82490_(attack.right() ? 1.0 : -1.0);
        Vec3 fistStart = player.m_146892_()
                .m_82520_(0.0, -0.55, 0.0)
                .m_82549_(side.m_82490_(0.30))
                .m_82549_(forward.m_82490_(0.22));

        // The trail has trailSteps + 1 points, and the second half also shows block bits. Example:
        // the short trail has 5 points, with block bits on points 3 and 4.
        int trailSteps = extended ? 7 : 4;
        for (int i = 0; i <= trailSteps; i++) {
            double alpha = i / (double) trailSteps;
            Vec3 point = fistStart.m_165921_(contact, alpha);
            level.m_8767_(ModParticles.EARTH_WISP.get(), point.f_82479_, point.f_82480_, point.f_82481_,
                    1, 0.035, 0.035, 0.035, 0.015 + alpha * 0.015);
            if (i > trailSteps / 2) {
                level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_,
                                Blocks.f_50493_.m_49966_()), point.f_82479_, point.f_82480_, point.f_82481_,
                        1, 0.04, 0.04, 0.04, 0.025);
            }
        }

        // Debris count is 24 when extended, otherwise 8 plus 2 per combo step.
        int debris = extended ? 24 : 8 + attack.combo() * 2;
        for (int i = 0; i < debris; i++) {
            double lateral = (player.m_217043_().m_188500_() - 0.5) * (extended ? 0.48 : 0.24);
            Vec3 velocity = forward.m_82490_(0.12 + player.m_217043_().m_188500_() * (extended ? 0.36 : 0.20))
                    .m_82549_(side.m_82490_(lateral))
                    .m_82520_(0.0, 0.04 + player.m_217043_().m_188500_() * 0.22, 0.0);
            // Every fifth piece uses the first block, every third piece not divisible by 5 uses
            // the second, and the rest use the third.
            BlockParticleOption option = new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_,
                    i % 5 == 0 ? Blocks.f_50112_.m_49966_() : i % 3 == 0 ? Blocks.f_50069_.m_49966_()
                            : Blocks.f_152549_.m_49966_());
            // Count 0 makes the three values act as this piece's velocity, so each piece flies
            // along its own randomised direction.
            level.m_8767_(option, contact.f_82479_, contact.f_82480_, contact.f_82481_, 0,
                    velocity.f_82479_, velocity.f_82480_, velocity.f_82481_, 1.0);
        }
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123797_, contact.f_82479_, contact.f_82480_,
                contact.f_82481_, extended ? 9 : 2 + pulse, 0.18, 0.20, 0.18, 0.18);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123798_, contact.f_82479_, contact.f_82480_,
                contact.f_82481_, extended ? 5 : 1, 0.11, 0.12, 0.11, 0.08);
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), contact.f_82479_, contact.f_82480_, contact.f_82481_,
                extended ? 13 : 4 + pulse, 0.22, 0.22, 0.22, extended ? 0.18 : 0.09);
    }

    /**
     * Spends the stored pulse: 0 gives the plain heavy, 1 Stone Pierce, 2 Mountain Shoulder and 3
     * Hundred Flower Burial. All pulse and chain keys are cleared first, so the next light hit
     * starts from zero. Pulse 3 costs 4 durability, the others 2.
     */
    public static void performGauntletHeavy(ServerPlayer player, ItemStack stack) {
        int pulse = Mth.m_14045_(player.getPersistentData().m_128451_(ROSE_PULSE), 0, 3);
        player.getPersistentData().m_128473_(ROSE_PULSE);
        player.getPersistentData().m_128473_(ROSE_PULSE_TIME);
        player.getPersistentData().m_128473_(ROSE_LIGHT_COMBO);
        player.getPersistentData().m_128473_(ROSE_LIGHT_TIME);
        int kind = switch (pulse) {
            case 1 -> GauntletAttackTracker.STONE_PIERCE;
            case 2 -> GauntletAttackTracker.MOUNTAIN_SHOULDER;
            case 3 -> GauntletAttackTracker.HUNDRED_FLOWER;
            default -> GauntletAttackTracker.PLAIN_HEAVY;
        };
        // The record carries the kind and pulse and is handed to the chosen special for feedback.
        GauntletAttackTracker.AttackRecord attack = GauntletAttackTracker.beginSpecial(player, kind, pulse);

        switch (pulse) {
            case 1 -> performStonePierce(player, attack);
            case 2 -> performMountainShoulder(player, attack);
            case 3 -> performHundredFlowerBurial(player, attack);
            default -> performPlainHeavy(player, attack);
        }
        stack.m_41622_(pulse >= 3 ? 4 : 2, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
    }

    /**
     * Starts a dive only after at least 3 airborne ticks, with no cooldown and no dive already
     * armed; otherwise it returns false. It cuts horizontal speed to 35% and sets a fixed downward
     * speed of 1.45. finishFallingBlossom then handles the landing.
     */
    public static boolean beginFallingBlossom(ServerPlayer player, ItemStack stack) {
        if (player.getPersistentData().m_128451_(ROSE_FALL_COOLDOWN) > 0
                || player.getPersistentData().m_128471_(ROSE_FALL_ARMED)
                || player.getPersistentData().m_128451_(ROSE_AIR_TICKS) < 3) {
            return false;
        }
        player.getPersistentData().m_128379_(ROSE_FALL_ARMED, true);
        player.getPersistentData().m_128405_(ROSE_FALL_COOLDOWN, 80);
        GauntletAttackTracker.beginSpecial(player, GauntletAttackTracker.FALLING_BLOSSOM, 0);
        Vec3 velocity = player.m_20184_();
        player.m_20334_(velocity.f_82479_ * 0.35, -1.45, velocity.f_82481_ * 0.35);
        player.f_19812_ = true;
        // Fall distance is zeroed at the start, and tickGauntlet keeps it zeroed while the dive is
        // armed.
        player.f_19789_ = 0.0F;
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12517_, SoundSource.PLAYERS, 0.9F, 0.68F);
        stack.m_41622_(2, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        return true;
    }

    /**
     * Reached from livingFall or from tickGauntlet on touching ground. The armed check and the
     * immediate removal make it run once per dive even if both fire.
     */
    private static void finishFallingBlossom(ServerPlayer player) {
        if (!player.getPersistentData().m_128471_(ROSE_FALL_ARMED)) return;
        player.getPersistentData().m_128473_(ROSE_FALL_ARMED);
        player.f_19789_ = 0.0F;
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_();
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.25F, 0.82F);
        level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), center.f_82479_, center.f_82480_ + 0.04, center.f_82481_,
                0, 3.4, 0.82, 0.0, 1.0);
        level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_()),
                center.f_82479_, center.f_82480_ + 0.25, center.f_82481_, 42, 2.2, 1.1, 2.2, 0.20);
        level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, Blocks.f_50112_.m_49966_()),
                center.f_82479_, center.f_82480_ + 0.45, center.f_82481_, 26, 2.4, 1.5, 2.4, 0.13);
        GauntletAttackTracker.AttackRecord attack = GauntletAttackTracker.beginSpecial(player,
                GauntletAttackTracker.FALLING_BLOSSOM, 0);
        // Landing burst: radius 3.2, 12 damage, 26 poise, a strong 0.75 lift, feedback strength
        // 1.12.
        roseDamageArea(player, center, 3.2, 12.0F, 0.75, null, 26.0F, true,
                attack, 1.12F);
        // Landing within the 30-tick Mountain Shoulder window grants the combo advancement and
        // closes the window.
        if (player.getPersistentData().m_128451_(ROSE_SHOULDER_WINDOW) > 0) {
            ModAdvancements.award(player, "mountain_to_falling_bloom");
            player.getPersistentData().m_128473_(ROSE_SHOULDER_WINDOW);
        }
    }

    /**
     * Needs the player on the ground with no cooldown and no burrow running. It arms 30 ticks and
     * a 240-tick cooldown, remembers the best target within 10 blocks and a 0.78 aim cone by UUID,
     * and sets the m_6842_ flag. tickBurrow then moves the player and resolves the ambush.
     */
    public static boolean beginBurrow(ServerPlayer player, ItemStack stack) {
        if (!player.m_20096_() || player.getPersistentData().m_128451_(ROSE_BURROW_COOLDOWN) > 0
                || player.getPersistentData().m_128451_(ROSE_BURROW_TICKS) > 0) {
            return false;
        }
        player.getPersistentData().m_128405_(ROSE_BURROW_TICKS, 30);
        player.getPersistentData().m_128405_(ROSE_BURROW_COOLDOWN, 240);
        GauntletAttackTracker.beginSpecial(player, GauntletAttackTracker.BURIED_AMBUSH, 0);
        LivingEntity target = findGauntletTarget(player, 10.0, 0.78);
        if (target != null) {
            // With no target found no UUID is stored, and the burrow ends with effects but no hit.
            player.getPersistentData().m_128362_(ROSE_BURROW_TARGET, target.m_20148_());
        }
        player.m_6842_(true);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_144206_, SoundSource.PLAYERS, 1.1F, 0.65F);
        stack.m_41622_(3, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        return true;
    }

    /**
     * Dashes toward the best target within 8 blocks and a 0.80 cone, stopping 1.2 blocks short of
     * its near edge and never going further than 7.5. Without a target it dashes 6 blocks along
     * the flat look. Example: a target 6 blocks away and 0.6 wide gives 6 - 0.3 - 1.2 = 4.5.
     */
    public static void performChaseStep(ServerPlayer player) {
        if (!MirrorGauntletManager.isRealGauntlet(player.m_21205_())) return;
        if (player.getPersistentData().m_128451_(ROSE_CHASE_COOLDOWN) > 0) {
            player.m_5661_(Component.m_237115_("message.tubagaoren.chase_cooldown"), true);
            return;
        }
        // The cooldown is set before the dash, so it is spent even when nothing is hit.
        player.getPersistentData().m_128405_(ROSE_CHASE_COOLDOWN, 120);
        GauntletAttackTracker.AttackRecord attack = GauntletAttackTracker.beginSpecial(player,
                GauntletAttackTracker.CHASE_STEP, 0);
        LivingEntity target = findGauntletTarget(player, 8.0, 0.80);
        Vec3 start = player.m_20182_();
        Vec3 forward = horizontalLook(player);
        double travel = 6.0;
        if (target != null) {
            double desired = Math.max(0.0, player.m_20270_(target) - target.m_20205_() * 0.5 - 1.2);
            travel = Math.min(7.5, desired);
            Vec3 to = target.m_20182_().m_82546_(start);
            forward = new Vec3(to.f_82479_, 0.0, to.f_82481_);
            // A target straight above or below leaves the flat vector near zero. It is then left
            // unnormalised, so the dash stays tiny instead of dividing by zero.
            if (forward.m_82556_() > 0.01) {
                forward = forward.m_82541_();
            }
        }
        player.m_6478_(MoverType.SELF, forward.m_82490_(travel));
        Vec3 end = player.m_20182_();
        emitDashTrail(player.m_284548_(), start, end);
        // Distance is checked after the move, because collisions can stop the player short.
        // Like the travel, it is measured to the target's near edge.
        if (target != null && target.m_6084_() && player.m_20270_(target) - target.m_20205_() * 0.5 <= 3.2) {
            // 10 damage and 8 poise, without the hit-react flag.
            specialHurt(player, target, 10.0F, 8.0F, false, attack, 0.92F);
            if (!(target instanceof TubaGaorenEntity)) {
                // The short status effect skips TubaGaorenEntity, like the parry effect.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 4));
            }
            target.m_5997_(forward.f_82479_ * 0.9, 0.32, forward.f_82481_ * 0.9);
            player.m_284548_().m_5594_(null, target.m_20183_(), SoundEvents.f_12057_, SoundSource.PLAYERS, 1.0F, 0.72F);
            ModAdvancements.award(player, "chase_the_shadow");
        }
    }

    /**
     * A radius-2.2 burst centred 2.2 blocks ahead and 0.8 up: 8 damage and 12 poise, with
     * hit-react.
     */
    private static void performPlainHeavy(ServerPlayer player, GauntletAttackTracker.AttackRecord attack) {
        Vec3 forward = horizontalLook(player);
        Vec3 center = player.m_20182_().m_82549_(forward.m_82490_(2.2)).m_82520_(0.0, 0.8, 0.0);
        roseDamageArea(player, center, 2.2, 8.0F, 0.25, null, 12.0F, true,
                attack, 0.82F);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12057_, SoundSource.PLAYERS, 0.9F, 0.82F);
    }

    /**
     * Hits a straight lane 5 blocks long ahead. The box is only a coarse prefilter; each target is
     * projected onto the flat forward direction and kept only if it lies 0 to 5.2 along it and
     * within 1.15 across.
     */
    private static void performStonePierce(ServerPlayer player, GauntletAttackTracker.AttackRecord attack) {
        ServerLevel level = player.m_284548_();
        Vec3 forward = horizontalLook(player);
        Vec3 start = player.m_20182_().m_82520_(0.0, 0.6, 0.0);
        for (int i = 1; i <= 8; i++) {
            Vec3 point = start.m_82549_(forward.m_82490_(i * 0.62));
            level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_,
                            i % 2 == 0 ? Blocks.f_50069_.m_49966_() : Blocks.f_152549_.m_49966_()),
                    point.f_82479_, point.f_82480_, point.f_82481_, 5, 0.26, 0.65, 0.26, 0.1);
        }
        AABB box = new AABB(start, start.m_82549_(forward.m_82490_(5.0))).m_82377_(1.0, 1.4, 1.0);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && e != player && !player.m_7307_(e))) {
            Vec3 delta = target.m_20182_().m_82546_(start);
            double along = delta.m_82526_(forward);
            double perpendicular = delta.m_82546_(forward.m_82490_(along)).m_165924_();
            if (along < 0.0 || along > 5.2 || perpendicular > 1.15) continue;
            specialHurt(player, target, 9.0F, 8.0F, false, attack, 0.76F);
            // Every target in the lane also gets a 35-tick status effect, TubaGaorenEntity
            // included.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 35, 1));
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12442_, SoundSource.PLAYERS, 1.15F, 0.62F);
    }

    /**
     * Moves the player up to 3.2 blocks forward, where collision can cut the move short, then hits
     * everything in the box swept between start and end, padded by 1.35 sideways. It finishes by
     * opening the 30-tick link window.
     */
    private static void performMountainShoulder(ServerPlayer player, GauntletAttackTracker.AttackRecord attack) {
        ServerLevel level = player.m_284548_();
        Vec3 start = player.m_20182_();
        Vec3 forward = horizontalLook(player);
        player.m_6478_(MoverType.SELF, forward.m_82490_(3.2));
        Vec3 end = player.m_20182_();
        AABB sweep = new AABB(start, end).m_82377_(1.35, 1.4, 1.35);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, sweep,
                e -> e.m_6084_() && e != player && !player.m_7307_(e))) {
            specialHurt(player, target, 11.0F, 28.0F, true, attack, 1.08F);
            // TubaGaorenEntity gets a 0.18 lift instead of 0.95.
            target.m_5997_(forward.f_82479_ * 1.1, target instanceof TubaGaorenEntity ? 0.18 : 0.95,
                    forward.f_82481_ * 1.1);
        }
        emitDashTrail(level, start, end);
        level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), end.f_82479_, end.f_82480_ + 0.05, end.f_82481_,
                0, 2.8, 0.72, 0.0, 1.0);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12361_, SoundSource.PLAYERS, 1.15F, 0.72F);
        player.getPersistentData().m_128405_(ROSE_SHOULDER_WINDOW, 30);
    }

    /**
     * A radius-5 burst of 14 damage and 34 poise, then a 40-tick field at the same centre that
     * tickRoseField pulses.
     */
    private static void performHundredFlowerBurial(ServerPlayer player, GauntletAttackTracker.AttackRecord attack) {
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_();
        level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), center.f_82479_, center.f_82480_ + 0.04, center.f_82481_,
                0, 5.2, 1.05, 0.0, 1.0);
        level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_()),
                center.f_82479_, center.f_82480_ + 0.4, center.f_82481_, 74, 4.0, 2.3, 4.0, 0.24);
        level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, Blocks.f_50112_.m_49966_()),
                center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 82, 4.6, 3.0, 4.6, 0.20);
        roseDamageArea(player, center, 5.0, 14.0F, 0.82, null, 34.0F, true,
                attack, 1.35F);
        // The centre is saved as three doubles, so the field stays where it was cast while the
        // player moves.
        player.getPersistentData().m_128405_(ROSE_FIELD_TICKS, 40);
        player.getPersistentData().m_128347_(ROSE_FIELD_X, center.f_82479_);
        player.getPersistentData().m_128347_(ROSE_FIELD_Y, center.f_82480_);
        player.getPersistentData().m_128347_(ROSE_FIELD_Z, center.f_82481_);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.45F, 0.76F);
        ModAdvancements.award(player, "hundred_flower_burial");
    }

    /**
     * Per-tick gauntlet upkeep. It counts down cooldowns, tracks air time, drops combo state when
     * no real gauntlet is held, expires the pulse with a message, advances the burrow, watches an
     * armed dive and runs the rose field.
     */
    private static void tickGauntlet(ServerPlayer player) {
        decrement(player, ROSE_PARRY_COOLDOWN);
        decrement(player, ROSE_CHASE_COOLDOWN);
        decrement(player, ROSE_BURROW_COOLDOWN);
        decrement(player, ROSE_FALL_COOLDOWN);
        decrement(player, ROSE_SHOULDER_WINDOW);
        // Air time resets on any ground contact and otherwise counts up to a cap of 40.
        if (player.m_20096_()) {
            player.getPersistentData().m_128473_(ROSE_AIR_TICKS);
        } else {
            player.getPersistentData().m_128405_(ROSE_AIR_TICKS,
                    Math.min(40, player.getPersistentData().m_128451_(ROSE_AIR_TICKS) + 1));
        }
        // Putting the gauntlet away wipes pulse and chain and ends a burrow early, while cooldowns
        // keep running.
        boolean holding = MirrorGauntletManager.isRealGauntlet(player.m_21205_());
        if (!holding) {
            player.getPersistentData().m_128473_(ROSE_PULSE);
            player.getPersistentData().m_128473_(ROSE_PULSE_TIME);
            player.getPersistentData().m_128473_(ROSE_LIGHT_COMBO);
            player.getPersistentData().m_128473_(ROSE_LIGHT_TIME);
            if (player.getPersistentData().m_128451_(ROSE_BURROW_TICKS) > 0) {
                clearBurrow(player);
            }
        }
        int pulseTime = player.getPersistentData().m_128451_(ROSE_PULSE_TIME);
        if (pulseTime > 0) {
            // Unlike decrement, expiry here also tells the player the pulse was lost.
            if (pulseTime == 1) {
                player.getPersistentData().m_128473_(ROSE_PULSE);
                player.getPersistentData().m_128473_(ROSE_PULSE_TIME);
                player.m_5661_(Component.m_237115_("message.tubagaoren.earth_pulse_lost"), true);
            } else {
                player.getPersistentData().m_128405_(ROSE_PULSE_TIME, pulseTime - 1);
            }
        }
        decrement(player, ROSE_LIGHT_TIME);
        int burrowTicks = player.getPersistentData().m_128451_(ROSE_BURROW_TICKS);
        if (burrowTicks > 0) {
            tickBurrow(player, burrowTicks);
        }
        // Fall distance is held at zero while armed. Touching ground ends the dive here even if
        // livingFall never fires.
        if (player.getPersistentData().m_128471_(ROSE_FALL_ARMED)) {
            player.f_19789_ = 0.0F;
            if (player.m_20096_()) {
                finishFallingBlossom(player);
            }
        }
        int fieldTicks = player.getPersistentData().m_128451_(ROSE_FIELD_TICKS);
        if (fieldTicks > 0) {
            tickRoseField(player, fieldTicks);
        }
    }

    /**
     * Each tick moves the player 0.24 blocks along the flat look. When that step would collide, it
     * tries larger jumps starting at 0.90 in 0.15 steps to pass through a thin wall. If none is
     * free the player stays put.
     */
    private static void tickBurrow(ServerPlayer player, int ticks) {
        if (!player.m_6084_()) {
            clearBurrow(player);
            return;
        }
        ServerLevel level = player.m_284548_();
        player.m_6842_(true);
        Vec3 forward = horizontalLook(player);
        Vec3 step = forward.m_82490_(0.24);
        AABB stepBox = player.m_20191_().m_82383_(step);
        if (!level.m_45756_(player, stepBox)) {
            boolean crossed = false;
            for (double skip = 0.90; skip <= 1.35; skip += 0.15) {
                Vec3 offset = forward.m_82490_(skip);
                AABB exitBox = player.m_20191_().m_82383_(offset);
                if (level.m_45756_(player, exitBox)) {
                    Vec3 exit = player.m_20182_().m_82549_(offset);
                    player.m_6021_(exit.f_82479_, exit.f_82480_, exit.f_82481_);
                    crossed = true;
                    break;
                }
            }
            if (!crossed) player.m_20256_(Vec3.f_82478_);
        } else {
            player.m_6478_(MoverType.SELF, step);
        }
        player.m_20256_(Vec3.f_82478_);
        player.f_19812_ = true;
        // Particles are drawn only on even tick counts, halving their rate.
        if ((ticks & 1) == 0) {
            level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_()),
                    player.m_20185_(), player.m_20186_() + 0.12, player.m_20189_(), 10, 0.65, 0.12, 0.65, 0.10);
            level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, Blocks.f_50112_.m_49966_()),
                    player.m_20185_(), player.m_20186_() + 0.18, player.m_20189_(), 3, 0.45, 0.10, 0.45, 0.04);
        }
        player.getPersistentData().m_128405_(ROSE_BURROW_TICKS, ticks - 1);
        // On the final tick the stored target is looked up by UUID. It must still be alive and
        // within 12 blocks for the ambush to strike.
        if (ticks == 1) {
            LivingEntity target = null;
            if (player.getPersistentData().m_128403_(ROSE_BURROW_TARGET)) {
                net.minecraft.world.entity.Entity entity = level.m_8791_(
                        player.getPersistentData().m_128342_(ROSE_BURROW_TARGET));
                if (entity instanceof LivingEntity living && living.m_6084_()) {
                    target = living;
                }
            }
            // The burrow state is cleared before the ambush, so the strike and exit happen with
            // the burrow flags already restored.
            clearBurrow(player);
            if (target != null && target.m_20270_(player) <= 12.0) {
                Vec3 away = player.m_20182_().m_82546_(target.m_20182_());
                away = new Vec3(away.f_82479_, 0.0, away.f_82481_);
                // If the player ends right on top of the target, the exit is placed behind the
                // target's facing instead.
                if (away.m_82556_() < 0.01) away = horizontalLook(target).m_82490_(-1.0);
                Vec3 desired = target.m_20182_().m_82549_(away.m_82541_().m_82490_(1.8));
                BlockPos ground = findGround(level, desired, player.m_20183_());
                Vec3 exit = Vec3.m_82539_(ground);
                AABB moved = player.m_20191_().m_82383_(exit.m_82546_(player.m_20182_()));
                // The player is moved only when the exit box is free. Otherwise the player
                // surfaces where the burrow ended, but the hit still lands.
                if (level.m_45756_(player, moved)) {
                    player.m_6021_(exit.f_82479_, exit.f_82480_, exit.f_82481_);
                }
                GauntletAttackTracker.AttackRecord attack = GauntletAttackTracker.beginSpecial(player,
                        GauntletAttackTracker.BURIED_AMBUSH, 0);
                // The heaviest single gauntlet hit: 16 damage and 30 poise, with hit-react.
                specialHurt(player, target, 16.0F, 30.0F, true, attack,
                        1.28F);
                target.m_5997_(0.0, target instanceof TubaGaorenEntity ? 0.35 : 1.0, 0.0);
            }
            // Surfacing effects and the advancement happen even when no target was struck.
            Vec3 center = player.m_20182_();
            level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), center.f_82479_, center.f_82480_ + 0.04, center.f_82481_,
                    0, 3.2, 0.82, 0.0, 1.0);
            level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_()),
                    center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 38, 1.6, 1.8, 1.6, 0.20);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_144206_, SoundSource.PLAYERS, 1.2F, 0.52F);
            ModAdvancements.award(player, "buried_ambush");
        }
    }

    /**
     * Removes the burrow keys and resets f_19794_. The m_6842_ flag is set from whether the player
     * has the effect, rather than forced off.
     */
    private static void clearBurrow(ServerPlayer player) {
        player.getPersistentData().m_128473_(ROSE_BURROW_TICKS);
        player.getPersistentData().m_128473_(ROSE_BURROW_TARGET);
        player.f_19794_ = false;
        player.m_6842_(player.m_21023_(MobEffects.f_19609_));
    }

    /**
     * Every 10 ticks, targets within 5 blocks horizontally of the saved centre take 2.5 damage and
     * a status effect. Over 40 ticks that gives four pulses, at 40, 30, 20 and 10.
     */
    private static void tickRoseField(ServerPlayer player, int ticks) {
        ServerLevel level = player.m_284548_();
        Vec3 center = new Vec3(player.getPersistentData().m_128459_(ROSE_FIELD_X),
                player.getPersistentData().m_128459_(ROSE_FIELD_Y),
                player.getPersistentData().m_128459_(ROSE_FIELD_Z));
        // The counter is decremented before the checks, which use the value passed in.
        player.getPersistentData().m_128405_(ROSE_FIELD_TICKS, ticks - 1);
        if ((ticks & 1) == 0) {
            level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, Blocks.f_50112_.m_49966_()),
                    center.f_82479_, center.f_82480_ + 0.18, center.f_82481_, 6, 4.3, 0.18, 4.3, 0.025);
        }
        if (ticks % 10 == 0) {
            AABB box = new AABB(center, center).m_82377_(5.0, 2.5, 5.0);
            for (LivingEntity target : level.m_6443_(LivingEntity.class, box,
                    e -> e.m_6084_() && e != player && !player.m_7307_(e))) {
                if (target.m_20182_().m_82546_(center).m_165924_() > 5.0) continue;
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 24, 1));
                // Uses the short specialHurt overload: no poise and no punch feedback.
                specialHurt(player, target, 2.5F, 0.0F, false);
            }
        }
        // On the last tick all four field keys are removed, so no stale centre remains.
        if (ticks == 1) {
            player.getPersistentData().m_128473_(ROSE_FIELD_TICKS);
            player.getPersistentData().m_128473_(ROSE_FIELD_X);
            player.getPersistentData().m_128473_(ROSE_FIELD_Y);
            player.getPersistentData().m_128473_(ROSE_FIELD_Z);
        }
    }

    /**
     * Candidates must be alive, non-allied, within range and in line of sight, and the direction
     * to their box centre needs a dot with the look of at least minimumDot. The lowest score wins:
     * 0.06 per squared block minus 10 times the dot, so aim outweighs nearness.
     */
    private static LivingEntity findGauntletTarget(ServerPlayer player, double range, double minimumDot) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        // The search box is the player's box stretched along the look by range and padded 2.5 on
        // every side.
        AABB box = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(2.5);
        return player.m_284548_().m_6443_(LivingEntity.class, box,
                        e -> e.m_6084_() && e != player && !player.m_7307_(e)
                                && player.m_142582_(e) && player.m_20270_(e) <= range)
                .stream().filter(e -> {
                    Vec3 to = e.m_20191_().m_82399_().m_82546_(eye).m_82541_();
                    return to.m_82526_(look) >= minimumDot;
                })
                .min(Comparator.comparingDouble(e -> {
                    Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
                    return player.m_20280_(e) * 0.06 - to.m_82541_().m_82526_(look) * 10.0;
                }))
                .orElse(null);
    }

    /**
     * Two particle points per block moved, at least 2 steps, endpoints included. Example: a
     * 4.5-block dash gives 9 steps and 10 points.
     */
    private static void emitDashTrail(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        int steps = Math.max(2, Mth.m_14165_(delta.m_82553_() * 2.0));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = start.m_82549_(delta.m_82490_(i / (double) steps));
            level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_()),
                    point.f_82479_, point.f_82480_ + 0.45, point.f_82481_, 3, 0.22, 0.32, 0.22, 0.05);
            level.m_8767_(new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, Blocks.f_50112_.m_49966_()),
                    point.f_82479_, point.f_82480_ + 0.65, point.f_82481_, 1, 0.12, 0.20, 0.12, 0.02);
        }
    }

    /**
     * Overload with no attack record, so no punch feedback is drawn.
     */
    private static void roseDamageArea(ServerPlayer player, Vec3 center, double radius, float damage,
                                       double lift, LivingEntity excluded, float poiseDamage, boolean hitReact) {
        roseDamageArea(player, center, radius, damage, lift, excluded, poiseDamage, hitReact, null, 0.0F);
    }

    /**
     * Uses the same damage falloff as damageArea, plus a separate poise falloff of 1.10 - d/r
     * clamped to 0.35 to 1, with both routed through specialHurt. Example: r = 5 and d = 3 give a
     * damage factor of 0.55 and a poise factor of 0.5.
     */
    private static void roseDamageArea(ServerPlayer player, Vec3 center, double radius, float damage,
                                       double lift, LivingEntity excluded, float poiseDamage, boolean hitReact,
                                       GauntletAttackTracker.AttackRecord attack, float feedbackStrength) {
        ServerLevel level = player.m_284548_();
        // Box height is at least 2, or 0.75 of the radius when that is larger.
        AABB box = new AABB(center, center).m_82377_(radius, Math.max(2.0, radius * 0.75), radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && e != player && e != excluded && !player.m_7307_(e))) {
            Vec3 delta = target.m_20182_().m_82546_(center);
            double horizontal = Math.max(0.2, delta.m_165924_());
            if (horizontal > radius) continue;
            float scale = (float) Mth.m_14008_(1.15 - horizontal / radius, 0.45, 1.0);
            float scaled = damage * scale;
            float scaledPoise = poiseDamage * (float) Mth.m_14008_(1.10 - horizontal / radius, 0.35, 1.0);
            specialHurt(player, target, scaled, scaledPoise, hitReact, attack,
                    feedbackStrength <= 0.0F ? 0.0F : feedbackStrength * scale);
            target.m_5997_(delta.f_82479_ / horizontal * 0.48, lift, delta.f_82481_ / horizontal * 0.48);
        }
    }

    /**
     * Overload without an attack record or feedback.
     */
    private static boolean specialHurt(ServerPlayer player, LivingEntity target, float damage,
                                       float poiseDamage, boolean hitReact) {
        return specialHurt(player, target, damage, poiseDamage, hitReact, null, 0.0F);
    }

    /**
     * Deals player-sourced damage with ROSE_SPECIAL_DAMAGE set, so livingHurt skips its light-hit
     * path. The finally block clears the flag even if damage throws. Poise goes only to
     * TubaGaorenEntity after a successful hit, and punch feedback only when a record and positive
     * strength are given.
     */
    private static boolean specialHurt(ServerPlayer player, LivingEntity target, float damage,
                                       float poiseDamage, boolean hitReact,
                                       GauntletAttackTracker.AttackRecord attack, float feedbackStrength) {
        player.getPersistentData().m_128379_(ROSE_SPECIAL_DAMAGE, true);
        try {
            // Zeroed so back-to-back special hits on one target all apply.
            target.f_19802_ = 0;
            boolean hurt = target.m_6469_(player.m_284548_().m_269111_().m_269075_(player), damage);
            if (hurt && target instanceof TubaGaorenEntity boss && poiseDamage > 0.0F) {
                boss.applyGauntletImpact(player, poiseDamage, hitReact);
            }
            if (hurt && attack != null && feedbackStrength > 0.0F) {
                player.m_284548_().m_5594_(null, target.m_20183_(), SoundEvents.f_12470_, SoundSource.PLAYERS,
                        0.52F + Math.min(0.34F, feedbackStrength * 0.18F),
                        0.54F + Math.min(0.28F, feedbackStrength * 0.12F));
                Vec3 contact = gauntletContactPoint(player, target, attack.right());
                emitPunchContact(player.m_284548_(), player, target, attack, contact,
                        Math.max(1, attack.combo()), true);
                GauntletAttackTracker.hit(player, target, attack, feedbackStrength, contact);
            }
            return hurt;
        } finally {
            player.getPersistentData().m_128473_(ROSE_SPECIAL_DAMAGE);
        }
    }

    /**
     * Lowers a persistent int by one and removes the key on its last tick, so an expired counter
     * reads as 0 with no tag left behind. Zero or missing keys are left alone.
     */
    private static void decrement(ServerPlayer player, String key) {
        int value = player.getPersistentData().m_128451_(key);
        if (value <= 0) {
            return;
        }
        if (value == 1) {
            player.getPersistentData().m_128473_(key);
        } else {
            player.getPersistentData().m_128405_(key, value - 1);
        }
    }

    /**
     * Gated by the world data and by at least one player in the level, then by a 12% roll. For
     * each player it wants a village within 192 blocks (36864 is 192 squared), then a spot 42 to
     * 66 blocks from its centre. The first success spawns the entity and announces it, and no
     * later player is tried.
     */
    private static void trySpawnUniqueBoss(MinecraftServer server) {
        ServerLevel level = server.m_129783_();
        TubaWorldData data = TubaWorldData.get(level);
        if (!data.canNaturalSpawn(level.m_46467_()) || level.m_6907_().isEmpty()) {
            return;
        }
        if (level.m_213780_().m_188501_() > NATURAL_SPAWN_CHANCE) {
            return;
        }
        for (ServerPlayer player : level.m_6907_()) {
            // The search radius of 8 is passed to the structure lookup as is.
            BlockPos village = level.m_215011_(StructureTags.f_215889_, player.m_20183_(), 8, false);
            if (village == null || village.m_123331_(player.m_20183_()) > 36864.0) {
                continue;
            }
            BlockPos spawnPos = findBossSpawnNearVillage(level, village, player);
            if (spawnPos == null) {
                continue;
            }
            TubaGaorenEntity boss = ModEntities.TUBA_GAOREN.get().m_20615_(level);
            if (boss == null) {
                continue;
            }
            boss.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                    player.m_217043_().m_188501_() * 360.0F, 0.0F);
            boss.m_21530_();
            // Placement is checked before claiming, so a blocked spot does not use up the claim.
            if (!level.m_45786_(boss)) {
                continue;
            }
            if (!data.tryClaim(boss.m_20148_(), spawnPos)) {
                continue;
            }
            // If adding fails after the claim, the claim is released so a later check can try
            // again.
            if (!level.m_7967_(boss)) {
                data.releaseFailedClaim(boss.m_20148_());
                continue;
            }
            level.m_5594_(null, spawnPos, SoundEvents.f_12363_, SoundSource.HOSTILE, 4.0F, 0.55F);
            for (ServerPlayer nearby : level.m_6907_()) {
                // Players within 256 blocks of the spawn get a chat message with its x and z.
                if (nearby.m_20183_().m_123331_(spawnPos) <= 256 * 256) {
                    nearby.m_5661_(Component.m_237110_("message.tubagaoren.unique_spawn",
                            spawnPos.m_123341_(), spawnPos.m_123343_()), false);
                }
            }
            return;
        }
    }

    /**
     * Up to 96 random tries in a ring 42 to 66 blocks from the village centre, each at the
     * heightmap surface. A try is accepted when m_6857_().m_61937_ accepts it and the 3×3 area is
     * clear. Returns null after 96 misses.
     */
    private static BlockPos findBossSpawnNearVillage(ServerLevel level, BlockPos villageCenter, ServerPlayer searchPlayer) {
        for (int attempt = 0; attempt < 96; attempt++) {
            double angle = searchPlayer.m_217043_().m_188500_() * Math.PI * 2.0;
            double distance = 42.0 + searchPlayer.m_217043_().m_188500_() * 24.0;
            int x = Mth.m_14107_(villageCenter.m_123341_() + Math.cos(angle) * distance);
            int z = Mth.m_14107_(villageCenter.m_123343_() + Math.sin(angle) * distance);
            BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, villageCenter.m_123342_(), z));
            if (level.m_6857_().m_61937_(surface) && isBossSpawnAreaClear(level, surface)) {
                return surface;
            }
        }
        return null;
    }

    /**
     * All nine columns around center need a floor with a sturdy top face and no fluid at feet
     * level. Any single failure rejects the spot.
     */
    private static boolean isBossSpawnAreaClear(ServerLevel level, BlockPos center) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos floor = center.m_7918_(dx, -1, dz);
                BlockPos feet = center.m_7918_(dx, 0, dz);
                if (!level.m_8055_(floor).m_60783_(level, floor, net.minecraft.core.Direction.UP)
                        || !level.m_6425_(feet).m_76178_()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Private constructor: the class is used only through its static members.
     */
    private ForgeGameplayEvents() {
    }
}
