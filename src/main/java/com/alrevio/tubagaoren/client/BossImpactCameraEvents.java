/*
 * Drives client-side camera shake from nearby boss attacks. On each end-of-tick pass it reads
 * every TubaGaorenEntity and TiejiuEntity in range and compares its attack state and tick with the
 * record kept for that entity id. For newly reached ticks it looks up an Impact, and for
 * TubaGaoren it also looks one up for the state just left. applyImpact scales each impact by
 * distance and merges it into one shared shake (strength, remaining ticks, seed). clientTick
 * decays that shake each tick, and cameraAngles turns it into pitch, yaw and roll offsets every
 * frame.
 */
package com.alrevio.tubagaoren.client;

import com.alrevio.tubagaoren.entity.TiejiuEntity;
import com.alrevio.tubagaoren.entity.TubaGaorenEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tubagaoren", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BossImpactCameraEvents {
    /**
     * Last recorded state and tick per entity id, so an impact fires once when its tick is first
     * reached rather than on every pass the boss stays on that tick.
     */
    private static final Map<Integer, SeenAttack> SEEN = new HashMap<>();
    private static final Map<Integer, SeenTiejiuAttack> TIEJIU_SEEN = new HashMap<>();
    /**
     * The shared shake: peak offset scale, ticks left, and the seed of the latest impact, which
     * only shifts the sine phase in cameraAngles.
     */
    private static float shakeStrength;
    private static int shakeTicks;
    private static long shakeSeed;

    private BossImpactCameraEvents() {
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Runs only in the END phase, so decay and detection happen once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // If the player or f_91073_ is null, or m_91104_() is true, all tracking and shake are
        // reset, so a later pass starts from first sightings instead of comparing against stale
        // ticks.
        if (player == null || minecraft.f_91073_ == null || minecraft.m_91104_()) {
            SEEN.clear();
            TIEJIU_SEEN.clear();
            shakeStrength = 0.0F;
            shakeTicks = 0;
            return;
        }
        // Strength drops by 16% per tick while ticks remain, e.g. 1.95 falls to about 0.82 after
        // five ticks (0.84^5 ≈ 0.42); once ticks reach zero the strength is zeroed outright.
        if (shakeTicks > 0) {
            shakeTicks--;
            shakeStrength *= 0.84F;
        } else {
            shakeStrength = 0.0F;
        }

        for (TubaGaorenEntity boss : minecraft.f_91073_.m_45976_(TubaGaorenEntity.class, player.m_20191_().m_82400_(52.0))) {
            TubaGaorenEntity.AttackState state = boss.getAttackState();
            int tick = boss.getAttackTick();
            // put stores this tick's snapshot and returns the prior one, which is null the first
            // time this entity id is seen.
            SeenAttack previous = SEEN.put(boss.m_19879_(), new SeenAttack(state, tick));
            double distance = Math.sqrt(player.m_20280_(boss));
            // On a state change, the state just left may give a transition impact. The new state's
            // own table is checked only if it arrived at tick 0 or 1, so tick-0 entries like LEAP
            // or ROSE_BREAK still fire; later ticks of the new state are handled on following
            // passes.
            if (previous != null && previous.state != state) {
                Impact transition = transitionImpact(previous.state, state);
                // The seed multipliers differ from the tick-impact ones, e.g. entity id 5 at tick
                // 0 gives seed 215 here and 155 for a tick impact.
                applyImpact(transition, distance, boss.m_19879_() * 43L + tick * 19L);
                if (tick <= 1) {
                    applyImpact(impactAt(state, tick), distance, boss.m_19879_() * 31L + tick * 17L);
                }
                continue;
            }
            // When the state is unchanged and the tick has not advanced (a repeat, or a restart of
            // the same attack), the pass is skipped so no tick impact fires twice.
            if (previous != null && tick <= previous.tick) {
                continue;
            }
            applyImpact(impactAt(state, tick), distance, boss.m_19879_() * 31L + tick * 17L);
        }
        // Drops ids that m_6815_ no longer resolves, so the map does not keep entries for bosses
        // that are gone.
        SEEN.keySet().removeIf(id -> minecraft.f_91073_.m_6815_(id) == null);

        for (TiejiuEntity boss : minecraft.f_91073_.m_45976_(TiejiuEntity.class, player.m_20191_().m_82400_(72.0))) {
            TiejiuEntity.AttackState state = boss.getAttackState();
            int tick = boss.getAttackTick();
            SeenTiejiuAttack previous = TIEJIU_SEEN.put(boss.m_19879_(), new SeenTiejiuAttack(state, tick));
            // Tiejiu has no transition impacts. A pass is skipped only when the state is unchanged
            // and the tick has not advanced, so a state change checks the new state's table at
            // whatever tick it arrived on.
            if (previous != null && tick <= previous.tick && previous.state == state) {
                continue;
            }
            double distance = Math.sqrt(player.m_20280_(boss));
            applyImpact(tiejiuImpactAt(state, tick), distance, boss.m_19879_() * 71L + tick * 29L);
        }
        TIEJIU_SEEN.keySet().removeIf(id -> minecraft.f_91073_.m_6815_(id) == null);
    }

    @SubscribeEvent
    public static void cameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // Adds nothing when no shake ticks remain or the strength is negligible.
        if (shakeTicks <= 0 || shakeStrength <= 0.001F) {
            return;
        }
        // Time is m_46467_ plus the partial tick, so the phase moves smoothly between ticks; with
        // no f_91073_ only the partial tick is used.
        double time = (Minecraft.m_91087_().f_91073_ == null ? 0.0 : Minecraft.m_91087_().f_91073_.m_46467_()) + event.getPartialTick();
        double phase = time * 7.6 + shakeSeed * 0.013;
        // The envelope is shakeTicks / 9 passed to m_14036_ with 0.18 and 1.0, so the final ticks
        // of a shake fade out; at 12 ticks the ratio is 1.33, at 3 ticks 0.33.
        float envelope = Mth.m_14036_(shakeTicks / 9.0F, 0.18F, 1.0F);
        float amount = shakeStrength * envelope;
        // Three sines at different frequencies and offsets keep the axes out of step; pitch moves
        // most (0.82), then yaw (0.58), then roll (0.34).
        event.setPitch(event.getPitch() + (float) Math.sin(phase * 1.73) * amount * 0.82F);
        event.setYaw(event.getYaw() + (float) Math.sin(phase * 1.19 + 1.7) * amount * 0.58F);
        event.setRoll(event.getRoll() + (float) Math.sin(phase * 1.41 + 0.4) * amount * 0.34F);
    }

    /**
     * A null impact means nothing shakes at this tick and is ignored.
     */
    private static void applyImpact(Impact impact, double distance, long seed) {
        if (impact == null) {
            return;
        }
        // Linear falloff 1 - distance / radius, passed to m_14036_ with 0 and 1. For example, 21
        // blocks from a 42-radius impact gives 0.5, so strength 1.95 applies as 0.975. Once
        // distance reaches the radius the raw value is at most zero and the check below drops it.
        float falloff = Mth.m_14036_(1.0F - (float) distance / impact.radius, 0.0F, 1.0F);
        if (falloff <= 0.0F) {
            return;
        }
        addShake(impact.strength * falloff, impact.duration, seed);
    }

    /**
     * Strength and duration are merged separately by max, so a weak long impact can extend a
     * strong short one. The seed always takes the latest caller's value.
     */
    private static void addShake(float strength, int duration, long seed) {
        shakeStrength = Math.max(shakeStrength, strength);
        shakeTicks = Math.max(shakeTicks, duration);
        shakeSeed = seed;
    }

    /**
     * Impact keyed on the state being left: landing out of LEAP, POUNCE or RUSH_CHAIN into any
     * other state. Entering a state gives nothing here, and clientTick calls this only when the
     * state has changed.
     */
    private static Impact transitionImpact(TubaGaorenEntity.AttackState previous, TubaGaorenEntity.AttackState current) {
        if (previous == TubaGaorenEntity.AttackState.LEAP) {
            return new Impact(1.95F, 12, 42.0F);
        }
        if (previous == TubaGaorenEntity.AttackState.POUNCE) {
            return new Impact(1.30F, 9, 30.0F);
        }
        if (previous == TubaGaorenEntity.AttackState.RUSH_CHAIN && current != previous) {
            return new Impact(1.05F, 8, 28.0F);
        }
        return null;
    }

    /**
     * Per-state table of the attack ticks that shake, each giving strength, duration in ticks and
     * radius; null means no shake at that tick. Some entries ramp with the tick:
     * ROSE_TOWER_JUDGEMENT gives 0.90, 1.12 and 1.34 at ticks 48, 58 and 68, and ELEGANT_TRANSFORM
     * gives about 1.19, 1.39 and 1.58 at ticks 12, 28 and 44.
     */
    private static Impact impactAt(TubaGaorenEntity.AttackState state, int tick) {
        return switch (state) {
            case STOMP -> tick == 13 ? new Impact(1.95F, 12, 36.0F) : null;
            case OPENING -> tick == 29 ? new Impact(1.20F, 8, 30.0F) : null;
            case LEAP -> tick == 0 ? new Impact(0.45F, 5, 20.0F) : null;
            case ROAR -> tick == 34 ? new Impact(0.82F, 8, 28.0F) : null;
            case POUNCE -> tick == 12 ? new Impact(0.82F, 6, 24.0F)
                : tick == 36 ? new Impact(1.28F, 9, 30.0F) : null;
            case RUSH_CHAIN -> tick == 10 || tick == 26 || tick == 42 ? new Impact(0.78F, 6, 25.0F) : null;
            case AXIS_RUSH -> tick == 10 || tick == 17 || tick == 24 || tick == 31 || tick == 38 ? new Impact(0.88F, 6, 23.0F) : null;
            case MOUNTAIN_BREAKER -> tick == 42 ? new Impact(2.35F, 15, 46.0F)
                : tick == 58 ? new Impact(1.15F, 9, 34.0F) : null;
            case ROSE_BLOOM -> tick == 28 || tick == 44 ? new Impact(1.10F, 8, 32.0F) : null;
            case ROSE_BREAK -> tick == 0 ? new Impact(0.86F, 7, 24.0F) : null;
            case ROSE_TOWER_JUDGEMENT -> tick == 48 || tick == 58 || tick == 68 ? new Impact(0.90F + (tick - 48) * 0.022F, 7, 42.0F)
                : tick == 84 ? new Impact(2.45F, 16, 56.0F)
                : tick == 96 ? new Impact(1.75F, 13, 52.0F) : null;
            case ELEGANT_TRANSFORM -> tick == 12 || tick == 28 || tick == 44 ? new Impact(1.05F + tick * 0.012F, 8, 34.0F)
                : tick == 72 ? new Impact(1.45F, 12, 42.0F)
                : tick == 88 ? new Impact(1.85F, 14, 48.0F) : null;
            case ELBOW -> tick == 9 ? new Impact(1.05F, 7, 22.0F) : null;
            // FRENZY shakes on every fourth tick (0, 4, 8, ...), each shake short and light so
            // they chain together.
            case FRENZY -> tick % 4 == 0 ? new Impact(0.46F, 4, 18.0F) : null;
            case COMMAND_THORN -> tick == 16 || tick == 23 || tick == 30 || tick == 37 || tick == 44 ? new Impact(0.40F, 4, 26.0F) : null;
            case PETAL_CLEAVE -> tick == 16 || tick == 29 || tick == 42 ? new Impact(0.50F, 5, 30.0F) : null;
            case TOWER_HALO -> tick == 18 || tick == 36 ? new Impact(tick == 36 ? 0.84F : 0.56F, 6, 34.0F) : null;
            case SILENT_FLASH -> tick == 9 || tick == 21 || tick == 33 ? new Impact(0.78F, 5, 28.0F) : null;
            case STAGGER -> tick == 0 ? new Impact(1.10F, 9, 23.0F) : tick == 18 ? new Impact(0.72F, 6, 20.0F) : null;
            case HIT_REACT -> tick == 0 ? new Impact(0.44F, 4, 20.0F) : null;
            default -> null;
        };
    }

    /**
     * The same scheme for Tiejiu, mostly with larger radii; the strongest entry is CALAMITY's tick
     * 128, at 3.45 for 22 ticks out to 84 blocks.
     */
    private static Impact tiejiuImpactAt(TiejiuEntity.AttackState state, int tick) {
        return switch (state) {
            case OPENING -> tick == 34 ? new Impact(1.45F, 10, 40.0F)
                : tick == 40 ? new Impact(0.52F, 5, 36.0F)
                : tick == 28 ? new Impact(0.34F, 4, 28.0F) : null;
            case EARTH_PALM -> tick == 24 ? new Impact(1.38F, 9, 38.0F)
                : tick == 20 ? new Impact(0.78F, 6, 31.0F)
                : tick == 15 ? new Impact(0.38F, 4, 24.0F) : null;
            case FAULT_DASH -> tick == 26 ? new Impact(1.65F, 11, 42.0F)
                : tick == 11 ? new Impact(0.55F, 5, 24.0F) : null;
            case MOUNTAIN_THROW -> tick == 29 ? new Impact(1.55F, 10, 44.0F) : null;
            case GRAVITY_SEAL -> tick == 54 ? new Impact(2.05F, 14, 52.0F) : null;
            case MERIDIAN_COMBO -> tick == 10 || tick == 17 || tick == 25 || tick == 34 || tick == 44 ? new Impact(0.62F + tick * 0.007F, 5, 30.0F)
                : tick == 55 ? new Impact(1.65F, 11, 44.0F) : null;
            case COUNTER_BREAK -> tick == 12 ? new Impact(1.35F, 9, 34.0F) : null;
            case TRANSFORM -> tick == 18 || tick == 40 || tick == 62 ? new Impact(1.18F + tick * 0.012F, 9, 48.0F)
                : tick == 72 ? new Impact(2.35F, 17, 64.0F)
                : tick == 104 ? new Impact(1.82F, 13, 58.0F) : null;
            case VOID_STEP -> tick == 8 || tick == 18 || tick == 29 || tick == 41 || tick == 54 ? new Impact(0.72F + tick * 0.004F, 5, 34.0F)
                : tick == 63 ? new Impact(1.20F, 8, 42.0F) : null;
            case STAR_SOIL_LANCE -> tick == 31 ? new Impact(1.28F, 9, 48.0F)
                : tick == 40 || tick == 49 ? new Impact(0.92F, 6, 44.0F) : null;
            // Pulses at ticks 14, 20, ..., 68, ten in all (70 is not on the 6-tick step), then a
            // heavier hit at tick 74.
            case ORBITAL_SCRIPTURE -> tick >= 14 && tick <= 70 && (tick - 14) % 6 == 0 ? new Impact(0.38F, 3, 34.0F)
                : tick == 74 ? new Impact(1.18F, 8, 44.0F) : null;
            case DOMAIN_CRUSH -> tick == 60 ? new Impact(2.62F, 18, 68.0F)
                : tick == 68 ? new Impact(1.05F, 8, 58.0F) : null;
            case ASCENSION_COMBO -> tick == 8 || tick == 17 || tick == 27 || tick == 38 || tick == 50 ? new Impact(0.70F + tick * 0.005F, 5, 36.0F)
                : tick == 65 ? new Impact(2.35F, 15, 58.0F) : null;
            // Three light pulses (0.392, 0.464 and 0.536 at ticks 24, 48 and 72), then three
            // rising hits (1.25, 1.538 and 1.826 at ticks 78, 94 and 110), then the peak at 128
            // and an aftershock at 138.
            case CALAMITY -> tick == 24 || tick == 48 || tick == 72 ? new Impact(0.32F + tick * 0.003F, 4, 54.0F)
                : tick == 78 || tick == 94 || tick == 110 ? new Impact(1.25F + (tick - 78) * 0.018F, 9, 64.0F)
                : tick == 128 ? new Impact(3.45F, 22, 84.0F)
                : tick == 138 ? new Impact(1.25F, 10, 68.0F) : null;
            default -> null;
        };
    }

    /**
     * Snapshot of one boss's attack state and tick from the previous pass.
     */
    private record SeenAttack(TubaGaorenEntity.AttackState state, int tick) {
    }

    private record SeenTiejiuAttack(TiejiuEntity.AttackState state, int tick) {
    }

    /**
     * strength is the peak offset scale before falloff, duration the number of shake ticks, and
     * radius the distance at which falloff reaches zero.
     */
    private record Impact(float strength, int duration, float radius) {
    }
}
