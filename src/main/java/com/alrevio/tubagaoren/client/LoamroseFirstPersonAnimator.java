/*
 * Positions one first-person gauntlet arm from the sampled PoseFrame. apply is called per arm: it
 * builds a base translation and three rotations from extension, guard, charge, hook and recoil,
 * layers a kind-specific offset, then scales by 0.688. The arm matching activeRight punches at
 * full extension while the other stays in guard with 8% of the extension. ignoredVanillaSwing is
 * never read, and every path returns true.
 */
package com.alrevio.tubagaoren.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

/**
 * 第一人称拳套手臂动作。
 *
 * <p>将 LoamroseCombatAnimState 的动作帧转换为第一人称手臂的位移与旋转，不使用原版挥手进度。
 */
public final class LoamroseFirstPersonAnimator
{
    private LoamroseFirstPersonAnimator()
    {
    }

    public static boolean apply(
        PoseStack poseStack,
        LocalPlayer player,
        HumanoidArm arm,
        ItemStack stack,
        float partialTick,
        float equipProgress,
        float ignoredVanillaSwing)
    {
        // Both arms sample the same frame and differ only through side and active.
        LoamroseCombatAnimState.PoseFrame frame = LoamroseCombatAnimState.sample(player, partialTick);
        boolean right = arm == HumanoidArm.RIGHT;
        boolean active = frame.activeRight() == right;
        float side = right ? 1.0F : -1.0F;
        // E.g. extension 1 gives force 1 on the punching arm and 0.08 on the guarding one.
        float force = active ? frame.extension() : frame.extension() * 0.08F;
        float guard = active ? 0.0F : 1.0F;
        float charge = frame.charge();
        float hook = active ? frame.hook() : 0.0F;

        // 先放到基础姿态，再按动作类型叠加偏移。
        poseStack.m_85837_(
            side * (0.50 - guard * 0.11 - force * 0.07),
            -0.48 - equipProgress * 0.60 + guard * 0.13 + charge * 0.10,
            -0.72 + guard * 0.10 - force * 0.66 + frame.recoil() * 0.08);
        // First rotation is -8 - 20 * force + 34 * charge, e.g. -28 at full extension and 26 at
        // full charge.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-8.0F - force * 20.0F + charge * 34.0F));
        // bodyTwist is added outside the side factor because it already carries the sign of the
        // punching hand.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(side * (95.0F + guard * 10.0F - force * 26.0F - hook * 28.0F) + frame.bodyTwist() * 34.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(side * (-8.0F - guard * 12.0F + force * 20.0F + hook * 18.0F)));

        // Charge frames always have zero extension, so the kind offsets below never combine with
        // charge.
        if (charge > 0.0F)
        {
            poseStack.m_85837_(side * -0.06 * charge, 0.04 * charge, 0.15 * charge);
        }
        else if (frame.extension() > 0.001F)
        {
            int kind = frame.kind();
            float extension = frame.extension();
            // Kinds 0 and 2 take the default branch and add no offset.
            switch (kind)
            {
                case 1 ->
                {
                    // 手腕向前并略向下压。
                    poseStack.m_85837_(side * -0.13 * extension, -0.03 * extension, -0.34 * extension);
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(side * -12.0F * extension));
                }
                case 3, 7 ->
                {
                    // 手臂上抬并向内翻转。
                    poseStack.m_85837_(side * -0.18 * extension, 0.18 * extension, 0.20 * extension);
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(24.0F * extension));
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(side * 20.0F * extension));
                }
                case 4, 5, 6 ->
                {
                    // 自下而上的上勾动作。
                    poseStack.m_85837_(side * -0.16 * extension, -0.30 * extension, -0.18 * extension);
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(62.0F * extension));
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(side * -18.0F * extension));
                }
                // computeCombatPose gives kind 8 a scale of 1.0, so its extension stays within
                // 0..1.
                case 8 ->
                {
                    // 手腕后拉并向上抬起。
                    poseStack.m_85837_(side * -0.31 * extension, 0.15 * extension, 0.08 * extension);
                    poseStack.m_252781_(Axis.f_252403_.m_252977_(side * 42.0F * extension));
                }
                default ->
                {
                }
            }
        }

        // Applied last, so the already applied offsets stay unscaled and only the drawn arm
        // shrinks.
        poseStack.m_85841_(0.688F, 0.688F, 0.688F);
        return true;
    }
}
