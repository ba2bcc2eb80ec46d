/*
 * Turns a server-broadcast gauntlet hit packet into client-side effects. trigger clamps the packet
 * strength, spawns the contact particle burst and passes a freeze length to
 * LoamroseCombatAnimState. Only when the local player is the attacker does it also load the shared
 * static camera state. clientTick decays that state at each tick end and also drives
 * LoamroseCombatAnimState.clientTick, while cameraAngles and fov read it every frame to offset
 * pitch, yaw, roll and field of view. Overlapping hits take the larger strength and duration
 * instead of adding up, and previewPunch is a separate local path for the particles and sound of a
 * thrown punch.
 */
package com.alrevio.tubagaoren.client;

import com.alrevio.tubagaoren.network.ModNetwork;
import com.alrevio.tubagaoren.registry.ModParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 命中表现：震屏、视野冲击、顿帧、土石粒子和冲击波。
 *
 * 服务端广播命中数据（攻击者、目标、位置、左右手、攻击类型、连击），本类在客户端据此生成表现。
 */
@Mod.EventBusSubscriber(modid = "tubagaoren", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class HitFeedbackDirector
{
    /**
     * Shake amplitude set by trigger to at least 0.34 + strength * 0.82, so about 0.46 to 1.82
     * after the strength clamp, then multiplied by 0.76 each tick.
     */
    private static float cameraStrength;
    /**
     * Extra field of view set to at least 0.52 + strength * 0.92, so about 0.66 to 2.18, then
     * multiplied by 0.72 each tick.
     */
    private static float fovKick;
    /**
     * +1 for a right-hand hit and -1 for a left-hand hit; gives the sign of the yaw and roll push
     * and is overwritten by every local hit.
     */
    private static float cameraSide;
    /**
     * Remaining effect ticks; both view handlers do nothing once this reaches zero.
     */
    private static int cameraTicks;
    /**
     * Phase offset for the sine and cosine wobble, so consecutive hits do not shake identically.
     */
    private static long seed;

    private HitFeedbackDirector()
    {
    }

    /**
     * Returns silently without a client level; attacker or target may still resolve to null, and
     * spawnContactBurst copes with a null attacker.
     */
    public static void trigger(ModNetwork.GauntletHitPacket packet)
    {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null)
        {
            return;
        }

        Entity attacker = level.m_6815_(packet.attackerId());
        Entity target = level.m_6815_(packet.targetId());
        Vec3 contact = new Vec3(packet.x(), packet.y(), packet.z());
        // Bounds particle speed and camera math, e.g. a packet strength of 3.0 becomes 1.80 and
        // 0.05 becomes 0.15.
        float strength = Mth.m_14036_(packet.strength(), 0.15F, 1.80F);

        if (target instanceof LivingEntity living)
        {
            // Raises the target's f_20916_ to at least 5 for strength 1.0 or more, else 3, never
            // lowering a larger existing value.
            living.f_20916_ = Math.max(living.f_20916_, strength >= 1.0F ? 5 : 3);
        }
        spawnContactBurst(level, attacker, contact, packet.right(), packet.kind(), packet.combo(), strength);

        // Freeze ticks for the attacker's pose: kind 0 gives 2 below combo 3, 4 for combo 3 or 4,
        // 5 from combo 5; any other kind gives 7.
        int freeze = packet.kind() == 0
            ? (packet.combo() >= 5 ? 5 : packet.combo() >= 3 ? 4 : 2)
            : 7;
        LoamroseCombatAnimState.registerHit(packet.attackerId(), packet.sequence(), freeze);

        LocalPlayer local = minecraft.f_91074_;
        // Camera effects belong only to the attacker's own view, not to bystanders or the target.
        if (local != null && local.m_19879_() == packet.attackerId())
        {
            cameraStrength = Math.max(cameraStrength, 0.34F + strength * 0.82F);
            fovKick = Math.max(fovKick, 0.52F + strength * 0.92F);
            cameraSide = packet.right() ? 1.0F : -1.0F;
            // Kind 0 lasts 5 ticks plus half the combo capped at 3, e.g. combo 5 gives 5 + 2 = 7;
            // other kinds last 10.
            cameraTicks = Math.max(cameraTicks, packet.kind() == 0 ? 5 + Math.min(3, packet.combo() / 2) : 10);
            // E.g. sequence 4 against target 100 gives 148 + 1300 = 1448.
            seed = packet.sequence() * 37L + packet.targetId() * 13L;
        }
    }

    /**
     * 本地出拳时的拳风粒子与音效。
     */
    public static void previewPunch(LocalPlayer player, boolean right)
    {
        ClientLevel level = (ClientLevel) player.m_9236_();
        Vec3 forward = player.m_20154_().m_82541_();
        // side is the horizontal perpendicular (-z, 0, x) of forward; when the look is nearly
        // vertical this is close to zero, and the check skips rescaling it.
        Vec3 side = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        if (side.m_82556_() > 0.0001)
        {
            side = side.m_82541_();
        }
        side = side.m_82490_(right ? 1.0 : -1.0);

        Vec3 eye = player.m_146892_().m_82520_(0.0, -0.52, 0.0);
        Vec3 start = eye.m_82549_(side.m_82490_(0.27)).m_82549_(forward.m_82490_(0.18));
        for (int i = 0; i < 7; i++)
        {
            // t steps 0 to 1 in sixths: points spread 1.15 along forward, forward speed grows from
            // 0.025 to 0.1, and sideways drift goes from +0.009 to -0.009.
            double t = i / 6.0;
            Vec3 point = start.m_82549_(forward.m_82490_(t * 1.15));
            Vec3 velocity = forward.m_82490_(0.025 + t * 0.075).m_82549_(side.m_82490_((0.5 - t) * 0.018));
            // Indices 0, 3 and 6 give three block particles and the other four give wisps.
            ParticleOptions particle = (i % 3 == 0)
                ? new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_())
                : ModParticles.EARTH_WISP.get();
            level.m_7106_(particle, point.f_82479_, point.f_82480_, point.f_82481_, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
        }
        player.m_5496_(SoundEvents.f_12317_, 0.28F, right ? 1.18F : 1.1F);
    }

    private static void spawnContactBurst(ClientLevel level, Entity attacker, Vec3 contact, boolean right, int kind, int combo, float strength)
    {
        // Blast direction runs from the attacker's m_146892_ point to the contact, with a fixed
        // fallback when the attacker id did not resolve.
        Vec3 direction = attacker == null
            ? new Vec3(0.0, 0.15, 1.0)
            : contact.m_82546_(attacker.m_146892_()).m_82541_();
        Vec3 side = new Vec3(-direction.f_82481_, 0.0, direction.f_82479_).m_82541_().m_82490_(right ? 1.0 : -1.0);
        // Light hits scale with combo, e.g. combo 3 gives 11 + 9 = 20 debris; other kinds always
        // give 28.
        int count = kind == 0 ? 11 + combo * 3 : 28;
        for (int i = 0; i < count; i++)
        {
            // Sideways spread lies in ±0.21 before the 0.45 factor.
            double spread = (level.f_46441_.m_188500_() - 0.5) * 0.42;
            Vec3 velocity = direction.m_82490_(0.08 + level.f_46441_.m_188500_() * 0.22 * strength)
                .m_82549_(side.m_82490_(spread * 0.45))
                .m_82520_(0.0, 0.04 + level.f_46441_.m_188500_() * 0.18, 0.0);
            // Every fourth particle uses the first block; the rest use the second block when i is
            // divisible by 3, else the third, e.g. i = 0 first, 3 second, 5 third.
            ParticleOptions particle = (i % 4 == 0)
                ? new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50112_.m_49966_())
                : new BlockParticleOption(ParticleTypes.f_123794_, i % 3 == 0 ? Blocks.f_50069_.m_49966_() : Blocks.f_152549_.m_49966_());
            level.m_7106_(particle, contact.f_82479_, contact.f_82480_, contact.f_82481_, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
        }
        // Wisp and debris alternate, starting with a wisp; a light combo-2 hit gives 7, other
        // kinds 13.
        int wispCount = kind == 0 ? 5 + combo : 13;
        for (int i = 0; i < wispCount; i++)
        {
            Vec3 velocity = direction.m_82490_(0.10 + level.f_46441_.m_188500_() * 0.12)
                .m_82520_((level.f_46441_.m_188500_() - 0.5) * 0.08, level.f_46441_.m_188500_() * 0.10, (level.f_46441_.m_188500_() - 0.5) * 0.08);
            ParticleOptions particle = (i % 2 == 0) ? ModParticles.EARTH_WISP.get() : ModParticles.EARTH_DEBRIS.get();
            level.m_7106_(particle, contact.f_82479_, contact.f_82480_, contact.f_82481_, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
        }
        level.m_7106_(ParticleTypes.f_123797_, contact.f_82479_, contact.f_82480_, contact.f_82481_, direction.f_82479_ * 0.18, 0.08, direction.f_82481_ * 0.18);
        level.m_7106_(ParticleTypes.f_123766_, contact.f_82479_, contact.f_82480_, contact.f_82481_, direction.f_82479_ * 0.08, 0.0, direction.f_82481_ * 0.08);
        // Shockwave only on light combos of 3 or more or any non-zero kind; its height is the
        // attacker's m_20186_ value or the contact height, but never below one block under the
        // contact.
        if (combo >= 3 || kind != 0)
        {
            level.m_7106_(ModParticles.EARTH_SHOCKWAVE.get(), contact.f_82479_, Math.max(attacker == null ? contact.f_82480_ : attacker.m_20186_(), contact.f_82480_ - 1.0), contact.f_82481_, kind == 0 ? 1.2 : 2.1, 0.72, 0.0);
        }
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event)
    {
        // Only the END phase runs, so decay happens once per tick.
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }
        // Pose-state freezes registered by trigger count down here, in step with the camera decay.
        LoamroseCombatAnimState.clientTick();

        if (cameraTicks > 0)
        {
            cameraTicks--;
            // E.g. after five ticks strength is about 0.25 of its start and fovKick about 0.19.
            cameraStrength *= 0.76F;
            fovKick *= 0.72F;
        }
        else
        {
            // Zeroing lets the next hit's Math.max start from nothing instead of a faded
            // remainder.
            cameraStrength = 0.0F;
            fovKick = 0.0F;
        }
    }

    @SubscribeEvent
    public static void cameraAngles(ViewportEvent.ComputeCameraAngles event)
    {
        if (cameraTicks <= 0 || cameraStrength <= 0.001F)
        {
            return;
        }

        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Game time plus partial tick keeps the wobble smooth between ticks.
        double now = (level == null ? 0.0 : level.m_46467_()) + event.getPartialTick();
        double oscillation = now * 12.0 + seed * 0.019;
        // Fades the steady push as ticks run out, e.g. 3 ticks left gives 0.5 and 1 tick gives
        // 0.167, raised to 0.22.
        float damp = Mth.m_14036_(cameraTicks / 6.0F, 0.22F, 1.0F);
        // Subtracting a steady 1.45 share tilts the view upward, with a faster sine wobble of 0.14
        // share on top.
        event.setPitch(event.getPitch() - cameraStrength * damp * 1.45F + (float) Math.sin(oscillation * 1.7) * cameraStrength * 0.14F);
        event.setYaw(event.getYaw() + cameraSide * cameraStrength * damp * 0.64F + (float) Math.cos(oscillation) * cameraStrength * 0.10F);
        event.setRoll(event.getRoll() + cameraSide * cameraStrength * damp * 0.82F);
    }

    @SubscribeEvent
    public static void fov(ViewportEvent.ComputeFov event)
    {
        if (cameraTicks <= 0 || fovKick <= 0.001F)
        {
            return;
        }
        // Scale is ticks / 7 with a floor of 0.20, so a 10-tick hit first adds about 1.43 times
        // fovKick.
        double decay = Math.max(0.20, cameraTicks / 7.0);
        event.setFOV(event.getFOV() + fovKick * decay);
    }
}
