/*
 * Draws the visual effects of two boss entity types, TubaGaorenEntity and TiejiuEntity, as
 * particle emissions from server-side static methods. Each method takes a ServerLevel plus an
 * entity, position or vector and places points in rings, helices, lines, fans or bursts, computed
 * with sin and cos around an anchor. The class keeps no fields, so patterns animate only through
 * the tick, phase, stage, wave or progress numbers that callers pass on each call. groundRing,
 * sendDirected and groundCrackLine are shared helpers, and some effects call other effects, such
 * as roseTowerGather calling commandThornTelegraph and roseTowerSigil calling roseRingTelegraph.
 */
package com.alrevio.tubagaoren.particle;

import com.alrevio.tubagaoren.entity.TiejiuEntity;
import com.alrevio.tubagaoren.entity.TubaGaorenEntity;
import com.alrevio.tubagaoren.registry.ModParticles;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side particle effects for the boss encounters.
 */
public final class EarthEffectEmitter {
    /**
     * Places six points on an orbit that turns 0.18 rad per tick around the boss. The radius
     * wobbles between 3.65 and 4.35 through the sin term. Each point gets custom smoke plus a
     * BlockParticleOption burst.
     */
    public static void defenseOrbit(ServerLevel level, TubaGaorenEntity boss, int tickCount) {
        double phase = tickCount * 0.18D;
        for (int index = 0; index < 6; index++) {
            // Multiplying index by 6.2831855F / 6 spaces the points a sixth of a turn apart. For
            // example, at tickCount 10 the phase is 1.8, so point 0 sits at 1.8 rad and point 1 at
            // about 2.85 rad.
            double orbitAngle = phase + index * 6.2831855F / 6.0D;
            double radius = 4.0D + Math.sin(phase * 0.7D + index) * 0.35D;
            double x = boss.m_20185_() + Math.cos(orbitAngle) * radius;
            // index % 3 stacks the six points in pairs on three tiers, 2.0, 3.7 and 5.4 above the
            // boss, and each point bobs by up to 0.35.
            double y = boss.m_20186_() + 2.0D + (index % 3) * 1.7D + Math.sin(phase + index) * 0.35D;
            double z = boss.m_20189_() + Math.sin(orbitAngle) * radius;
            level.m_8767_(ModParticles.EARTH_SMOKE.get(), x, y, z, 2, 0.18D, 0.22D, 0.18D, 0.015D);
            // The block state alternates with index parity, so neighbouring points never share the
            // same block debris.
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, index % 2 == 0
                            ? Blocks.f_50652_.m_49966_()
                            : Blocks.f_50493_.m_49966_()), x, y, z, 2,
                    0.10D, 0.10D, 0.10D, 0.02D);
        }
        // The ring fires only on ticks 0, 9, 18 and so on. Its radius of 4.8 sits just outside the
        // widest point of the orbit.
        if (tickCount % 9 == 0) {
            groundRing(level, boss.m_20182_(), 4.8F, 0.55F);
        }
    }

    /** If no source is known, the marker sits five blocks above the boss. */
    public static void defenseHit(ServerLevel level, TubaGaorenEntity boss, Vec3 source) {
        Vec3 contact;
        if (source == null) {
            contact = boss.m_20182_().m_82520_(0.0D, 5.0D, 0.0D);
        } else {
            // With a source, the marker sits 2.8 blocks from the bounding-box center along the
            // line toward the source. For example, a source 10 blocks east of center puts it 2.8
            // east of center.
            Vec3 center = boss.m_20191_().m_82399_();
            contact = center.m_82549_(source.m_82546_(center).m_82541_().m_82490_(2.8D));
        }
        // The shockwave uses count 1 rather than the count-0 ring form, so its zero offsets mean
        // no spread around the contact point.
        level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), contact.f_82479_, contact.f_82480_, contact.f_82481_,
                1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), contact.f_82479_, contact.f_82480_, contact.f_82481_,
                10, 0.45D, 0.45D, 0.45D, 0.08D);
    }

    /**
     * Builds a widening cone ahead of the boss from 14 cross-sections spaced 2 blocks apart, 2 to
     * 28 blocks from the mouth. Each section's radius is 0.28 + distance * 0.105, which gives 0.49
     * at depth 1 and 3.22 at depth 14.
     */
    public static void earthenRoar(ServerLevel level, TubaGaorenEntity boss, int tickCount) {
        Vec3 forward = boss.horizontalLook();
        // side is perpendicular to forward in the horizontal plane, because swapping the two
        // horizontal components and negating one makes their dot product zero.
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        // mouth is 7.35 blocks above the boss position and 2 blocks along forward. Every
        // cross-section is measured from this point.
        Vec3 mouth = boss.m_20182_().m_82520_(0.0D, 7.35D, 0.0D).m_82549_(forward.m_82490_(2.0D));
        // intensity swings between 0.3 and 1.0, crossing 0.65 at tickCount 24. It scales only the
        // speed of each depth's block burst.
        double intensity = 0.65D + 0.35D * Math.sin((tickCount - 24) * 0.62D);
        for (int depth = 1; depth <= 14; depth++) {
            double distance = depth * 2.0D;
            double radius = 0.28D + distance * 0.105D;
            Vec3 cross = mouth.m_82549_(forward.m_82490_(distance));
            for (int spoke = 0; spoke < 4; spoke++) {
                // The four spokes are a quarter turn apart. The tickCount term spins them, and
                // depth * 0.47 twists each deeper section further, which gives a helix.
                double angle = spoke * 1.5707964F + tickCount * 0.31D + depth * 0.47D;
                // radial lies in the plane of side and vertical. Its vertical part is squashed to
                // 65%, so each cross-section is an ellipse rather than a circle.
                Vec3 radial = side.m_82490_(Math.cos(angle) * radius)
                        .m_82520_(0.0D, Math.sin(angle) * radius * 0.65D, 0.0D);
                Vec3 point = cross.m_82549_(radial);
                // The dust moves along forward, and its speed grows with distance: 0.232 at depth
                // 1 and 0.388 at depth 14.
                sendDirected(level, ModParticles.GROUND_DUST.get(), point,
                        forward.m_82490_(0.22D + distance * 0.006D));
                // The sum of depth, spoke and tick selects about a third of the points for debris.
                // The sum shifts by one each tick, so the chosen points move along the cone.
                if ((depth + spoke + tickCount) % 3 == 0) {
                    sendDirected(level, ModParticles.EARTH_DEBRIS.get(), point,
                            forward.m_82490_(0.35D).m_82549_(radial.m_82541_().m_82490_(0.05D)));
                }
            }
            // The block state is chosen by depth. Multiples of 3 take the first state, other even
            // depths the second, and the rest the third. For example, depth 6 gives the first,
            // depth 4 the second and depth 5 the third.
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            depth % 3 == 0 ? Blocks.f_50440_.m_49966_()
                                    : depth % 2 == 0 ? Blocks.f_50069_.m_49966_()
                                    : Blocks.f_50493_.m_49966_()),
                    cross.f_82479_, cross.f_82480_, cross.f_82481_, 2, radius * 0.25D, radius * 0.18D, radius * 0.25D,
                    0.12D * intensity);
        }
        // A single smoke puff at the mouth, emitted once per call after the cone.
        level.m_8767_(ModParticles.EARTH_SMOKE.get(), mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                4, 0.42D, 0.34D, 0.42D, 0.05D);
    }

    /**
     * Emits two wide, flat clouds around the boss body, with horizontal spread near 1.5 and small
     * vertical spread, at 1.0 and 0.5 above its position.
     */
    public static void leapTrail(ServerLevel level, TubaGaorenEntity boss) {
        level.m_8767_(ModParticles.EARTH_WISP.get(), boss.m_20185_(), boss.m_20186_() + 1.0D, boss.m_20189_(),
                6, 1.5D, 0.25D, 1.5D, 0.04D);
        level.m_8767_(ModParticles.EARTH_ASH.get(), boss.m_20185_(), boss.m_20186_() + 0.5D, boss.m_20189_(),
                8, 1.4D, 0.35D, 1.4D, 0.09D);
    }

    /**
     * Emits a large landing burst of six layered clouds between 0.2 and 2.0 above center. The
     * ground dust is the widest layer (spread 7.0) and the flattest (vertical spread 0.20).
     */
    public static void catastrophicLanding(ServerLevel level, Vec3 center) {
        level.m_8767_(ModParticles.EARTH_SMOKE.get(), center.f_82479_, center.f_82480_ + 1.0D, center.f_82481_,
                90, 5.5D, 1.8D, 5.5D, 0.12D);
        level.m_8767_(ModParticles.GROUND_DUST.get(), center.f_82479_, center.f_82480_ + 0.2D, center.f_82481_,
                70, 7.0D, 0.20D, 7.0D, 0.18D);
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), center.f_82479_, center.f_82480_ + 1.5D, center.f_82481_,
                90, 5.0D, 3.5D, 5.0D, 0.24D);
        level.m_8767_(ModParticles.EARTH_ASH.get(), center.f_82479_, center.f_82480_ + 2.0D, center.f_82481_,
                55, 4.0D, 2.7D, 4.0D, 0.12D);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_()),
                center.f_82479_, center.f_82480_ + 0.5D, center.f_82481_, 160, 7.0D, 2.2D, 7.0D, 0.28D);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50652_.m_49966_()),
                center.f_82479_, center.f_82480_ + 0.5D, center.f_82481_, 90, 6.0D, 2.5D, 6.0D, 0.24D);
        // Adds two concentric rings, 13.5 and 8.0 wide, and the outer one is slightly taller.
        groundRing(level, center, 13.5F, 1.25F);
        groundRing(level, center, 8.0F, 0.95F);
    }

    /**
     * stage varies the look between calls. Every fourth stage (0, 4, 8) swaps the block state, and
     * every fifth stage adds smoke, so stages 0 and 20 get both changes.
     */
    public static void handSlam(ServerLevel level, Vec3 impact, boolean leftSide, int stage) {
        level.m_8767_(ModParticles.GROUND_DUST.get(), impact.f_82479_, impact.f_82480_ + 0.08D, impact.f_82481_,
                13, 1.7D, 0.12D, 1.7D, 0.10D);
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), impact.f_82479_, impact.f_82480_ + 0.35D, impact.f_82481_,
                8, 1.4D, 1.0D, 1.4D, 0.17D);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        stage % 4 == 0 ? Blocks.f_50652_.m_49966_() : Blocks.f_50493_.m_49966_()),
                impact.f_82479_, impact.f_82480_ + 0.2D, impact.f_82481_, 22, 1.7D, 0.8D, 1.7D, 0.22D);
        if (stage % 5 == 0) {
            level.m_8767_(ModParticles.EARTH_SMOKE.get(), impact.f_82479_, impact.f_82480_ + 0.3D, impact.f_82481_,
                    7, 1.4D, 0.45D, 1.4D, 0.05D);
        }
    }

    /** Shockwave ring; with a count of 0 the radius and height travel in the offset fields. */
    public static void groundRing(ServerLevel level, Vec3 center, float radius, float height) {
        // The ring is lifted 0.04 above center and always uses a speed of 1.0. Rings in
        // roseWeakPointBreak, roseShieldHit, elegantFinalSeal and groundCrackLine build the same
        // count-0 shockwave call themselves, so changing the argument layout here does not change
        // them.
        level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), center.f_82479_, center.f_82480_ + 0.04D, center.f_82481_,
                0, radius, height, 0.0D, 1.0D);
    }

    /**
     * Emits a mid-sized stomp burst of dust, debris and block particles around center, ringed by
     * two shockwaves of radius 4.2 and 2.4.
     */
    public static void stompBurst(ServerLevel level, Vec3 center) {
        level.m_8767_(ModParticles.GROUND_DUST.get(), center.f_82479_, center.f_82480_ + 0.10D, center.f_82481_,
                40, 2.4D, 0.15D, 2.4D, 0.14D);
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), center.f_82479_, center.f_82480_ + 0.5D, center.f_82481_,
                28, 2.0D, 1.4D, 2.0D, 0.20D);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_()),
                center.f_82479_, center.f_82480_ + 0.25D, center.f_82481_, 55, 2.6D, 0.9D, 2.6D, 0.22D);
        groundRing(level, center, 4.2F, 1.05F);
        groundRing(level, center, 2.4F, 0.80F);
    }

    /**
     * Keeps debris and block particles at the impact height, while the dust sits 0.4 lower and the
     * ring 1.0 lower.
     */
    public static void elbowSmash(ServerLevel level, Vec3 impact) {
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), impact.f_82479_, impact.f_82480_, impact.f_82481_,
                18, 0.9D, 0.8D, 0.9D, 0.16D);
        level.m_8767_(ModParticles.GROUND_DUST.get(), impact.f_82479_, impact.f_82480_ - 0.4D, impact.f_82481_,
                16, 1.2D, 0.15D, 1.2D, 0.10D);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50652_.m_49966_()),
                impact.f_82479_, impact.f_82480_, impact.f_82481_, 22, 1.0D, 0.7D, 1.0D, 0.18D);
        groundRing(level, new Vec3(impact.f_82479_, impact.f_82480_ - 1.0D, impact.f_82481_), 2.6F, 0.7F);
    }

    /**
     * Emits dust and ash at the boss's feet plus a ring whose radius grows over a 30-tick cycle.
     */
    public static void warDanceStep(ServerLevel level, TubaGaorenEntity boss, int tickCount) {
        Vec3 center = boss.m_20182_();
        level.m_8767_(ModParticles.GROUND_DUST.get(), center.f_82479_, center.f_82480_ + 0.08D, center.f_82481_,
                18, 1.8D, 0.12D, 1.8D, 0.10D);
        level.m_8767_(ModParticles.EARTH_ASH.get(), center.f_82479_, center.f_82480_ + 0.4D, center.f_82481_,
                10, 1.4D, 0.35D, 1.4D, 0.08D);
        // The radius is 3.2 at tick 0, 3.78 at tick 29, and back to 3.2 at tick 30 because of
        // tickCount % 30.
        groundRing(level, center, 3.2F + (tickCount % 30) * 0.02F, 0.65F);
    }

    /**
     * Four points a quarter turn apart circle the boss at a radius between 2.2 and 3.0, turning
     * 0.22 rad per tick.
     */
    public static void warDanceAura(ServerLevel level, TubaGaorenEntity boss, int tickCount) {
        double phase = tickCount * 0.22D;
        for (int index = 0; index < 4; index++) {
            double angle = phase + index * 1.5707964F;
            double radius = 2.6D + Math.sin(phase + index) * 0.4D;
            double x = boss.m_20185_() + Math.cos(angle) * radius;
            // abs(sin) keeps each point bouncing between 1.2 and 3.0 above the boss, and it never
            // drops below the base height.
            double y = boss.m_20186_() + 1.2D + Math.abs(Math.sin(phase * 1.4D + index)) * 1.8D;
            double z = boss.m_20189_() + Math.sin(angle) * radius;
            level.m_8767_(ModParticles.EARTH_WISP.get(), x, y, z, 2, 0.12D, 0.18D, 0.12D, 0.02D);
            level.m_8767_(ModParticles.EARTH_SMOKE.get(), x, y, z, 1, 0.08D, 0.10D, 0.08D, 0.01D);
        }
    }

    /**
     * Seven lanes from -3 to 3 form a V ahead of the boss. The center lane is 2.2 ahead, and the
     * outer lanes are 3.25 ahead and 2.4 to the side, because the forward offset grows with the
     * absolute lane value.
     */
    public static void openingStance(ServerLevel level, TubaGaorenEntity boss, int tickCount) {
        Vec3 forward = boss.horizontalLook();
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        for (int lane = -3; lane <= 3; lane++) {
            Vec3 point = boss.m_20182_()
                    .m_82549_(forward.m_82490_(2.2D + Math.abs(lane) * 0.35D))
                    .m_82549_(side.m_82490_(lane * 0.8D));
            level.m_8767_(ModParticles.GROUND_DUST.get(), point.f_82479_, point.f_82480_ + 0.08D, point.f_82481_,
                    5, 0.32D, 0.06D, 0.32D, 0.035D);
        }
        // The ring radius jumps from 3.8 to 5.6 once tickCount reaches 20.
        groundRing(level, boss.m_20182_(), tickCount < 20 ? 3.8F : 5.6F, 0.72F);
    }

    public static void pounceWindup(ServerLevel level, TubaGaorenEntity boss, int tickCount) {
        Vec3 forward = boss.horizontalLook();
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        // hand is -1 and then +1, which mirrors the same 1.8-block side offset to each side of the
        // point 1.8 ahead.
        for (int hand : new int[]{-1, 1}) {
            Vec3 point = boss.m_20182_().m_82549_(forward.m_82490_(1.8D)).m_82549_(side.m_82490_(hand * 1.8D));
            level.m_8767_(ModParticles.GROUND_DUST.get(), point.f_82479_, point.f_82480_ + 0.15D, point.f_82481_,
                    7, 0.48D, 0.08D, 0.48D, 0.05D);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_()),
                    point.f_82479_, point.f_82480_ + 0.25D, point.f_82481_, 5, 0.35D, 0.35D, 0.35D, 0.08D);
        }
        // Every sixth tick adds a ring that widens with tickCount: 3.2 at tick 0, 3.56 at tick 6
        // and 4.64 at tick 24.
        if (tickCount % 6 == 0) {
            groundRing(level, boss.m_20182_(), 3.2F + tickCount * 0.06F, 0.55F);
        }
    }

    public static void pounceTrail(ServerLevel level, TubaGaorenEntity boss) {
        // behind is 2.8 blocks opposite horizontalLook from the boss position. All three clouds
        // are centered there.
        Vec3 behind = boss.m_20182_().m_82546_(boss.horizontalLook().m_82490_(2.8D));
        level.m_8767_(ModParticles.EARTH_SMOKE.get(), behind.f_82479_, behind.f_82480_ + 1.0D, behind.f_82481_,
                9, 1.3D, 0.45D, 1.3D, 0.08D);
        level.m_8767_(ModParticles.GROUND_DUST.get(), behind.f_82479_, behind.f_82480_ + 0.12D, behind.f_82481_,
                14, 1.8D, 0.12D, 1.8D, 0.14D);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_()),
                behind.f_82479_, behind.f_82480_ + 0.25D, behind.f_82481_, 12, 1.5D, 0.65D, 1.5D, 0.18D);
    }

    /**
     * Emits a dust and debris burst at the landing point with one ring of radius 5.0.
     */
    public static void pounceImpact(ServerLevel level, Vec3 center) {
        level.m_8767_(ModParticles.GROUND_DUST.get(), center.f_82479_, center.f_82480_ + 0.15D, center.f_82481_,
                36, 2.8D, 0.22D, 2.8D, 0.16D);
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), center.f_82479_, center.f_82480_ + 0.7D, center.f_82481_,
                28, 2.0D, 1.6D, 2.0D, 0.24D);
        groundRing(level, center, 5.0F, 0.95F);
    }

    /**
     * Places 13 points along a V: fraction runs from -1 to 1 in sixths. The side offset spans
     * ±4.2, and the forward offset is 1.2 at the middle and falls to 0 at both ends.
     */
    public static void backhandSweep(ServerLevel level, Vec3 center, Vec3 forward) {
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        for (int step = -6; step <= 6; step++) {
            double fraction = step / 6.0D;
            Vec3 point = center
                    .m_82549_(side.m_82490_(fraction * 4.2D))
                    .m_82549_(forward.m_82490_((1.0D - Math.abs(fraction)) * 1.2D));
            // Debris flies to the side matching the sign of fraction, with slight lift. The middle
            // point has fraction 0, where signum would give no sideways speed, so it is treated as
            // positive.
            sendDirected(level, ModParticles.EARTH_DEBRIS.get(), point.m_82520_(0.0D, 1.2D, 0.0D),
                    side.m_82490_(Math.signum(fraction == 0.0D ? 1.0D : fraction) * 0.18D).m_82520_(0.0D, 0.08D, 0.0D));
        }
        // The sweep's ring is placed 1.8 below center, while the debris is raised 1.2 above each
        // point.
        groundRing(level, new Vec3(center.f_82479_, center.f_82480_ - 1.8D, center.f_82481_), 4.5F, 0.7F);
    }

    /**
     * Pulses block particles and wisps at the anchor every call, with a small ring on one tick out
     * of every twelve.
     */
    public static void roseWeakPointPulse(ServerLevel level, Vec3 anchor, int phase) {
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_50112_.m_49966_()),
                anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, 4, 0.28D, 0.38D, 0.28D, 0.04D);
        level.m_8767_(ModParticles.EARTH_WISP.get(), anchor.f_82479_, anchor.f_82480_, anchor.f_82481_,
                3, 0.30D, 0.45D, 0.30D, 0.025D);
        // The level's m_46467_() counter modulo 12 must equal phase * 4, so anchors with phase 0,
        // 1 and 2 ring 4 ticks apart. A phase of 3 or more never matches, because the remainder
        // stays below 12.
        if (level.m_46467_() % 12L == phase * 4L) {
            groundRing(level, anchor.m_82520_(0.0D, -0.6D, 0.0D), 1.5F, 0.45F);
        }
    }

    /**
     * Emits two block bursts at the anchor, then a shockwave built directly with radius 3.0 and
     * height 0.72. The shockwave sits 0.5 below the anchor, lower than groundRing's +0.04 lift.
     */
    public static void roseWeakPointBreak(ServerLevel level, Vec3 anchor) {
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_50112_.m_49966_()),
                anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, 42, 1.25D, 1.6D, 1.25D, 0.18D);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_152549_.m_49966_()),
                anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, 28, 1.1D, 1.3D, 1.1D, 0.16D);
        level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), anchor.f_82479_, anchor.f_82480_ - 0.5D, anchor.f_82481_,
                0, 3.0D, 0.72D, 0.0D, 1.0D);
    }

    /**
     * Eight points circle the boss, turning 0.24 rad per tick, and the radius keeps growing with
     * tickCount: 3.2 at tick 0 and 6.2 at tick 50.
     */
    public static void roseRitual(ServerLevel level, TubaGaorenEntity boss, int tickCount) {
        double phase = tickCount * 0.24D;
        for (int index = 0; index < 8; index++) {
            double angle = phase + index * 6.2831855F / 8.0D;
            double radius = 3.2D + tickCount * 0.06D;
            double x = boss.m_20185_() + Math.cos(angle) * radius;
            // index % 3 sets three height tiers of 0.4, 1.2 and 2.0 above the boss.
            double y = boss.m_20186_() + 0.4D + (index % 3) * 0.8D;
            double z = boss.m_20189_() + Math.sin(angle) * radius;
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            Blocks.f_50112_.m_49966_()),
                    x, y, z, 2, 0.12D, 0.16D, 0.12D, 0.035D);
            level.m_8767_(ModParticles.EARTH_WISP.get(), x, y, z, 1, 0.08D, 0.12D, 0.08D, 0.01D);
        }
        // The ring grows at the same 0.06 per tick but starts at 4.2, so it stays 1 block outside
        // the circling points.
        if (tickCount % 9 == 0) {
            groundRing(level, boss.m_20182_(), 4.2F + tickCount * 0.06F, 0.78F);
        }
    }

    /**
     * Marks 12 points on a circle of the given radius, each a single nearly still particle. Each
     * step of hit turns the pattern 0.35 rad, and neighbouring points are about 0.52 rad apart.
     */
    public static void roseTelegraph(ServerLevel level, Vec3 center, float radius, int hit) {
        for (int index = 0; index < 12; index++) {
            double angle = index * 6.2831855F / 12.0D + hit * 0.35D;
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            Blocks.f_50112_.m_49966_()),
                    x, center.f_82480_ + 0.12D, z, 1, 0.03D, 0.03D, 0.03D, 0.0D);
            level.m_8767_(ModParticles.GROUND_DUST.get(), x, center.f_82480_ + 0.06D, z,
                    1, 0.04D, 0.02D, 0.04D, 0.0D);
        }
    }

    /**
     * Emits a burst of block particles and debris, with a ring that widens 0.15 for each hit,
     * starting from 3.2.
     */
    public static void roseThornBurst(ServerLevel level, Vec3 center, int hit) {
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_152549_.m_49966_()),
                center.f_82479_, center.f_82480_ + 0.5D, center.f_82481_, 42, 1.6D, 2.2D, 1.6D, 0.24D);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_50112_.m_49966_()),
                center.f_82479_, center.f_82480_ + 1.0D, center.f_82481_, 34, 1.8D, 2.8D, 1.8D, 0.18D);
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), center.f_82479_, center.f_82480_ + 0.8D, center.f_82481_,
                24, 1.5D, 2.0D, 1.5D, 0.20D);
        groundRing(level, center, 3.2F + hit * 0.15F, 0.82F);
    }

    /** Single ring of block particles; a filled disc (inner near zero) is marked at 72% of its radius. */
    public static void roseRingTelegraph(ServerLevel level, Vec3 center, double innerRadius,
                                         double outerRadius, boolean danmaku) {
        // danmaku rings use 36 points and other rings use 48, all evenly spaced.
        int points = danmaku ? 36 : 48;
        // With a hollow band, the ring sits halfway: inner 4.5 and outer 9.5 give 7.0. With inner
        // 0 and outer 5.2, it sits at 3.744.
        double telegraphRadius = innerRadius > 0.1D ? (innerRadius + outerRadius) * 0.5D
                : outerRadius * 0.72D;
        for (int index = 0; index < points; index++) {
            double angle = index * 6.2831855F / points;
            double x = center.f_82479_ + Math.cos(angle) * telegraphRadius;
            double z = center.f_82481_ + Math.sin(angle) * telegraphRadius;
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            Blocks.f_50112_.m_49966_()),
                    x, center.f_82480_ + 0.10D, z, 1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
    }

    public static void roseRingBurst(ServerLevel level, Vec3 center, double innerRadius,
                                     double outerRadius) {
        // Emits 72 points around the band. index % 4 steps each point's radius through 0, 1/3, 2/3
        // and all of the band width, so inner 4.5 and outer 9.5 give 4.5, 6.17, 7.83 and 9.5 in
        // turn.
        int points = 72;
        for (int index = 0; index < points; index++) {
            double angle = index * 6.2831855F / points;
            double radius = innerRadius + (outerRadius - innerRadius) * ((index % 4) / 3.0D);
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            Blocks.f_50112_.m_49966_()),
                    x, center.f_82480_ + 0.30D, z, 2, 0.12D, 0.65D, 0.12D, 0.08D);
            // For these non-negative indices, (index & 3) == 0 equals index % 4 == 0. That gives
            // 18 debris particles, all at the inner-radius points.
            if ((index & 3) == 0) {
                level.m_8767_(ModParticles.EARTH_DEBRIS.get(), x, center.f_82480_ + 0.25D, z,
                        1, 0.05D, 0.45D, 0.05D, 0.06D);
            }
        }
        // The closing ring marks the band's outer edge.
        groundRing(level, center, (float) outerRadius, 1.0F);
    }

    /**
     * Emits a large block and debris burst from the bounding-box center, with a ring of radius 8.0
     * at the boss position.
     */
    public static void roseArmorBreak(ServerLevel level, TubaGaorenEntity boss) {
        Vec3 center = boss.m_20191_().m_82399_();
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_50112_.m_49966_()),
                center.f_82479_, center.f_82480_, center.f_82481_, 90, 3.5D, 4.8D, 3.5D, 0.22D);
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                65, 3.2D, 4.2D, 3.2D, 0.25D);
        groundRing(level, boss.m_20182_(), 8.0F, 1.15F);
    }

    public static void roseShieldHit(ServerLevel level, TubaGaorenEntity boss, Vec3 source) {
        Vec3 center = boss.m_20191_().m_82399_();
        // Without a source, the contact is the box center itself, unlike defenseHit, which lifts 5
        // above the position. With a source, the contact is 3 blocks from center toward it.
        Vec3 contact = source == null ? center
                : center.m_82549_(source.m_82546_(center).m_82541_().m_82490_(3.0D));
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_50112_.m_49966_()),
                contact.f_82479_, contact.f_82480_, contact.f_82481_, 12, 0.55D, 0.55D, 0.55D, 0.10D);
        // The shockwave is built directly with radius 1.5 and height 0.45, at the contact height
        // with no lift.
        level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), contact.f_82479_, contact.f_82480_, contact.f_82481_,
                0, 1.5D, 0.45D, 0.0D, 1.0D);
    }

    public static void elegantTransform(ServerLevel level, TubaGaorenEntity boss, int tick, int duration) {
        // Math.max(1, duration) keeps the divisor at least 1. The quotient then passes through
        // m_14036_ with bounds 0 and 1.
        float progress = Mth.m_14036_(tick / (float) Math.max(1, duration), 0.0F, 1.0F);
        // The burst rises and tightens as progress grows. At 0.5, y is 3.5, radius is 2.55 and
        // count is 27. At 1.0, they are 6.0, 1.5 and 40.
        double y = 1.0D + progress * 5.0D;
        double radius = 3.6D - progress * 2.1D;
        int count = 14 + (int) (progress * 26.0F);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        tick % 3 == 0 ? Blocks.f_50652_.m_49966_()
                                : Blocks.f_50493_.m_49966_()), boss.m_20185_(), boss.m_20186_() + y, boss.m_20189_(),
                count, radius, 1.0D + progress, radius, 0.14D + progress * 0.08D);
        level.m_8767_(ModParticles.EARTH_SMOKE.get(), boss.m_20185_(), boss.m_20186_() + 3.2D, boss.m_20189_(),
                12, radius * 0.65D, 1.4D, radius * 0.65D, 0.035D);
        // For non-negative ticks this fires every fourth tick. The angle tick * 0.31 walks the
        // burst around a circle at the current radius, 4.5 above the boss.
        if ((tick & 3) == 0) {
            double angle = tick * 0.31D;
            Vec3 rose = boss.m_20182_().m_82520_(Math.cos(angle) * radius, 4.5D, Math.sin(angle) * radius);
            level.m_8767_(ParticleTypes.f_276452_, rose.f_82479_, rose.f_82480_, rose.f_82481_,
                    4, 0.18D, 0.28D, 0.18D, 0.02D);
        }
        // Every eighth tick adds a ring that widens from 3.5 to 11.0 and thickens from 0.55 to
        // 1.10 as progress goes from 0 to 1.
        if (tick % 8 == 0) {
            groundRing(level, boss.m_20182_(), 3.5F + progress * 7.5F, 0.55F + progress * 0.55F);
        }
    }

    /**
     * Emits two bursts at getRoseAnchor(), wisps from the bounding-box center, and a ring of
     * radius 6.5.
     */
    public static void elegantAwakening(ServerLevel level, TubaGaorenEntity boss) {
        Vec3 rose = boss.getRoseAnchor();
        level.m_8767_(ParticleTypes.f_123810_, rose.f_82479_, rose.f_82480_, rose.f_82481_,
                36, 1.2D, 1.2D, 1.2D, 0.08D);
        level.m_8767_(ParticleTypes.f_276452_, rose.f_82479_, rose.f_82480_, rose.f_82481_,
                48, 2.2D, 1.5D, 2.2D, 0.08D);
        Vec3 center = boss.m_20191_().m_82399_();
        level.m_8767_(ModParticles.EARTH_WISP.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                42, 0.85D, 1.1D, 0.85D, 0.055D);
        groundRing(level, boss.m_20182_(), 6.5F, 0.72F);
    }

    public static void elegantHoverTrail(ServerLevel level, TubaGaorenEntity boss) {
        Vec3 motion = boss.m_20184_();
        // back reverses only the horizontal motion, so vertical movement does not tilt the trail.
        Vec3 back = new Vec3(-motion.f_82479_, 0.0D, -motion.f_82481_);
        // When the horizontal motion is nearly zero, its direction is unreliable, so the trail
        // falls back to the reverse of horizontalLook.
        if (back.m_82556_() < 0.002D) {
            back = boss.horizontalLook().m_82490_(-1.0D);
        } else {
            back = back.m_82541_();
        }
        // The trail point is 0.42 behind the boss and 0.12 up, and the wisps are a further 0.32
        // higher.
        Vec3 at = boss.m_20182_().m_82549_(back.m_82490_(0.42D)).m_82520_(0.0D, 0.12D, 0.0D);
        level.m_8767_(ModParticles.EARTH_SMOKE.get(), at.f_82479_, at.f_82480_, at.f_82481_, 3,
                0.28D, 0.10D, 0.28D, 0.018D);
        level.m_8767_(ModParticles.EARTH_WISP.get(), at.f_82479_, at.f_82480_ + 0.32D, at.f_82481_,
                2, 0.18D, 0.22D, 0.18D, 0.012D);
    }

    public static void commandThornTelegraph(ServerLevel level, Vec3 start, Vec3 end, int index) {
        // delta aims at 0.15 above end. The samples run from 1 to 8, so the dotted line starts one
        // eighth of the way out and skips start itself.
        Vec3 delta = end.m_82520_(0.0D, 0.15D, 0.0D).m_82546_(start);
        int samples = 8;
        for (int sample = 1; sample <= samples; sample++) {
            Vec3 p = start.m_82549_(delta.m_82490_(sample / (double) samples));
            level.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_,
                    1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
        // The burst at end grows with index, 3 particles at index 0. The ring's radius also grows
        // 0.12 per index.
        level.m_8767_(ParticleTypes.f_276452_, end.f_82479_, end.f_82480_ + 0.25D, end.f_82481_,
                3 + index, 0.75D, 0.10D, 0.75D, 0.012D);
        groundRing(level, end, 1.7F + index * 0.12F, 0.45F);
    }

    public static void commandThornBurst(ServerLevel level, Vec3 start, Vec3 end, int index) {
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_152549_.m_49966_()), end.f_82479_, end.f_82480_ + 0.55D, end.f_82481_,
                28, 1.0D, 1.8D, 1.0D, 0.24D);
        level.m_8767_(ParticleTypes.f_276452_, end.f_82479_, end.f_82480_ + 1.2D, end.f_82481_,
                14, 1.2D, 1.5D, 1.2D, 0.08D);
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), end.f_82479_, end.f_82480_ + 0.6D, end.f_82481_,
                18, 0.9D, 1.5D, 0.9D, 0.15D);
        // thread points from start toward end. One directed wisp leaves start along it at speed
        // 0.42, linking the thorn back to its source.
        Vec3 thread = end.m_82546_(start).m_82541_();
        sendDirected(level, ModParticles.EARTH_WISP.get(), start, thread.m_82490_(0.42D));
    }

    /**
     * Emits 18 points that spin 0.30 rad per tick around the rose anchor and drift outward 0.045
     * per tick, from 0.7 at tick 0 to 1.6 at tick 20. sin(angle * 2) makes them rise and fall
     * twice per lap.
     */
    public static void roseTowerGather(ServerLevel level, TubaGaorenEntity boss, Vec3 target, int tick) {
        Vec3 rose = boss.getRoseAnchor();
        for (int index = 0; index < 18; index++) {
            double angle = index * 6.2831855F / 18.0D + tick * 0.30D;
            double radius = 0.7D + tick * 0.045D;
            Vec3 point = rose.m_82520_(Math.cos(angle) * radius, Math.sin(angle * 2.0D) * 0.55D,
                    Math.sin(angle) * radius);
            level.m_8767_(index % 3 == 0 ? ParticleTypes.f_123810_
                            : ParticleTypes.f_276452_, point.f_82479_, point.f_82480_, point.f_82481_, 1,
                    0.02D, 0.02D, 0.02D, 0.0D);
        }
        // (tick & 2) == 0 holds on ticks 0, 1, 4, 5, 8, 9 and so on, so the telegraph runs two
        // ticks on and two off. tick / 6 raises its index every six ticks, which grows its end
        // burst and ring.
        if ((tick & 2) == 0) {
            commandThornTelegraph(level, rose, target, tick / 6);
        }
    }

    /**
     * Draws 19 alternating points from the rose anchor to 8 above target, then the ring markers.
     */
    public static void roseTowerSigil(ServerLevel level, TubaGaorenEntity boss, Vec3 target, int tick) {
        Vec3 start = boss.getRoseAnchor();
        Vec3 end = target.m_82520_(0.0D, 8.0D, 0.0D);
        Vec3 vector = end.m_82546_(start);
        for (int sample = 0; sample <= 18; sample++) {
            Vec3 p = start.m_82549_(vector.m_82490_(sample / 18.0D));
            level.m_8767_(sample % 2 == 0 ? ParticleTypes.f_123810_
                            : ParticleTypes.f_276452_, p.f_82479_, p.f_82480_, p.f_82481_, 1,
                    0.02D, 0.02D, 0.02D, 0.0D);
        }
        // The band marker at radius 7.0 shows every call. The 36-point inner disc marker at radius
        // 3.744 shows only on every fourth tick.
        roseRingTelegraph(level, target, 4.5D, 9.5D, false);
        if ((tick & 3) == 0) {
            roseRingTelegraph(level, target, 0.0D, 5.2D, true);
        }
    }

    /**
     * Runs roseRingBurst, then adds a burst whose count grows 20 per wave from 52 and whose spread
     * is 45% of the outer radius.
     */
    public static void roseTowerRingDetonation(ServerLevel level, Vec3 center, double innerRadius,
                                               double outerRadius, int wave) {
        roseRingBurst(level, center, innerRadius, outerRadius);
        level.m_8767_(ParticleTypes.f_276452_, center.f_82479_, center.f_82480_ + 1.0D, center.f_82481_,
                52 + wave * 20, outerRadius * 0.45D, 2.2D, outerRadius * 0.45D, 0.14D);
    }

    /**
     * A ring of 24 points falls toward target. y starts 13 above target and drops 0.68 per tick,
     * reaching target height near tick 19. Meanwhile the radius shrinks 0.06 per tick, from 2.8 to
     * about 1.66 at tick 19.
     */
    public static void roseTowerDescent(ServerLevel level, TubaGaorenEntity boss, Vec3 target, int tick) {
        double y = target.f_82480_ + 13.0D - tick * 0.68D;
        double radius = 2.8D - tick * 0.06D;
        for (int index = 0; index < 24; index++) {
            double angle = index * 6.2831855F / 24.0D + tick * 0.32D;
            level.m_8767_(index % 4 == 0 ? ParticleTypes.f_123810_
                            : ParticleTypes.f_276452_, target.f_82479_ + Math.cos(angle) * radius,
                    y + Math.sin(angle * 2.0D) * 0.7D, target.f_82481_ + Math.sin(angle) * radius, 1,
                    0.03D, -0.02D, 0.03D, 0.0D);
        }
    }

    /**
     * Stacks 15 bursts one block apart from target up to 14 above it, alternating particle types.
     * The spread tapers from 2.8 at the base to 1.68 at the top.
     */
    public static void roseTowerColumn(ServerLevel level, TubaGaorenEntity boss, Vec3 target) {
        for (int segment = 0; segment <= 14; segment++) {
            double taper = 2.8D - segment * 0.08D;
            level.m_8767_(segment % 2 == 0 ? ParticleTypes.f_276452_
                            : ModParticles.EARTH_WISP.get(), target.f_82479_, target.f_82480_ + segment,
                    target.f_82481_, 18, taper, 0.28D, taper, 0.12D);
        }
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_152549_.m_49966_()), target.f_82479_, target.f_82480_ + 0.4D,
                target.f_82481_, 160, 4.2D, 3.8D, 4.2D, 0.34D);
        groundRing(level, target, 7.5F, 1.25F);
    }

    /**
     * Emits three large bursts over target and two rings of radius 14.0 and 9.0.
     */
    public static void roseTowerFinale(ServerLevel level, TubaGaorenEntity boss, Vec3 target) {
        level.m_8767_(ParticleTypes.f_123810_, target.f_82479_, target.f_82480_ + 4.0D, target.f_82481_,
                96, 7.0D, 5.0D, 7.0D, 0.18D);
        level.m_8767_(ParticleTypes.f_276452_, target.f_82479_, target.f_82480_ + 2.0D, target.f_82481_,
                220, 10.0D, 4.0D, 10.0D, 0.22D);
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), target.f_82479_, target.f_82480_ + 1.0D, target.f_82481_,
                150, 8.0D, 4.5D, 8.0D, 0.28D);
        groundRing(level, target, 14.0F, 1.35F);
        groundRing(level, target, 9.0F, 1.05F);
    }

    /**
     * Stacks seven particles up the entity's back. The first is at 19% of m_20206_() above its
     * position, and each layer is 8.5% higher, so an m_20206_() of 3 spans 0.57 to 2.1.
     */
    public static void tiejiuMeridianBreath(ServerLevel level, TiejiuEntity boss, int tick) {
        double chest = boss.m_20186_() + boss.m_20206_() * 0.19D;
        // pulse ranges from 0.1 to 1.0 and affects only the ring radius below.
        double pulse = 0.55D + 0.45D * Math.sin(tick * 0.095D);
        for (int layer = 0; layer < 7; layer++) {
            double y = chest + layer * boss.m_20206_() * 0.085D;
            // Each layer lags 0.66 rad behind the one below, and its sway limit grows 0.018 per
            // layer, so a side-to-side ripple climbs the column.
            double spread = Math.sin(tick * 0.072D - layer * 0.66D) * (0.16D + layer * 0.018D);
            Vec3 forward = Vec3.m_82498_(0.0F, boss.m_146908_());
            Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
            // Each point is also pushed back by 29% of m_20205_() against forward, so the column
            // sits behind the entity's center.
            Vec3 point = new Vec3(boss.m_20185_(), y, boss.m_20189_())
                    .m_82549_(side.m_82490_(spread)).m_82549_(forward.m_82490_(-boss.m_20205_() * 0.29D));
            level.m_8767_(layer % 2 == 0 ? ModParticles.EARTH_WISP.get() : ParticleTypes.f_123810_,
                    point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.015D, 0.025D, 0.015D, 0.0D);
        }
        // Every 12th tick adds 16 particles on a ring at 20% of m_20206_(), with radius m_20205_()
        // * (0.34 + pulse * 0.08). Each particle moves inward against its cos/sin direction and
        // upward at 0.026.
        if (tick % 12 == 0) {
            Vec3 center = boss.m_20182_().m_82520_(0.0D, boss.m_20206_() * 0.20D, 0.0D);
            for (int i = 0; i < 16; i++) {
                double angle = i * 6.2831855F / 16.0D + tick * 0.035D;
                double radius = boss.m_20205_() * (0.34D + pulse * 0.08D);
                Vec3 p = center.m_82520_(Math.cos(angle) * radius, 0.03D * Math.sin(angle * 2.0D),
                        Math.sin(angle) * radius);
                sendDirected(level, i % 4 == 0 ? ParticleTypes.f_123810_
                        : ModParticles.EARTH_WISP.get(), p, new Vec3(-Math.cos(angle) * 0.018D,
                        0.026D, -Math.sin(angle) * 0.018D));
            }
        }
    }

    /**
     * Draws rings of concentric circles in the vertical plane across forward, centered 1.15 ahead
     * at 66% of m_20206_(). A rings value of 0 or less emits nothing.
     */
    public static void tiejiuMudraSeal(ServerLevel level, TiejiuEntity boss, int tick, int rings) {
        Vec3 forward = Vec3.m_82498_(0.0F, boss.m_146908_()).m_82541_();
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        Vec3 center = boss.m_20182_().m_82520_(0.0D, boss.m_20206_() * 0.66D, 0.0D)
                .m_82549_(forward.m_82490_(1.15D));
        for (int ring = 0; ring < rings; ring++) {
            // Ring k has radius 0.72 + 0.46k and 10 + 4k points. For example, rings = 3 gives
            // radii 0.72, 1.18 and 1.64 with 10, 14 and 18 points.
            double radius = 0.72D + ring * 0.46D;
            int sides = 10 + ring * 4;
            for (int i = 0; i < sides; i++) {
                // The sign factor applies only to the tick term, so even rings spin one way and
                // odd rings the other, and outer rings spin faster.
                double angle = i * 6.2831855F / sides + tick * (0.035D + ring * 0.012D)
                        * (ring % 2 == 0 ? 1.0D : -1.0D);
                Vec3 p = center.m_82549_(side.m_82490_(Math.cos(angle) * radius))
                        .m_82520_(0.0D, Math.sin(angle) * radius, 0.0D)
                        .m_82549_(forward.m_82490_(Math.sin(angle * 2.0D) * 0.08D));
                level.m_8767_(ring % 2 == 0 ? ParticleTypes.f_123810_
                        : ModParticles.EARTH_WISP.get(), p.f_82479_, p.f_82480_, p.f_82481_, 1,
                        0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
    }

    /** Particle thread from start to end that bows upward in the middle. */
    public static void tiejiuVoidTrace(ServerLevel level, Vec3 start, Vec3 end, int tier) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        // forward is delta divided by length, so this return keeps that division away from
        // near-zero lengths, and nothing is emitted.
        if (length < 0.01D) {
            return;
        }
        Vec3 forward = delta.m_82490_(1.0D / length);
        // The sample count grows with length * 2.4 and never falls below 6.
        int samples = Math.max(6, Mth.m_14165_(length * 2.4D));
        for (int sample = 0; sample <= samples; sample++) {
            double t = sample / (double) samples;
            // The arc is zero at both ends and peaks at t = 0.5, where its height is 0.45 + 0.08 *
            // tier, for example 0.61 at tier 2.
            double curve = Math.sin(t * Math.PI) * (0.45D + tier * 0.08D);
            Vec3 p = start.m_165921_(end, t).m_82520_(0.0D, curve, 0.0D);
            // Every third sample uses the other particle type. Every sample drifts along forward
            // at 0.045 + 0.008 * tier.
            sendDirected(level, sample % 3 == 0 ? ParticleTypes.f_123810_
                    : ModParticles.EARTH_WISP.get(), p, forward.m_82490_(0.045D + tier * 0.008D));
            // Every fourth sample also gets one block particle, whose block state alternates with
            // tier parity.
            if (sample % 4 == 0) {
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                                tier % 2 == 0 ? Blocks.f_152555_.m_49966_()
                                        : Blocks.f_152549_.m_49966_()), p.f_82479_, p.f_82480_, p.f_82481_, 1,
                        0.06D, 0.06D, 0.06D, 0.035D);
            }
        }
        // The end burst sits 1 above end and gains 4 particles per tier.
        level.m_8767_(ParticleTypes.f_123789_, end.f_82479_, end.f_82480_ + 1.0D, end.f_82481_,
                18 + tier * 4, 0.70D, 1.30D, 0.70D, 0.03D);
    }

    public static void tiejiuDomainMandala(ServerLevel level, Vec3 center, int tick, float progress,
                                           float radius) {
        // eased passes progress through m_14036_ with bounds 0 and 1. It then scales both the
        // rings and the spokes.
        float eased = Mth.m_14036_(progress, 0.0F, 1.0F);
        for (int ring = 0; ring < 4; ring++) {
            // Ring k has radius radius * (0.28 + 0.24k) * (0.45 + 0.55 * eased). At radius 10 and
            // eased 1, the rings sit at 2.8, 5.2, 7.6 and 10.0, and at eased 0 they shrink to 45%
            // of that.
            double r = radius * (0.28D + ring * 0.24D) * (0.45D + eased * 0.55D);
            int count = 20 + ring * 8;
            for (int i = 0; i < count; i++) {
                // The rings hold 20, 28, 36 and 44 points and alternate spin direction. Outer
                // rings turn faster.
                double angle = i * 6.2831855F / count + tick * (0.025D + ring * 0.009D)
                        * (ring % 2 == 0 ? 1.0D : -1.0D);
                Vec3 p = center.m_82520_(Math.cos(angle) * r, 0.08D + ring * 0.035D, Math.sin(angle) * r);
                // Points where (i + ring) % 5 == 0 use the other particle type. Offsetting by ring
                // keeps those accents from lining up across rings.
                level.m_8767_((i + ring) % 5 == 0 ? ParticleTypes.f_123810_
                        : ModParticles.GROUND_DUST.get(), p.f_82479_, p.f_82480_, p.f_82481_, 1,
                        0.0D, 0.01D, 0.0D, 0.0D);
            }
        }
        for (int spoke = 0; spoke < 8; spoke++) {
            // Eight spokes an eighth of a turn apart rotate 0.006 rad per tick.
            double angle = spoke * 0.7853981852531433D + tick * 0.006D;
            Vec3 direction = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
            for (int seg = 2; seg <= 8; seg++) {
                // Segments 2 through 8 place points from a quarter of radius * eased out to its
                // full length. At eased 0, every spoke point collapses onto center.
                Vec3 p = center.m_82549_(direction.m_82490_(radius * eased * seg / 8.0D))
                        .m_82520_(0.0D, 0.10D, 0.0D);
                // Only about a third of the spoke points emit each tick. The chosen set shifts
                // with tick, so dashes seem to crawl along the spokes.
                if ((seg + spoke + tick) % 3 == 0) {
                    level.m_8767_(ModParticles.EARTH_WISP.get(), p.f_82479_, p.f_82480_, p.f_82481_,
                            1, 0.0D, 0.0D, 0.0D, 0.0D);
                }
            }
        }
    }

    public static void tiejiuLanceCharge(ServerLevel level, Vec3 bell, Vec3 target, int remaining) {
        Vec3 vector = target.m_82546_(bell);
        // A target nearly on the bell gives no usable direction, so nothing is emitted.
        if (vector.m_82556_() < 0.01D) {
            return;
        }
        Vec3 forward = vector.m_82541_();
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        for (int i = 0; i < 5; i++) {
            // Five points circle the bell in the plane of side and vertical. The radius is 1.4 -
            // 0.025 * remaining, for example 0.9 at remaining 20 and 1.4 at 0.
            double angle = remaining * 0.21D + i * 6.2831855F / 5.0D;
            Vec3 p = bell.m_82549_(side.m_82490_(Math.cos(angle) * (1.4D - remaining * 0.025D)))
                    .m_82520_(0.0D, Math.sin(angle) * (1.4D - remaining * 0.025D), 0.0D)
                    .m_82549_(forward.m_82490_(Math.min(2.0D, remaining * 0.08D)));
            // Each particle's velocity points back at the bell at speed 0.07, so the points stream
            // inward.
            sendDirected(level, i % 2 == 0 ? ParticleTypes.f_123810_
                    : ModParticles.EARTH_WISP.get(), p, bell.m_82546_(p).m_82541_().m_82490_(0.07D));
        }
    }

    public static void tiejiuCalamityHeavenScript(ServerLevel level, Vec3 center, int tick, float progress) {
        float eased = Mth.m_14036_(progress, 0.0F, 1.0F);
        for (int layer = 0; layer < 6; layer++) {
            // Stacks six rings. At eased 1, the radii run from 3.0 to 10.25 and the heights from
            // 1.2 to 6.95 above center. At eased 0, the radii shrink to 35%.
            double radius = (3.0D + layer * 1.45D) * (0.35D + eased * 0.65D);
            double height = center.f_82480_ + 1.2D + layer * 1.15D;
            int points = 18 + layer * 4;
            for (int point = 0; point < points; point++) {
                // Each ring holds 18 + 4 * layer points and spins opposite to its neighbour.
                // Higher rings turn slightly faster.
                double angle = point * 6.2831855F / points + tick * (0.018D + layer * 0.004D)
                        * (layer % 2 == 0 ? 1.0D : -1.0D);
                Vec3 p = new Vec3(center.f_82479_ + Math.cos(angle) * radius,
                        height + Math.sin(angle * 3.0D) * 0.14D, center.f_82481_ + Math.sin(angle) * radius);
                level.m_8767_((point + layer) % 6 == 0 ? ParticleTypes.f_123810_
                        : ModParticles.EARTH_WISP.get(), p.f_82479_, p.f_82480_, p.f_82481_,
                        1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
        // Every fourth tick adds a block shower 8 above center across a 5-block spread.
        if (tick % 4 == 0) {
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152555_.m_49966_()),
                    center.f_82479_, center.f_82480_ + 8.0D, center.f_82481_, 18, 5.0D, 3.0D, 5.0D, 0.06D);
        }
    }

    public static void tiejiuCultivatorImpact(ServerLevel level, Vec3 point, Vec3 direction, int rank) {
        // A direction that is nearly zero falls back to the fixed vector (0, 0, 1), so side and
        // the row layout stay defined.
        Vec3 dir = direction.m_82556_() < 0.01D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        Vec3 side = new Vec3(-dir.f_82481_, 0.0D, dir.f_82479_);
        for (int layer = 0; layer < 3; layer++) {
            // Three rows widen outward, with 11, 13 and 15 points (i from -5-layer to 5+layer)
            // spaced 0.34 sideways.
            for (int i = -5 - layer; i <= 5 + layer; i++) {
                // Each row is 1.25 further along dir per layer, and i * 0.1 skews the row, so the
                // rows slant across the impact.
                Vec3 p = point.m_82549_(dir.m_82490_(layer * 1.25D + i * 0.1D)).m_82549_(side.m_82490_(i * 0.34D))
                        .m_82520_(0.0D, 0.08D, 0.0D);
                // The velocity is 0.08 + 0.02 * rank along dir, plus i * 0.006 sideways, so the
                // fan opens as it moves. The third row uses the other particle type.
                sendDirected(level, layer == 2 ? ParticleTypes.f_123810_ : ModParticles.GROUND_DUST.get(), p,
                        dir.m_82490_(0.08D + rank * 0.02D).m_82549_(side.m_82490_(i * 0.006D)));
            }
        }
        // The debris count grows by 8 per rank from 18, and its spread by 0.22 per rank from 0.9.
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), point.f_82479_, point.f_82480_ + 0.45D, point.f_82481_,
                18 + rank * 8, 0.9D + rank * 0.22D, 0.65D, 0.9D + rank * 0.22D, 0.12D + rank * 0.025D);
    }

    /** A count of 0 makes the client use the offset arguments as the particle's velocity. */
    private static void sendDirected(ServerLevel level, ParticleOptions particle,
                                     Vec3 position, Vec3 velocity) {
        // All directed emissions in this class pass through here with a speed argument of 1.0. The
        // count-0 shockwave calls use the same form but carry radius and height instead of a
        // velocity.
        level.m_8767_(particle, position.f_82479_, position.f_82480_, position.f_82481_, 0,
                velocity.f_82479_, velocity.f_82480_, velocity.f_82481_, 1.0D);
    }

    /**
     * Seven points spin 0.38 rad per tick around the rose anchor. Their radii step from 0.7 to 1.3
     * by index, and each bobs by up to 0.35.
     */
    public static void petalCleaveGather(ServerLevel level, TubaGaorenEntity boss, int tick) {
        Vec3 rose = boss.getRoseAnchor();
        double phase = tick * 0.38D;
        for (int i = 0; i < 7; i++) {
            double angle = phase + i * 6.2831855F / 7.0D;
            double radius = 0.7D + i * 0.1D;
            level.m_8767_(ParticleTypes.f_276452_,
                    rose.f_82479_ + Math.cos(angle) * radius, rose.f_82480_ + Math.sin(phase + i) * 0.35D,
                    rose.f_82481_ + Math.sin(angle) * radius, 1, 0.04D, 0.04D, 0.04D, 0.0D);
        }
    }

    public static void petalCleaveWave(ServerLevel level, Vec3 start, Vec3 target, Vec3 forward, int wave) {
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        // Emits 17 lanes from -8 to 8. The origins are packed 0.1 apart (±0.8 in total), while the
        // destinations fan 0.62 apart (±4.96), so the particles spread as they fly.
        for (int lane = -8; lane <= 8; lane++) {
            Vec3 origin = start.m_82549_(side.m_82490_(lane * 0.1D));
            Vec3 destination = target.m_82549_(side.m_82490_(lane * 0.62D))
                    .m_82520_(0.0D, 1.0D + Math.abs(lane) * 0.08D, 0.0D);
            // Speed grows by 0.05 per wave from 0.32. Each lane flies straight at its own
            // destination.
            Vec3 velocity = destination.m_82546_(origin).m_82541_().m_82490_(0.32D + wave * 0.05D);
            sendDirected(level, ParticleTypes.f_276452_, origin, velocity);
            // In two's complement, (lane & 1) == 0 holds for even lanes, negative ones included.
            // That gives nine debris particles, each at 72% of the lane's speed.
            if ((lane & 1) == 0) {
                sendDirected(level, ModParticles.EARTH_DEBRIS.get(), origin, velocity.m_82490_(0.72D));
            }
        }
        // Five zero-speed particles are spread around target at the end of the wave.
        level.m_8767_(ParticleTypes.f_123766_, target.f_82479_, target.f_82480_ + 1.0D, target.f_82481_,
                5, 3.5D, 0.8D, 3.5D, 0.0D);
    }

    /**
     * Fourteen points circle the rose anchor at radius 2.0 ± 0.18, turning 0.34 rad per tick.
     */
    public static void towerHalo(ServerLevel level, TubaGaorenEntity boss, int tick) {
        Vec3 center = boss.getRoseAnchor();
        double phase = tick * 0.34D;
        for (int i = 0; i < 14; i++) {
            double angle = phase + i * 6.2831855F / 14.0D;
            double radius = 2.0D + Math.sin(phase * 0.6D + i) * 0.18D;
            // Even points sit 0.18 above the anchor and odd ones 0.18 below. Indices 0, 3, 6, 9
            // and 12 use the other particle type.
            double y = center.f_82480_ + (i % 2 == 0 ? 0.18D : -0.18D);
            level.m_8767_(i % 3 == 0 ? ParticleTypes.f_123810_
                            : ParticleTypes.f_276452_, center.f_82479_ + Math.cos(angle) * radius, y,
                    center.f_82481_ + Math.sin(angle) * radius, 1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
    }

    /**
     * outer selects the larger ring (9.0 rather than 6.8), and larger counts and spreads for both
     * bursts.
     */
    public static void towerHaloPulse(ServerLevel level, TubaGaorenEntity boss, boolean outer) {
        Vec3 center = boss.m_20182_();
        groundRing(level, center, outer ? 9.0F : 6.8F, outer ? 0.82F : 0.58F);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 3.8D,
                center.f_82481_, outer ? 32 : 20, outer ? 4.2D : 3.0D, 1.0D, outer ? 4.2D : 3.0D, 0.06D);
        level.m_8767_(ParticleTypes.f_276452_, center.f_82479_, center.f_82480_ + 2.8D,
                center.f_82481_, outer ? 42 : 28, outer ? 4.8D : 3.4D, 1.4D, outer ? 4.8D : 3.4D, 0.08D);
    }

    /**
     * Emits one cue at the rose anchor and another at the target's bounding-box center. The target
     * burst grows 2 particles per ordinal from 5.
     */
    public static void silentFlashTell(ServerLevel level, TubaGaorenEntity boss, Entity target, int ordinal) {
        Vec3 rose = boss.getRoseAnchor();
        Vec3 aim = target.m_20191_().m_82399_();
        level.m_8767_(ParticleTypes.f_123810_, rose.f_82479_, rose.f_82480_, rose.f_82481_,
                8, 0.45D, 0.45D, 0.45D, 0.035D);
        level.m_8767_(ParticleTypes.f_276452_, aim.f_82479_, aim.f_82480_, aim.f_82481_,
                5 + ordinal * 2, 0.8D, 1.0D, 0.8D, 0.025D);
    }

    /**
     * Marks the starting spot with smoke and a tall burst, plus a burst at the rose position.
     */
    public static void silentFlashDeparture(ServerLevel level, Vec3 origin, Vec3 rose) {
        level.m_8767_(ModParticles.EARTH_SMOKE.get(), origin.f_82479_, origin.f_82480_ + 0.82D, origin.f_82481_,
                28, 0.52D, 0.82D, 0.52D, 0.08D);
        level.m_8767_(ParticleTypes.f_276452_, rose.f_82479_, rose.f_82480_, rose.f_82481_,
                32, 0.8D, 0.8D, 0.8D, 0.08D);
        level.m_8767_(ParticleTypes.f_123810_, origin.f_82479_, origin.f_82480_ + 1.02D,
                origin.f_82481_, 12, 0.38D, 0.72D, 0.38D, 0.06D);
    }

    public static void silentFlashCut(ServerLevel level, Vec3 origin, Vec3 target, Vec3 impact, int hit) {
        Vec3 vector = target.m_82546_(origin);
        // Uses at least 5 segments, otherwise ceil(1.5 * distance). A 10-block cut gives 15
        // segments and 16 points, including both ends, lifted 0.98.
        int samples = Math.max(5, (int) Math.ceil(vector.m_82553_() * 1.5D));
        for (int i = 0; i <= samples; i++) {
            Vec3 p = origin.m_82549_(vector.m_82490_(i / (double) samples)).m_82520_(0.0D, 0.98D, 0.0D);
            level.m_8767_(i % 2 == 0 ? ParticleTypes.f_123810_
                    : ParticleTypes.f_276452_, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.05D, 0.05D, 0.05D, 0.0D);
        }
        // The impact bursts grow with hit: 3 + hit zero-speed particles and 10 + 4 * hit debris.
        level.m_8767_(ParticleTypes.f_123766_, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                3 + hit, 0.45D, 0.45D, 0.45D, 0.0D);
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), impact.f_82479_, impact.f_82480_, impact.f_82481_,
                10 + hit * 4, 0.55D, 0.55D, 0.55D, 0.12D);
    }

    /**
     * rear is 1.8 behind the boss. accent adds one dust particle each, and accent / 2 block
     * particles by integer division, so accent 5 adds 2.
     */
    public static void heavyStrideCoil(ServerLevel level, TubaGaorenEntity boss, int accent) {
        Vec3 forward = boss.horizontalLook();
        Vec3 rear = boss.m_20182_().m_82546_(forward.m_82490_(1.8D));
        level.m_8767_(ModParticles.GROUND_DUST.get(), rear.f_82479_, rear.f_82480_ + 0.08D, rear.f_82481_,
                10 + accent, 1.8D, 0.08D, 1.8D, 0.08D);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                Blocks.f_50493_.m_49966_()), rear.f_82479_, rear.f_82480_ + 0.18D, rear.f_82481_,
                8 + accent / 2, 1.3D, 0.35D, 1.3D, 0.10D);
    }

    public static void heavyStridePlant(ServerLevel level, TubaGaorenEntity boss, Vec3 point, boolean right) {
        level.m_8767_(ModParticles.GROUND_DUST.get(), point.f_82479_, point.f_82480_ + 0.08D, point.f_82481_,
                34, 2.4D, 0.12D, 2.4D, 0.14D);
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), point.f_82479_, point.f_82480_ + 0.45D, point.f_82481_,
                24, 1.8D, 1.25D, 1.8D, 0.18D);
        // Emits a dust and debris burst with a ring of radius 3.6 at the planted foot, then a
        // crack line leading away from it.
        groundRing(level, point, 3.6F, 0.82F);
        Vec3 forward = boss.horizontalLook();
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        // Adds side * 0.4 when right is true and side * -0.4 otherwise, which angles the crack
        // away from straight ahead.
        Vec3 direction = forward.m_82549_(side.m_82490_(right ? 0.4D : -0.4D));
        // Scaling the direction to 5.5 fixes the crack's length at 5.5 whatever forward's length,
        // and 7 segments give 8 points.
        groundCrackLine(level, point, point.m_82549_(direction.m_82541_().m_82490_(5.5D)), 7);
    }

    public static void axisShiftTrail(ServerLevel level, TubaGaorenEntity boss, boolean right) {
        Vec3 forward = boss.horizontalLook();
        // The sign flip picks the side. start is 1.8 out on that side and 0.35 up.
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_).m_82490_(right ? 1.0D : -1.0D);
        Vec3 start = boss.m_20182_().m_82549_(side.m_82490_(1.8D)).m_82520_(0.0D, 0.35D, 0.0D);
        for (int i = 0; i < 9; i++) {
            // Nine points step 0.42 across toward the other side and 0.18 back each. The trail
            // runs from 1.8 on the chosen side to 1.56 on the opposite side.
            Vec3 point = start.m_82546_(side.m_82490_(i * 0.42D)).m_82546_(forward.m_82490_(i * 0.18D));
            // Every third point uses the other particle type. All of them drift toward the chosen
            // side at 0.08 with 0.02 lift.
            sendDirected(level, i % 3 == 0 ? ParticleTypes.f_276452_ : ModParticles.EARTH_SMOKE.get(),
                    point, side.m_82490_(0.08D).m_82520_(0.0D, 0.02D, 0.0D));
        }
        level.m_8767_(ModParticles.GROUND_DUST.get(), start.f_82479_, start.f_82480_, start.f_82481_,
                12, 1.0D, 0.08D, 1.0D, 0.09D);
    }

    public static void groundCrackLine(ServerLevel level, Vec3 start, Vec3 end, int maxSegments) {
        Vec3 vector = end.m_82546_(start);
        // Math.max(1, maxSegments) keeps at least two points and keeps the divisor nonzero for 0
        // or negative input. For example, 7 segments put 8 points at t = 0, 1/7, and so on up to
        // 1.
        for (int i = 0; i <= Math.max(1, maxSegments); i++) {
            double t = i / (double) Math.max(1, maxSegments);
            Vec3 point = start.m_82549_(vector.m_82490_(t));
            // The crack's shockwave radius grows 0.08 per point, from 0.65 at start to 1.21 at the
            // seventh segment, so the crack widens toward end.
            level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), point.f_82479_, point.f_82480_ + 0.03D, point.f_82481_,
                    0, 0.65D + i * 0.08D, 0.32D, 0.0D, 1.0D);
            // Each point also gets three block particles, whose block state alternates with the
            // parity of i.
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            i % 2 == 0 ? Blocks.f_152550_.m_49966_()
                                    : Blocks.f_152549_.m_49966_()), point.f_82479_, point.f_82480_ + 0.12D,
                    point.f_82481_, 3, 0.22D, 0.12D, 0.22D, 0.04D);
        }
    }

    public static void poiseCrack(ServerLevel level, TubaGaorenEntity boss, int tier) {
        Vec3 center = boss.m_20191_().m_82399_();
        // A tier of exactly 1 gives the lighter burst; every other value gives the heavier
        // one.
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                tier == 1 ? 18 : 34, 1.8D, 2.8D, 1.8D, tier == 1 ? 0.12D : 0.20D);
        // The block burst shares the debris center, and its spread is taller than it is wide.
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_152550_.m_49966_()), center.f_82479_, center.f_82480_, center.f_82481_,
                tier == 1 ? 12 : 28, 1.5D, 2.2D, 1.5D, tier == 1 ? 0.10D : 0.18D);
    }

    /**
     * Emits heavy debris and a second burst from the bounding-box center, then rings of radius 8.5
     * and 5.2 at the boss position.
     */
    public static void poiseBreak(ServerLevel level, TubaGaorenEntity boss) {
        Vec3 body = boss.m_20191_().m_82399_();
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), body.f_82479_, body.f_82480_, body.f_82481_,
                88, 3.6D, 4.8D, 3.6D, 0.28D);
        level.m_8767_(ParticleTypes.f_123797_, body.f_82479_, body.f_82480_, body.f_82481_,
                42, 2.4D, 3.2D, 2.4D, 0.16D);
        groundRing(level, boss.m_20182_(), 8.5F, 1.15F);
        groundRing(level, boss.m_20182_(), 5.2F, 0.86F);
    }

    /**
     * Emits a small debris burst and a few particles of another type from the bounding-box center.
     */
    public static void hitReactBurst(ServerLevel level, TubaGaorenEntity boss) {
        Vec3 center = boss.m_20191_().m_82399_();
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                22, 1.4D, 2.0D, 1.4D, 0.16D);
        level.m_8767_(ParticleTypes.f_123798_, center.f_82479_, center.f_82480_, center.f_82481_,
                8, 0.8D, 1.1D, 0.8D, 0.08D);
    }

    /** Debris sways from side to side across the body while staggered. */
    public static void staggerDebris(ServerLevel level, TubaGaorenEntity boss, int tick) {
        Vec3 center = boss.m_20191_().m_82399_();
        // The sway swings ±max(0.42, 0.48 * m_20205_()), for example ±0.96 when m_20205_() is 2.
        // It repeats about every 11.4 ticks.
        double sway = Math.sin(tick * 0.55D) * Math.max(0.42D, boss.m_20205_() * 0.48D);
        // Debris goes to +sway and block particles to -sway, mirroring across the center. The
        // debris's vertical spread is at least 0.55.
        level.m_8767_(ModParticles.EARTH_DEBRIS.get(), center.f_82479_ + sway, center.f_82480_, center.f_82481_,
                10, 0.42D, Math.max(0.55D, boss.m_20206_() * 0.42D), 0.42D, 0.12D);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_50652_.m_49966_()), center.f_82479_ - sway, center.f_82480_, center.f_82481_,
                8, 0.55D, 1.0D, 0.55D, 0.10D);
    }

    public static void elegantShellRupture(ServerLevel level, TubaGaorenEntity boss, int brokenShell) {
        Vec3 center = boss.m_20191_().m_82399_();
        // Every value grows with brokenShell. At 2, the radius is 4.4, the count 140 and the ring
        // radius 9.6, and the block state alternates with parity.
        double radius = 2.8D + brokenShell * 0.8D;
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                        brokenShell % 2 == 0 ? Blocks.f_50440_.m_49966_()
                                : Blocks.f_50652_.m_49966_()), center.f_82479_, center.f_82480_, center.f_82481_,
                90 + brokenShell * 25, radius, 4.2D, radius, 0.32D + brokenShell * 0.05D);
        level.m_8767_(ModParticles.EARTH_SMOKE.get(), center.f_82479_, center.f_82480_, center.f_82481_,
                36, radius, 3.8D, radius, 0.10D);
        groundRing(level, boss.m_20182_(), 6.0F + brokenShell * 1.8F, 0.95F + brokenShell * 0.08F);
    }

    /**
     * Twelve points circle 4.6 above the boss, turning 0.28 rad per tick. sin(2 * angle + 0.15 *
     * tick) makes them wave up to ±1.4.
     */
    public static void elegantCoreReveal(ServerLevel level, TubaGaorenEntity boss, int tick) {
        Vec3 origin = boss.m_20182_().m_82520_(0.0D, 4.6D, 0.0D);
        // The radius shrinks 0.055 per tick from 2.6 and reaches zero near tick 47.
        double radius = 2.6D - tick * 0.055D;
        for (int i = 0; i < 12; i++) {
            double angle = tick * 0.28D + i * 6.2831855F / 12.0D;
            Vec3 point = origin.m_82520_(Math.cos(angle) * radius, Math.sin(angle * 2.0D + tick * 0.15D) * 1.4D,
                    Math.sin(angle) * radius);
            level.m_8767_(i % 3 == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_276452_,
                    point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.08D, 0.12D, 0.08D, 0.02D);
        }
    }

    /**
     * Eighteen points rise 0.32 apart, from 0.4 to 5.84 above the boss, and form a spinning helix
     * that turns 0.34 rad per tick.
     */
    public static void elegantAscension(ServerLevel level, TubaGaorenEntity boss, int tick) {
        Vec3 center = boss.m_20182_();
        // The helix radius shrinks 0.12 per tick from 3.8 and reaches zero near tick 32.
        double radius = 3.8D - tick * 0.12D;
        for (int i = 0; i < 18; i++) {
            double angle = i * 6.2831855F / 18.0D + tick * 0.34D;
            double y = center.f_82480_ + 0.4D + i * 0.32D;
            level.m_8767_(i % 2 == 0 ? ParticleTypes.f_276452_ : ModParticles.EARTH_WISP.get(),
                    center.f_82479_ + Math.cos(angle) * radius, y, center.f_82481_ + Math.sin(angle) * radius,
                    1, 0.04D, 0.10D, 0.04D, 0.0D);
        }
    }

    /**
     * Emits two large bursts at the rose anchor, then a shockwave built directly with radius 12.0
     * at the boss coordinates, without groundRing's 0.04 lift.
     */
    public static void elegantFinalSeal(ServerLevel level, TubaGaorenEntity boss) {
        Vec3 rose = boss.getRoseAnchor();
        level.m_8767_(ParticleTypes.f_123810_, rose.f_82479_, rose.f_82480_, rose.f_82481_,
                80, 2.4D, 2.4D, 2.4D, 0.14D);
        level.m_8767_(ParticleTypes.f_276452_, rose.f_82479_, rose.f_82480_, rose.f_82481_,
                120, 4.5D, 3.0D, 4.5D, 0.16D);
        level.m_8767_(ModParticles.EARTH_SHOCKWAVE.get(), boss.m_20185_(), boss.m_20186_(), boss.m_20189_(),
                0, 12.0D, 1.25D, 0.0D, 1.0D);
    }

    /**
     * The private constructor blocks instances from outside the class, and every member is static.
     */
    private EarthEffectEmitter() {}
}
