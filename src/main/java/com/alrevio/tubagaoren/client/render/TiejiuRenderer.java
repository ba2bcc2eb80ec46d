/*
 * Draws the TiejiuEntity boss as a figure built from scaled and rotated block models. The entry
 * render method picks one of three paths from the entity's flags: a first form, a second form, or
 * a transformation that draws both forms plus an orbiting ring of blocks. Each form derives joint
 * angles from a continuous tick clock and the entity's attack state and attack tick, then nests
 * pose transforms limb by limb so child parts inherit their parent's rotation. The second form
 * writes its angles into a 32-slot target array and draws from what
 * TiejiuCultivationAnimState.sample returns for that array. Every visible piece goes through the
 * shared block helper, which brackets each draw in its own m_85836_ / m_85849_ pair.
 */
package com.alrevio.tubagaoren.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alrevio.tubagaoren.client.TiejiuCultivationAnimState;
import com.alrevio.tubagaoren.entity.TiejiuEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class TiejiuRenderer extends EntityRenderer<TiejiuEntity> {
    public TiejiuRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Sets the inherited fields f_114477_ and f_114478_ to 3.8 and 0.88. The render method
        // rewrites f_114477_ to 3.0 or 3.8 on every non-transforming frame, so during a
        // transformation it keeps whichever value the last drawn form left.
        this.f_114477_ = 3.8F;
        this.f_114478_ = 0.88F;
    }

    /**
     * Per-frame entry point. It opens one pose entry for the whole figure and applies the entity
     * yaw once, so every limb angle computed below is relative to the boss's facing. It then
     * dispatches to exactly one form path.
     */
    @Override
    public void m_7392_(TiejiuEntity boss, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        pose.m_85836_();
        // The only place the entity yaw argument is used. The rotation is 180 minus that value,
        // about Axis.f_252436_.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));

        // Adds partialTick to the whole-tick counter f_19797_ to get a clock that is continuous
        // between ticks. For example, tick 100 with partialTick 0.25 gives 100.25. All breathing,
        // idle cycles and sine sways read this value.
        float time = boss.f_19797_ + partialTick;
        float transform = boss.getTransformProgress(partialTick);
        // The transforming flag is checked first, so it wins even when isSecondForm() is also
        // true. The transform progress is fetched before the branch but only the transformation
        // path uses it.
        if (boss.isTransforming()) {
            renderTransformation(boss, pose, buffers, light, time, transform, partialTick);
        } else if (boss.isSecondForm()) {
            this.f_114477_ = 3.0F;
            renderSecondForm(boss, pose, buffers, light, time, partialTick, 1.0F);
        } else {
            this.f_114477_ = 3.8F;
            renderFirstForm(boss, pose, buffers, light, time, partialTick, 1.0F);
        }

        // Closes the entry opened at the top before calling super. The inherited drawing therefore
        // runs without the 180-minus-yaw rotation or any of the form translations.
        pose.m_85849_();
        super.m_7392_(boss, yaw, partialTick, pose, buffers, light);
    }

    /**
     * Blends the two forms by progress. The first form is squashed and shaken while a crack factor
     * rises, the second form grows and rises into place as reveal rises, and 18 blocks orbit on a
     * widening ring. Between progress 0.38 and 0.78 both forms are drawn in the same frame.
     */
    private void renderTransformation(TiejiuEntity boss, PoseStack pose, MultiBufferSource buffers, int light,
                                      float time, float progress, float partialTick) {
        // Crack reaches 1 at progress 0.56. For example, progress 0.28 gives 0.28 / 0.56 = 0.5.
        // Mth.m_14036_ bounds the result to 0 and 1.
        float crack = Mth.m_14036_(progress / 0.56F, 0.0F, 1.0F);
        // Reveal starts at progress 0.38 and reaches 1 at 0.88. For example, progress 0.63 gives
        // (0.63 - 0.38) / 0.50 = 0.5.
        float reveal = Mth.m_14036_((progress - 0.38F) / 0.50F, 0.0F, 1.0F);

        // Past progress 0.78 the first form is no longer drawn, leaving only the revealed second
        // form and the ring.
        if (progress < 0.78F) {
            pose.m_85836_();
            // The jitter amplitude scales with crack, so it is zero at the start and peaks at 0.08
            // once crack is 1. The same shake value is reused, negated and scaled by 0.45, for the
            // third translation axis.
            float shake = Mth.m_14031_(time * 2.7F) * crack * 0.08F;
            pose.m_252880_(shake, crack * 0.25F, -shake * 0.45F);
            // At crack 1 the first form narrows to 0.88 on two axes and stretches to 1.04 on the
            // other. The value passed as alphaScale is then 0.55.
            pose.m_85841_(1.0F - crack * 0.12F, 1.0F + crack * 0.04F, 1.0F - crack * 0.12F);
            renderFirstForm(boss, pose, buffers, light, time, partialTick, 1.0F - crack * 0.45F);
            pose.m_85849_();
        }

        if (reveal > 0.0F) {
            pose.m_85836_();
            // Starts the second form 1.6 units low and lifts it as reveal grows. Reveal 0.5 gives
            // an offset of -0.8 and a scale of 0.52 + 0.24 = 0.76. At reveal 1 the offset is 0 and
            // the scale is 1.
            pose.m_85837_(0.0D, (reveal - 1.0F) * 1.6D, 0.0D);
            float scale = 0.52F + reveal * 0.48F;
            pose.m_85841_(scale, scale, scale);
            renderSecondForm(boss, pose, buffers, light, time, partialTick, reveal);
            pose.m_85849_();
        }

        // Places 18 blocks evenly around a circle, 2π/18 ≈ 0.349 radians apart, all turning with
        // time. The radius grows from 2 to 5.8 over progress, with an extra 0, 0.35 or 0.7 by i %
        // 3. Heights step by 1.18 over seven levels, i % 7, from 2 up to 9.08, plus a small sine
        // bob.
        for (int i = 0; i < 18; i++) {
            float angle = time * 0.12F + i * 6.2831855F / 18.0F;
            float radius = 2.0F + progress * 3.8F + i % 3 * 0.35F;
            float y = 2.0F + (i % 7) * 1.18F + Mth.m_14031_(angle * 1.7F) * 0.35F;
            // The block type cycles through three states by i % 3. The same index also sets the
            // radius offset, so each ring layer uses a single block type.
            BlockState state = i % 3 == 0 ? Blocks.f_152589_.m_49966_()
                    : i % 3 == 1 ? Blocks.f_220844_.m_49966_()
                    : Blocks.f_50334_.m_49966_();
            block(pose, buffers, state, light,
                    Mth.m_14089_(angle) * radius, y, Mth.m_14031_(angle) * radius,
                    0.32F + i % 2 * 0.18F, 0.26F, 0.38F,
                    angle * 0.7F, angle, angle * 0.4F);
        }
    }

    /**
     * Starts from a fixed rest pose with slow sine sways. IDLE adds a 34-tick stepping cycle. The
     * attack switch then either replaces joints with = or layers onto them with +=, so a case that
     * assigns a joint discards the idle and default value for that joint. The finished angles
     * drive legs, torso, arms and head.
     */
    private void renderFirstForm(TiejiuEntity boss, PoseStack pose, MultiBufferSource buffers, int light,
                                 float time, float partialTick, float alphaScale) {
        TiejiuEntity.AttackState state = boss.getAttackState();
        // Attack time also gets partialTick added, so attack curves advance smoothly between
        // ticks. Each case's window constants are in ticks since the attack began.
        float attack = boss.getAttackTick() + partialTick;

        float breath = Mth.m_14031_(time * 0.055F) * 0.035F;
        float rootY = Mth.m_14031_(time * 0.041F) * 0.018F;
        float bodyPitch = -0.05F;
        float bodyYaw = Mth.m_14031_(time * 0.028F) * 0.025F;
        // The hips counter-rotate at half the torso sway, and the head at 0.6 of it, which keeps
        // the hips and head steadier than the torso.
        float hipYaw = -bodyYaw * 0.50F;
        float leftArmPitch = -0.18F;
        float rightArmPitch = -0.18F;
        float leftArmYaw = -0.10F;
        float rightArmYaw = 0.10F;
        float leftArmRoll = -0.18F;
        float rightArmRoll = 0.18F;
        float leftElbow = -0.28F;
        float rightElbow = -0.28F;
        float leftLegPitch = 0.03F;
        float rightLegPitch = -0.03F;
        float leftKnee = 0.10F;
        float rightKnee = 0.10F;
        float headYaw = -bodyYaw * 0.60F;
        float headPitch = 0.02F;

        if (state == TiejiuEntity.AttackState.IDLE) {
            // Splits each 34-tick cycle into overlapping coil (0 to 0.30), stride (0.25 to 0.66)
            // and plant (0.62 to 0.98) pulses. Each pulse is zero outside its window and peaks at
            // its midpoint. For example, stride peaks at phase 0.455, which is about tick 15.5 of
            // the cycle.
            float phase = time % 34.0F / 34.0F;
            float coil = pulse(phase, 0.0F, 0.30F);
            float stride = pulse(phase, 0.25F, 0.66F);
            float plant = pulse(phase, 0.62F, 0.98F);
            // Flips the leading side between +1 and -1 on alternate cycles, using the parity of
            // Mth.m_14143_(time / 34). This makes the idle step alternate legs.
            float lead = (Mth.m_14143_(time / 34.0F) & 1) == 0 ? 1.0F : -1.0F;
            bodyPitch += coil * 0.12F - stride * 0.08F + plant * 0.05F;
            bodyYaw += lead * stride * 0.12F;
            hipYaw -= lead * stride * 0.08F;
            // The leading leg swings forward by up to 0.18 while the trailing leg swings back by
            // up to 0.12. Each knee bends extra on plant only when its leg trailed, and the
            // opposite arm lifts during stride.
            leftLegPitch += lead > 0.0F ? stride * 0.18F : -stride * 0.12F;
            rightLegPitch += lead < 0.0F ? stride * 0.18F : -stride * 0.12F;
            leftKnee += coil * 0.18F + (lead < 0.0F ? plant * 0.12F : 0.0F);
            rightKnee += coil * 0.18F + (lead > 0.0F ? plant * 0.12F : 0.0F);
            leftArmPitch -= lead < 0.0F ? stride * 0.12F : 0.0F;
            rightArmPitch -= lead > 0.0F ? stride * 0.12F : 0.0F;
            // The plant pulse drops the whole figure by up to 0.05, so the weight settles as the
            // foot lands.
            rootY -= plant * 0.05F;
        }

        switch (state) {
            case OPENING -> {
                // Gather spans ticks 0 to 28 and release spans ticks 28 to 42. At tick 14, gather
                // is smooth(0.5) = 0.5 and release is smooth(-1), which is bounded to 0, giving an
                // arm pitch of -0.20 - 0.275 = -0.475. Both arms share the same pitch, and their
                // rolls mirror each other.
                float gather = smooth(attack / 28.0F);
                float release = smooth((attack - 28.0F) / 14.0F);
                bodyPitch += gather * 0.16F - release * 0.20F;
                leftArmPitch = -0.20F - gather * 0.55F + release * 0.28F;
                rightArmPitch = leftArmPitch;
                leftArmRoll = -0.28F - gather * 0.42F;
                rightArmRoll = 0.28F + gather * 0.42F;
                leftKnee += gather * 0.22F;
                rightKnee += gather * 0.22F;
            }
            case EARTH_PALM -> {
                float chamber = smooth(attack / 14.0F);
                float strike = pulse(attack, 14.0F, 23.0F);
                float recover = smooth((attack - 26.0F) / 18.0F);
                // getAxisSign() mirrors the twist, and the sign test below chooses which arm
                // strikes. A positive sign uses the right arm, and any other value uses the left.
                // The chamber winds the body the other way before the strike, and strike is a
                // pulse that is nonzero only between ticks 14 and 23.
                bodyYaw += boss.getAxisSign() * (chamber * -0.34F + strike * 0.64F - recover * 0.22F);
                // Reads bodyYaw after the line above has updated it, so the hips counter-rotate
                // against both the sway and the strike twist.
                hipYaw -= bodyYaw * 0.58F;
                bodyPitch += chamber * 0.12F - strike * 0.18F;
                if (boss.getAxisSign() > 0) {
                    rightArmPitch = -0.35F - strike * 1.05F;
                    rightArmYaw = -0.32F + strike * 0.42F;
                    rightElbow = -0.55F + strike * 0.44F;
                    leftArmPitch = -0.42F - chamber * 0.48F;
                } else {
                    leftArmPitch = -0.35F - strike * 1.05F;
                    leftArmYaw = 0.32F - strike * 0.42F;
                    leftElbow = -0.55F + strike * 0.44F;
                    rightArmPitch = -0.42F - chamber * 0.48F;
                }
            }
            case FAULT_DASH -> {
                float coil = smooth(attack / 11.0F);
                // The drive pulse spans ticks 10 to 29 and overlaps the end of the coil (0 to 11)
                // and the start of the brake (27 to 45), so the lunge leans forward while the
                // knees are still coiled.
                float drive = pulse(attack, 10.0F, 29.0F);
                float brake = smooth((attack - 27.0F) / 18.0F);
                bodyPitch += coil * 0.32F - drive * 0.30F + brake * 0.12F;
                bodyYaw += boss.getAxisSign() * drive * 0.18F;
                leftArmPitch = -0.50F + drive * 0.50F;
                rightArmPitch = -0.50F + drive * 0.50F;
                leftElbow = -0.85F + drive * 0.35F;
                rightElbow = -0.85F + drive * 0.35F;
                leftKnee += coil * 0.40F + brake * 0.18F;
                rightKnee += coil * 0.40F + brake * 0.18F;
            }
            case MOUNTAIN_THROW -> {
                float gather = smooth(attack / 24.0F);
                // The cast pulse (ticks 23 to 39) starts just before gather finishes at 24. Both
                // arms rise by up to 1.22 during gather, then swing partway back by up to 0.55.
                float cast = pulse(attack, 23.0F, 39.0F);
                bodyPitch += gather * 0.12F - cast * 0.22F;
                leftArmPitch = -0.40F - gather * 1.22F + cast * 0.55F;
                rightArmPitch = leftArmPitch;
                leftArmRoll = -0.24F - gather * 0.52F;
                rightArmRoll = 0.24F + gather * 0.52F;
            }
            case GRAVITY_SEAL -> {
                float lower = smooth(attack / 18.0F);
                // Hold is the product of a rise over ticks 18 to 36 and an inverted fall over
                // ticks 54 to 68. The arm hold therefore ramps up, stays at 1 from tick 36 to 54,
                // and then fades.
                float hold = smooth((attack - 18.0F) / 18.0F) * (1.0F - smooth((attack - 54.0F) / 14.0F));
                bodyPitch += lower * 0.15F;
                leftKnee += lower * 0.44F;
                rightKnee += lower * 0.44F;
                leftArmPitch = -0.25F - hold * 0.75F;
                rightArmPitch = -0.25F - hold * 0.75F;
                leftArmYaw = -0.35F;
                rightArmYaw = 0.35F;
                leftElbow = -0.35F - hold * 0.38F;
                rightElbow = -0.35F - hold * 0.38F;
            }
            case MERIDIAN_COMBO -> {
                // Beat alternates sign, so the left arm punches on positive half-waves and the
                // right arm on negative ones. Math.max keeps the idle arm at its base angle. Drive
                // twists the body and legs on a slower wave that lags by 6 ticks.
                float beat = Mth.m_14031_(attack * 0.46F);
                float drive = Mth.m_14036_(Mth.m_14031_((attack - 6.0F) * 0.24F), -1.0F, 1.0F);
                bodyYaw += drive * 0.28F;
                hipYaw -= drive * 0.19F;
                leftArmPitch = -0.42F - Math.max(0.0F, beat) * 0.78F;
                rightArmPitch = -0.42F - Math.max(0.0F, -beat) * 0.78F;
                leftElbow = -0.55F + Math.max(0.0F, beat) * 0.36F;
                rightElbow = -0.55F + Math.max(0.0F, -beat) * 0.36F;
                leftLegPitch += -drive * 0.14F;
                rightLegPitch += drive * 0.14F;
            }
            case COUNTER_BREAK -> {
                float guard = smooth(attack / 11.0F);
                // The guard winds up over ticks 0 to 11 and the burst fires only between ticks 11
                // and 22. The axis sign sets the twist direction, and the hips counter-rotate at
                // 0.42 against the body's 0.72.
                float burst = pulse(attack, 11.0F, 22.0F);
                bodyPitch += guard * 0.20F - burst * 0.28F;
                bodyYaw += boss.getAxisSign() * burst * 0.72F;
                hipYaw -= boss.getAxisSign() * burst * 0.42F;
                leftArmPitch = -0.34F - guard * 0.48F + burst * 0.24F;
                rightArmPitch = -0.34F - guard * 0.48F + burst * 0.24F;
                leftArmRoll = -0.38F - burst * 0.30F;
                rightArmRoll = 0.38F + burst * 0.30F;
            }
            default -> {}
        }

        // This translation is not undone inside this method. It relies on the caller's enclosing
        // pose entry, and it applies to the legs and to the torso entry below.
        pose.m_85837_(0.0D, rootY, 0.0D);
        renderFirstLeg(pose, buffers, light, -1.05F, leftLegPitch, leftKnee, false, alphaScale);
        renderFirstLeg(pose, buffers, light, 1.05F, rightLegPitch, rightKnee, true, alphaScale);

        // The torso pivots at height 5.35, the same height at which the legs are hung. Arms and
        // head are drawn inside this entry, so they inherit the body yaw and pitch, while the legs
        // do not.
        pose.m_85836_();
        pose.m_85837_(0.0D, 5.35D, 0.0D);
        pose.m_252781_(Axis.f_252436_.m_252961_(bodyYaw));
        pose.m_252781_(Axis.f_252529_.m_252961_(bodyPitch));
        renderFirstTorso(pose, buffers, light, breath, hipYaw, alphaScale);
        renderFirstArm(pose, buffers, light, -2.25F, 2.15F, leftArmPitch, leftArmYaw, leftArmRoll,
                leftElbow, false, alphaScale);
        renderFirstArm(pose, buffers, light, 2.25F, 2.15F, rightArmPitch, rightArmYaw, rightArmRoll,
                rightElbow, true, alphaScale);
        renderFirstHead(pose, buffers, light, headPitch, headYaw, alphaScale);
        pose.m_85849_();
    }

    /**
     * Builds a 32-slot target pose from sines of the clock, adds IDLE gestures or one attack case,
     * and hands the array to TiejiuCultivationAnimState.sample. Every part is drawn from the
     * returned values rather than directly from target. The reveal argument is forwarded to every
     * part method.
     */
    private void renderSecondForm(TiejiuEntity boss, PoseStack pose, MultiBufferSource buffers, int light,
                                  float time, float partialTick, float reveal) {
        TiejiuEntity.AttackState state = boss.getAttackState();
        float attack = boss.getAttackTick() + partialTick;

        // A fresh array each frame. Each slot's baseline is written below before any case adjusts
        // it, so no slot keeps a value from an earlier frame.
        float[] target = new float[32];
        float lowerBreath = Mth.m_14031_(time * 0.050F) * 0.040F;
        float chestBreath = Mth.m_14031_(time * 0.050F + 0.62F) * 0.030F;
        // Oscillates between 0 and 1 and feeds slot 31. Attack cases add to it, so the glowing
        // nodes it sizes can go well past 1 during an attack. For example, CALAMITY can add up to
        // 1.10 + 0.80 + 1.25.
        float meridian = 0.500F + 0.500F * Mth.m_14031_(time * 0.090F - 0.450F);
        float axis = boss.getAxisSign();

        // 0 root Y, 1 root Z, 2 body yaw, 3 body pitch, 4 waist yaw, 5 waist pitch,
        // 6 chest yaw, 7 chest pitch, 8 chest roll, 9 head yaw, 10 head pitch, 11/12 arm pitch,
        // 13/14 arm yaw, 15/16 arm roll, 17/18 elbow pitch, 19/20 wrist,
        // 21/22 thigh pitch, 23/24 knee pitch, 25/26 ankle pitch, 27/28 shoulder lift,
        // 29 tail drive, 30 breath, 31 meridian pulse.
        target[0] = 0.18F + Mth.m_14031_(time * 0.085F) * 0.050F;
        // The forward offset rests at 0. VOID_STEP, DOMAIN_CRUSH and CALAMITY assign it outright
        // rather than adding to it.
        target[1] = 0.0F;
        target[2] = Mth.m_14031_(time * 0.026F) * 0.025F;
        target[3] = -0.035F;
        // The waist counter-rotates at 0.65 of the body yaw, the chest follows at 0.48, and the
        // head and tail counter that again. This keeps the sway spread through the spine instead
        // of turning as one piece.
        target[4] = -target[2] * 0.65F;
        target[5] = -0.020F + lowerBreath * 0.35F;
        target[6] = target[2] * 0.48F;
        target[7] = -0.040F - chestBreath * 0.25F;
        target[8] = Mth.m_14031_(time * 0.019F) * 0.018F;
        target[9] = -target[6] * 0.85F;
        target[10] = 0.015F;
        target[11] = -0.42F;
        target[12] = -0.34F;
        target[13] = -0.30F;
        target[14] = 0.24F;
        target[15] = -0.24F;
        target[16] = 0.20F;
        target[17] = -0.54F;
        target[18] = -0.40F;
        target[19] = -0.10F + Mth.m_14031_(time * 0.060F) * 0.045F;
        target[20] = 0.08F - Mth.m_14031_(time * 0.060F + 0.9F) * 0.040F;
        target[21] = -0.035F;
        target[22] = 0.035F;
        target[23] = 0.14F;
        target[24] = 0.11F;
        target[25] = -0.04F;
        target[26] = 0.03F;
        target[27] = lowerBreath * 0.18F;
        target[28] = chestBreath * 0.16F;
        target[29] = -target[2] * 0.85F;
        target[30] = lowerBreath + chestBreath;
        target[31] = meridian;

        if (state == TiejiuEntity.AttackState.IDLE) {
            // The 96-tick idle cycle runs four gestures in sequence: observe, conceal, command and
            // settle. Their windows barely overlap. The axis sign mirrors every yaw-like change,
            // so the gestures flip sides with the entity's axis.
            float phase = time % 96.0F / 96.0F;
            float observe = pulse(phase, 0.03F, 0.23F);
            float conceal = pulse(phase, 0.25F, 0.48F);
            float command = pulse(phase, 0.52F, 0.76F);
            float settle = pulse(phase, 0.78F, 0.98F);
            target[2] += axis * (observe * 0.10F - conceal * 0.16F + command * 0.08F);
            target[4] -= axis * (observe * 0.08F - conceal * 0.20F + command * 0.12F);
            target[6] += axis * (observe * 0.06F + command * 0.18F - settle * 0.08F);
            target[7] += conceal * 0.08F - command * 0.05F;
            target[13] -= command * 0.24F;
            target[14] += observe * 0.12F;
            target[19] -= command * 0.20F;
            target[20] += conceal * 0.15F;
            target[23] += conceal * 0.12F;
            target[24] += conceal * 0.08F;
            target[29] -= axis * (observe * 0.28F - command * 0.34F);
        }

        switch (state) {
            case VOID_STEP -> {
                // Five 10-tick segments. Math.min caps the index at 4, so past tick 50 the side
                // stays fixed while the segment fraction keeps wrapping. For example, attack 25
                // gives index 2, side +1 and segment 0.5. There, cut is smooth((0.5 - 0.36) /
                // 0.36), which is about 0.336.
                int segmentIndex = Math.min(4, (int) (attack / 10.0F));
                float segment = attack % 10.0F / 10.0F;
                float hide = smoothWindow(segment, 0.00F, 0.28F);
                float draw = smoothWindow(segment, 0.18F, 0.48F);
                float cut = smoothWindow(segment, 0.36F, 0.72F);
                float receive = smoothWindow(segment, 0.68F, 1.00F);
                // Even segments strike with slots 12, 14, 18 and 20 while slot 11 guards. Odd
                // segments swap the roles, so consecutive cuts alternate arms.
                float side = (segmentIndex & 1) == 0 ? 1.0F : -1.0F;

                target[1] = draw * 0.34F - receive * 0.12F;
                target[2] += side * (-hide * 0.30F + cut * 0.62F);
                target[4] += side * (-hide * 0.42F + cut * 0.86F - receive * 0.24F);
                target[6] += side * (-hide * 0.20F + cut * 0.72F);
                target[8] += side * (draw * 0.14F - cut * 0.22F);
                target[7] += hide * 0.12F - cut * 0.15F;
                if (side > 0.0F) {
                    target[12] = -0.52F - cut * 1.05F;
                    target[14] = -0.18F - draw * 0.34F + cut * 0.26F;
                    target[18] = -0.74F + cut * 0.52F;
                    target[20] = -0.30F + cut * 0.62F;
                    target[11] = -0.72F - hide * 0.28F;
                } else {
                    target[11] = -0.52F - cut * 1.05F;
                    target[13] = 0.18F + draw * 0.34F - cut * 0.26F;
                    target[17] = -0.74F + cut * 0.52F;
                    target[19] = 0.30F - cut * 0.62F;
                    target[12] = -0.72F - hide * 0.28F;
                }
                target[23] += hide * 0.16F + receive * 0.08F;
                target[24] += hide * 0.16F + receive * 0.08F;
                // The tail swings opposite to the cut side, by up to 0.46 on draw plus 0.82 on
                // cut.
                target[29] -= side * (draw * 0.46F + cut * 0.82F);
                target[9] -= side * cut * 0.24F;
            }
            case STAR_SOIL_LANCE -> {
                float gather = smooth(attack / 16.0F);
                // The windows overlap in a chain: gather (0 to 16), seal (12 to 25), command (22
                // to 34) and recoil (31 to 43). The axis sign picks which arm extends on command,
                // and both hands first close inward on seal.
                float seal = smoothWindow(attack, 12.0F, 25.0F);
                float command = smoothWindow(attack, 22.0F, 34.0F);
                float recoil = smoothWindow(attack, 31.0F, 43.0F);
                target[2] += axis * gather * 0.12F;
                target[4] -= axis * gather * 0.28F;
                target[6] += axis * (gather * 0.34F - recoil * 0.12F);
                target[7] -= gather * 0.08F;
                target[11] = -0.76F - seal * 0.36F;
                target[12] = -0.64F - seal * 0.42F;
                target[13] = -0.56F + seal * 0.20F;
                target[14] = 0.56F - seal * 0.20F;
                target[17] = -0.88F + seal * 0.24F;
                target[18] = -0.88F + seal * 0.24F;
                if (axis > 0.0F) {
                    target[12] -= command * 0.78F;
                    target[18] += command * 0.58F;
                    target[20] = -0.42F + command * 0.88F - recoil * 0.34F;
                } else {
                    target[11] -= command * 0.78F;
                    target[17] += command * 0.58F;
                    target[19] = 0.42F - command * 0.88F + recoil * 0.34F;
                }
                // Gather and command add up to 1.9 to the meridian pulse, which swells the chest
                // and face nodes at the height of the cast.
                target[31] += gather * 0.75F + command * 1.15F;
                target[29] -= axis * gather * 0.42F;
            }
            case ORBITAL_SCRIPTURE -> {
                float open = smooth(attack / 16.0F);
                // Sustain spans ticks 14 to 58 and gates both circles, so the arms and tail trace
                // their loops only in the middle of the attack. The two waves use different rates,
                // 0.25 and 0.21, so the body and the hands drift in and out of phase.
                float sustain = smoothWindow(attack, 14.0F, 58.0F);
                float close = smooth((attack - 56.0F) / 14.0F);
                float circle = Mth.m_14031_(attack * 0.25F);
                float counterCircle = Mth.m_14089_(attack * 0.21F + 0.8F);
                target[2] += circle * sustain * 0.10F;
                target[4] -= circle * sustain * 0.18F;
                target[6] += counterCircle * sustain * 0.14F;
                target[7] -= open * 0.09F;
                target[11] = -0.48F - open * 0.78F + circle * sustain * 0.16F;
                target[12] = -0.48F - open * 0.78F - circle * sustain * 0.16F;
                target[13] = -0.68F - counterCircle * sustain * 0.20F + close * 0.24F;
                target[14] = 0.68F - counterCircle * sustain * 0.20F - close * 0.24F;
                target[17] = -0.34F - sustain * 0.18F;
                target[18] = -0.34F - sustain * 0.18F;
                target[19] = circle * sustain * 0.52F;
                target[20] = -counterCircle * sustain * 0.52F;
                target[29] += circle * sustain * 0.58F;
                target[31] += sustain * 0.65F;
            }
            // The body crouches by up to 0.24 in root height and bends the knees by up to 0.48 on
            // settle. The arms press down through formSeal and compress, then release on impact
            // (42 to 56) and recover after 52. Impact also reverses the tail and adds up to 0.80
            // to the pulse.
            case DOMAIN_CRUSH -> {
                float settle = smooth(attack / 14.0F);
                float formSeal = smoothWindow(attack, 10.0F, 28.0F);
                float compress = smoothWindow(attack, 24.0F, 48.0F);
                float impact = smoothWindow(attack, 42.0F, 56.0F);
                float recover = smooth((attack - 52.0F) / 16.0F);
                target[0] -= settle * 0.24F + compress * 0.10F;
                target[1] = compress * 0.16F;
                target[3] += settle * 0.16F;
                target[5] += settle * 0.10F - impact * 0.16F;
                target[7] += settle * 0.12F - impact * 0.22F + recover * 0.08F;
                target[23] += settle * 0.48F;
                target[24] += settle * 0.48F;
                target[25] -= settle * 0.14F;
                target[26] -= settle * 0.14F;
                target[11] = -0.28F - formSeal * 0.72F - compress * 0.52F + recover * 0.30F;
                target[12] = -0.28F - formSeal * 0.72F - compress * 0.52F + recover * 0.30F;
                target[13] = -0.42F + formSeal * 0.24F;
                target[14] = 0.42F - formSeal * 0.24F;
                target[17] = -0.78F + compress * 0.44F;
                target[18] = -0.78F + compress * 0.44F;
                target[19] = -0.38F + compress * 0.68F - impact * 0.24F;
                target[20] = 0.38F - compress * 0.68F + impact * 0.24F;
                target[27] -= compress * 0.18F;
                target[28] -= compress * 0.18F;
                target[29] -= compress * 0.34F - impact * 0.52F;
                target[31] += compress * 0.90F + impact * 0.80F;
            }
            case ASCENSION_COMBO -> {
                // Five 9-tick beats, with the index capped at 4 as in VOID_STEP. Beat 1 dips the
                // root by 0.20 and beat 3 raises it by 0.24 at strike peak. For example, attack 30
                // gives index 3, beat fraction 0.333 and side -1, so the left arm strikes. The
                // chest pitch drop per strike also grows by 0.015 per beat.
                int beatIndex = Math.min(4, (int) (attack / 9.0F));
                float beat = attack % 9.0F / 9.0F;
                float chamber = smoothWindow(beat, 0.00F, 0.32F);
                float strike = smoothWindow(beat, 0.24F, 0.64F);
                float recoil = smoothWindow(beat, 0.60F, 1.00F);
                float side = (beatIndex & 1) == 0 ? 1.0F : -1.0F;
                float vertical = beatIndex == 1 ? -0.20F : beatIndex == 3 ? 0.24F : 0.0F;
                target[0] += strike * vertical;
                target[2] += side * (-chamber * 0.24F + strike * 0.45F);
                target[4] += side * (-chamber * 0.36F + strike * 0.64F - recoil * 0.18F);
                target[6] += side * (-chamber * 0.18F + strike * 0.58F);
                target[7] += chamber * 0.12F - strike * (0.14F + beatIndex * 0.015F);
                if (side > 0.0F) {
                    target[12] = -0.50F - strike * 1.12F;
                    target[18] = -0.72F + strike * 0.52F;
                    target[20] = -0.26F + strike * 0.60F;
                    target[11] = -0.62F - chamber * 0.30F;
                } else {
                    target[11] = -0.50F - strike * 1.12F;
                    target[17] = -0.72F + strike * 0.52F;
                    target[19] = 0.26F - strike * 0.60F;
                    target[12] = -0.62F - chamber * 0.30F;
                }
                target[21] += side * strike * 0.14F;
                target[22] -= side * strike * 0.14F;
                target[29] -= side * strike * 0.78F;
                target[31] += strike * 0.55F;
            }
            case CALAMITY -> {
                // The six windows run from tick 0 to about 120. The root lowers first, the hands
                // form the mudra, invoke raises them, suspend adds sine wobble, and descent drives
                // the tail. Aftermath then undoes much of the arm raise and tips the chest.
                float root = smooth(attack / 18.0F);
                float mudra = smoothWindow(attack, 12.0F, 34.0F);
                float invoke = smoothWindow(attack, 28.0F, 58.0F);
                float suspend = smoothWindow(attack, 52.0F, 86.0F);
                float descent = smoothWindow(attack, 80.0F, 103.0F);
                float aftermath = smooth((attack - 98.0F) / 22.0F);
                target[0] -= root * 0.26F;
                target[1] = invoke * 0.10F - descent * 0.20F;
                target[3] += root * 0.18F - aftermath * 0.10F;
                target[5] += root * 0.12F - descent * 0.18F;
                target[7] += root * 0.08F - invoke * 0.16F + aftermath * 0.26F;
                target[6] += Mth.m_14031_(attack * 0.10F) * suspend * 0.09F;
                target[23] += root * 0.52F;
                target[24] += root * 0.52F;
                target[11] = -0.42F - mudra * 0.56F - invoke * 1.06F + aftermath * 0.66F;
                target[12] = -0.42F - mudra * 0.56F - invoke * 1.06F + aftermath * 0.66F;
                target[13] = -0.34F + mudra * 0.26F - invoke * 0.12F;
                target[14] = 0.34F - mudra * 0.26F + invoke * 0.12F;
                target[17] = -0.64F + mudra * 0.30F + invoke * 0.26F;
                target[18] = -0.64F + mudra * 0.30F + invoke * 0.26F;
                target[19] = -0.44F + mudra * 0.74F + Mth.m_14031_(attack * 0.18F) * suspend * 0.12F;
                target[20] = 0.44F - mudra * 0.74F - Mth.m_14031_(attack * 0.18F) * suspend * 0.12F;
                target[27] += invoke * 0.20F;
                target[28] += invoke * 0.20F;
                target[29] -= invoke * 0.36F - descent * 0.88F;
                target[31] += invoke * 1.10F + suspend * 0.80F + descent * 1.25F;
            }
            default -> {}
        }

        // The State is keyed by the value from boss.m_19879_() together with this frame's target
        // array. Every later part reads its angles from animated by slot number, using the slot
        // map in the comment above.
        TiejiuCultivationAnimState.State animated = TiejiuCultivationAnimState.sample(boss.m_19879_(), target);
        // Slot 0 lifts the whole figure, and slot 1 is negated on the third axis. The tail and
        // legs are drawn after this translation but outside the upper-body entry below, so body
        // yaw and pitch do not turn them.
        pose.m_85837_(0.0D, animated.get(0), -animated.get(1));
        renderSecondTail(pose, buffers, light, animated.get(29), time, reveal);
        renderSecondCultivatorLeg(pose, buffers, light, -0.82F,
                animated.get(21), animated.get(23), animated.get(25), false, reveal);
        renderSecondCultivatorLeg(pose, buffers, light, 0.82F,
                animated.get(22), animated.get(24), animated.get(26), true, reveal);

        // The upper body pivots at 4.95, the same height as the second-form hip joints.
        pose.m_85836_();
        pose.m_85837_(0.0D, 4.95D, 0.0D);
        renderSecondCultivatorUpperBody(pose, buffers, light, animated, reveal);
        pose.m_85849_();
    }

    /**
     * Chains three joints without closing entries between them. Body yaw and pitch apply first,
     * the waist is translated 0.72 up and rotated by slots 4 and 5, and the chest is translated
     * 1.18 further and rotated by slots 6, 7 and 8. Each later stage therefore inherits every
     * earlier rotation. Arms and head attach in the chest frame, and the single entry opened first
     * is closed at the end.
     */
    private void renderSecondCultivatorUpperBody(PoseStack pose, MultiBufferSource buffers, int light,
                                                 TiejiuCultivationAnimState.State animated, float reveal) {
        float breath = animated.get(30);
        float pulse = animated.get(31);

        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252961_(animated.get(2)));
        pose.m_252781_(Axis.f_252529_.m_252961_(animated.get(3)));
        block(pose, buffers, Blocks.f_152549_.m_49966_(), light,
                0.0F, 0.0F, 0.0F, 1.92F, 0.88F, 1.54F);
        block(pose, buffers, Blocks.f_152555_.m_49966_(), light,
                -0.74F, 0.10F, 0.0F, 0.76F, 0.84F, 1.70F);
        block(pose, buffers, Blocks.f_152555_.m_49966_(), light,
                0.74F, 0.10F, 0.0F, 0.76F, 0.84F, 1.70F);
        block(pose, buffers, Blocks.f_220844_.m_49966_(), light,
                0.0F, 0.12F, 0.72F, 1.30F, 0.62F, 0.34F);

        pose.m_85837_(0.0D, 0.72D, 0.0D);
        pose.m_252781_(Axis.f_252436_.m_252961_(animated.get(4)));
        pose.m_252781_(Axis.f_252529_.m_252961_(animated.get(5)));
        block(pose, buffers, Blocks.f_50546_.m_49966_(), light,
                0.0F, 0.34F, 0.08F, 1.18F, 0.84F, 1.26F);
        block(pose, buffers, Blocks.f_220864_.m_49966_(), light,
                0.0F, 0.88F, 0.12F, 1.38F, 0.52F, 1.36F);
        // The front node grows with the meridian pulse, for example from 0.24 at pulse 0 to 0.30
        // at pulse 1.
        block(pose, buffers, Blocks.f_152490_.m_49966_(), light,
                0.0F, 0.44F, -0.66F, 0.24F + pulse * 0.06F, 0.24F + pulse * 0.06F, 0.10F);
        block(pose, buffers, Blocks.f_50079_.m_49966_(), light,
                -0.48F, 0.88F, -0.60F, 0.12F, 0.70F, 0.12F, 0.0F, 0.0F, 0.10F);
        block(pose, buffers, Blocks.f_50079_.m_49966_(), light,
                0.48F, 0.88F, -0.60F, 0.12F, 0.70F, 0.12F, 0.0F, 0.0F, -0.10F);

        pose.m_85837_(0.0D, 1.18D, 0.0D);
        pose.m_252781_(Axis.f_252436_.m_252961_(animated.get(6)));
        pose.m_252781_(Axis.f_252529_.m_252961_(animated.get(7)));
        pose.m_252781_(Axis.f_252403_.m_252961_(animated.get(8)));
        block(pose, buffers, Blocks.f_50387_.m_49966_(), light,
                0.0F, 0.92F, 0.0F, 2.72F + breath, 1.24F, 1.98F + breath * 0.45F);
        block(pose, buffers, Blocks.f_50334_.m_49966_(), light,
                -0.80F, 0.98F, -0.18F, 1.20F, 0.88F, 2.10F, 0.0F, 0.0F, 0.08F);
        block(pose, buffers, Blocks.f_50079_.m_49966_(), light,
                0.80F, 0.98F, -0.18F, 1.20F, 0.88F, 2.10F, 0.0F, 0.0F, -0.08F);
        block(pose, buffers, Blocks.f_152589_.m_49966_(), light,
                0.0F, 0.96F, 0.90F, 1.78F, 1.20F, 0.58F);
        block(pose, buffers, Blocks.f_220864_.m_49966_(), light,
                0.0F, 1.70F, 0.10F, 1.48F, 0.60F, 1.30F);

        // Four nodes stack 0.42 apart on the back face and alternate between two block states.
        // Higher nodes react more to the pulse. At pulse 1, node 0 is 0.215 and node 3 is 0.18 +
        // 0.059 = 0.239.
        for (int i = 0; i < 4; i++) {
            float nodePulse = 0.18F + pulse * (0.035F + i * 0.008F);
            block(pose, buffers, i % 2 == 0 ? Blocks.f_152490_.m_49966_()
                            : Blocks.f_152544_.m_49966_(), light,
                    0.0F, 0.42F + i * 0.42F, -1.01F, nodePulse, nodePulse, 0.08F);
        }

        // The left arm takes the odd slots and the right arm the even ones. Slots 27 and 28 raise
        // each shoulder, tying the shoulders to breath and to the attack cases.
        renderSecondCultivatorArm(pose, buffers, light, -1.86F, 0.72F,
                animated.get(11), animated.get(13), animated.get(15), animated.get(17),
                animated.get(19), animated.get(27), false, reveal);
        renderSecondCultivatorArm(pose, buffers, light, 1.86F, 0.72F,
                animated.get(12), animated.get(14), animated.get(16), animated.get(18),
                animated.get(20), animated.get(28), true, reveal);

        // The head pivot sits 2.52 above the chest joint. Slots 9 and 10 are applied inside their
        // own entry so they affect only the head.
        pose.m_85836_();
        pose.m_85837_(0.0D, 2.52D, 0.0D);
        pose.m_252781_(Axis.f_252436_.m_252961_(animated.get(9)));
        pose.m_252781_(Axis.f_252529_.m_252961_(animated.get(10)));
        renderSecondCultivatorHead(pose, buffers, light, pulse, reveal);
        pose.m_85849_();

        pose.m_85849_();
    }

    /**
     * Applies no transform of its own. Every block is placed relative to whatever frame the caller
     * has set up, so the upper-body chain and renderSecondHead can both reuse it. Only the central
     * strip scales with pulse, growing by 0.025 and 0.035 per unit of pulse.
     */
    private void renderSecondCultivatorHead(PoseStack pose, MultiBufferSource buffers, int light,
                                            float pulse, float reveal) {
        block(pose, buffers, Blocks.f_152555_.m_49966_(), light,
                0.0F, 0.02F, 0.10F, 1.30F, 1.48F, 1.50F);
        block(pose, buffers, Blocks.f_152559_.m_49966_(), light,
                0.0F, 0.42F, 0.72F, 1.08F, 1.12F, 0.86F, -0.10F, 0.0F, 0.0F);
        block(pose, buffers, Blocks.f_50735_.m_49966_(), light,
                0.0F, 0.02F, -0.74F, 0.92F, 1.08F, 0.16F);
        block(pose, buffers, Blocks.f_50734_.m_49966_(), light,
                0.0F, 0.56F, -0.70F, 1.10F, 0.24F, 0.22F);
        block(pose, buffers, Blocks.f_152490_.m_49966_(), light,
                0.0F, 0.08F, -0.86F, 0.16F + pulse * 0.025F, 0.62F + pulse * 0.035F, 0.09F);
        block(pose, buffers, Blocks.f_50334_.m_49966_(), light,
                -0.54F, -0.25F, -0.64F, 0.38F, 0.72F, 0.34F, 0.0F, 0.0F, -0.12F);
        block(pose, buffers, Blocks.f_50334_.m_49966_(), light,
                0.54F, -0.25F, -0.64F, 0.38F, 0.72F, 0.34F, 0.0F, 0.0F, 0.12F);
        block(pose, buffers, Blocks.f_220844_.m_49966_(), light,
                0.0F, -0.68F, 0.02F, 0.78F, 0.44F, 1.06F);
        block(pose, buffers, Blocks.f_152555_.m_49966_(), light,
                0.0F, 0.88F, 0.28F, 0.62F, 0.42F, 1.04F, -0.18F, 0.0F, 0.0F);
        block(pose, buffers, Blocks.f_50079_.m_49966_(), light,
                -0.70F, 0.30F, 0.18F, 0.20F, 0.72F, 0.72F, 0.0F, 0.0F, -0.18F);
        block(pose, buffers, Blocks.f_50079_.m_49966_(), light,
                0.70F, 0.30F, 0.18F, 0.20F, 0.72F, 0.72F, 0.0F, 0.0F, 0.18F);
    }

    /**
     * The shoulder block is drawn before any arm rotation, so it shifts with shoulderLift but
     * ignores pitch, yaw and roll. The upper arm then rotates by roll, yaw and negated pitch, in
     * that order. Elbow and wrist pivots hang 1.58 and 1.62 further down, and each is rotated in
     * the frame of its parent.
     */
    private void renderSecondCultivatorArm(PoseStack pose, MultiBufferSource buffers, int light,
                                           float x, float y, float pitch, float yaw, float roll,
                                           float elbow, float wrist, float shoulderLift,
                                           boolean right, float reveal) {
        pose.m_85836_();
        pose.m_252880_(x, y + shoulderLift, 0.0F);
        block(pose, buffers, Blocks.f_152555_.m_49966_(), light,
                0.0F, 0.0F, 0.0F, 1.18F, 0.76F, 1.40F, 0.0F, 0.0F, right ? 0.16F : -0.16F);

        pose.m_252781_(Axis.f_252403_.m_252961_(roll));
        pose.m_252781_(Axis.f_252436_.m_252961_(yaw));
        pose.m_252781_(Axis.f_252529_.m_252961_(-pitch));
        block(pose, buffers, Blocks.f_50387_.m_49966_(), light,
                0.0F, -0.76F, 0.0F, 0.94F, 1.56F, 1.14F);
        block(pose, buffers, Blocks.f_152549_.m_49966_(), light,
                0.0F, -1.48F, 0.0F, 0.64F, 0.54F, 0.86F);

        pose.m_85837_(0.0D, -1.58D, 0.0D);
        pose.m_252781_(Axis.f_252529_.m_252961_(elbow));
        block(pose, buffers, Blocks.f_152589_.m_49966_(), light,
                0.0F, -0.79F, 0.0F, 1.02F, 1.66F, 1.22F);
        block(pose, buffers, Blocks.f_220844_.m_49966_(), light,
                0.0F, -1.58F, -0.02F, 0.82F, 0.42F, 1.04F);

        pose.m_85837_(0.0D, -1.62D, 0.0D);
        pose.m_252781_(Axis.f_252436_.m_252961_(wrist));
        // The wrist also rolls by 0.34 of its yaw, with the sign mirrored for the right hand, so
        // both hands curl symmetrically.
        pose.m_252781_(Axis.f_252403_.m_252961_(right ? wrist * 0.34F : -wrist * 0.34F));
        block(pose, buffers, Blocks.f_152555_.m_49966_(), light,
                0.0F, -0.22F, -0.10F, 1.12F, 0.52F, 1.34F);
        // Three fingers sit at x = -0.32, 0 and 0.32 under the palm. Each finger's tilt is
        // mirrored by side.
        for (int i = 0; i < 3; i++) {
            float fingerX = (i - 1) * 0.32F;
            block(pose, buffers, Blocks.f_50334_.m_49966_(), light,
                    fingerX, -0.58F, -0.32F, 0.22F, 0.62F, 0.25F,
                    right ? 0.08F : -0.08F, 0.0F, right ? 0.06F : -0.06F);
        }
        pose.m_85849_();
    }

    /**
     * The hip pivot sits 4.95 above the current root, matching the upper-body height. The knee
     * hangs 2.22 below the hip and the ankle 2.10 below the knee, and each joint rotates only
     * about pitch.
     */
    private void renderSecondCultivatorLeg(PoseStack pose, MultiBufferSource buffers, int light,
                                           float x, float pitch, float knee, float ankle,
                                           boolean right, float reveal) {
        pose.m_85836_();
        pose.m_85837_(x, 4.95D, 0.0D);
        pose.m_252781_(Axis.f_252529_.m_252961_(pitch));
        block(pose, buffers, Blocks.f_220844_.m_49966_(), light,
                0.0F, -1.04F, 0.0F, 1.08F, 2.14F, 1.34F);
        block(pose, buffers, Blocks.f_152555_.m_49966_(), light,
                0.0F, -2.12F, -0.02F, 0.96F, 0.58F, 1.24F);

        pose.m_85837_(0.0D, -2.22D, 0.0D);
        pose.m_252781_(Axis.f_252529_.m_252961_(knee));
        block(pose, buffers, Blocks.f_50334_.m_49966_(), light,
                0.0F, -1.00F, 0.0F, 1.00F, 2.12F, 1.30F);
        pose.m_85837_(0.0D, -2.10D, 0.0D);
        pose.m_252781_(Axis.f_252529_.m_252961_(ankle));
        block(pose, buffers, Blocks.f_50652_.m_49966_(), light,
                0.0F, -0.34F, -0.30F, 1.24F, 0.64F, 1.82F);
        block(pose, buffers, Blocks.f_152549_.m_49966_(), light,
                0.0F, -0.30F, 0.44F, 0.74F, 0.34F, 0.62F);
        pose.m_85849_();
    }

    /**
     * Only the two hip blocks sit inside the hipYaw entry. The chest, shoulders and collar stay in
     * the caller's body frame. Breath widens the chest by its full value on one axis and by half
     * of it on another.
     */
    private void renderFirstTorso(PoseStack pose, MultiBufferSource buffers, int light, float breath,
                                  float hipYaw, float reveal) {
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252961_(hipYaw));
        block(pose, buffers, Blocks.f_220844_.m_49966_(), light,
                0.0F, 0.0F, 0.0F, 2.25F, 1.05F, 1.70F);
        block(pose, buffers, Blocks.f_152549_.m_49966_(), light,
                0.0F, 0.65F, 0.10F, 1.82F, 0.72F, 1.42F);
        pose.m_85849_();

        block(pose, buffers, Blocks.f_152589_.m_49966_(), light,
                0.0F, 1.55F, 0.0F, 3.25F + breath, 1.70F, 2.10F + breath * 0.5F);
        block(pose, buffers, Blocks.f_50334_.m_49966_(), light,
                -0.95F, 1.80F, -0.18F, 1.28F, 1.16F, 2.24F, 0.0F, 0.0F, 0.10F);
        block(pose, buffers, Blocks.f_50652_.m_49966_(), light,
                0.95F, 1.80F, -0.18F, 1.28F, 1.16F, 2.24F, 0.0F, 0.0F, -0.10F);
        block(pose, buffers, Blocks.f_50546_.m_49966_(), light,
                0.0F, 2.65F, 0.20F, 1.85F, 0.72F, 1.48F);
        block(pose, buffers, Blocks.f_50138_.m_49966_(), light,
                -1.72F, 2.18F, 0.0F, 0.82F, 0.92F, 1.65F, 0.0F, 0.0F, -0.18F);
        block(pose, buffers, Blocks.f_50138_.m_49966_(), light,
                1.72F, 2.18F, 0.0F, 0.82F, 0.92F, 1.65F, 0.0F, 0.0F, 0.18F);
    }

    /**
     * Pivots 4.25 above the torso origin and applies yaw before pitch, so the nod happens in the
     * already-turned frame.
     */
    private void renderFirstHead(PoseStack pose, MultiBufferSource buffers, int light,
                                 float pitch, float yaw, float reveal) {
        pose.m_85836_();
        pose.m_85837_(0.0D, 4.25D, 0.0D);
        pose.m_252781_(Axis.f_252436_.m_252961_(yaw));
        pose.m_252781_(Axis.f_252529_.m_252961_(pitch));

        block(pose, buffers, Blocks.f_152559_.m_49966_(), light,
                0.0F, 0.02F, 0.10F, 1.66F, 1.58F, 1.82F);
        block(pose, buffers, Blocks.f_50138_.m_49966_(), light,
                0.0F, 0.36F, 0.88F, 1.28F, 1.12F, 0.72F, -0.08F, 0.0F, 0.0F);
        block(pose, buffers, Blocks.f_50735_.m_49966_(), light,
                0.0F, 0.02F, -0.88F, 1.18F, 1.08F, 0.16F);
        block(pose, buffers, Blocks.f_50387_.m_49966_(), light,
                0.0F, 0.50F, -0.84F, 1.34F, 0.30F, 0.24F);
        block(pose, buffers, Blocks.f_50330_.m_49966_(), light,
                0.0F, 0.06F, -0.99F, 0.18F, 0.66F, 0.10F);
        block(pose, buffers, Blocks.f_50334_.m_49966_(), light,
                -0.64F, -0.24F, -0.72F, 0.44F, 0.78F, 0.36F, 0.0F, 0.0F, -0.14F);
        block(pose, buffers, Blocks.f_50652_.m_49966_(), light,
                0.64F, -0.24F, -0.72F, 0.44F, 0.78F, 0.36F, 0.0F, 0.0F, 0.14F);
        block(pose, buffers, Blocks.f_220844_.m_49966_(), light,
                0.0F, -0.68F, 0.04F, 0.90F, 0.48F, 1.20F);
        block(pose, buffers, Blocks.f_50138_.m_49966_(), light,
                0.0F, 0.88F, 0.34F, 0.76F, 0.42F, 1.18F, -0.18F, 0.0F, 0.0F);
        block(pose, buffers, Blocks.f_152592_.m_49966_(), light,
                -0.86F, 0.26F, 0.24F, 0.24F, 0.82F, 0.76F, 0.0F, 0.0F, -0.16F);
        block(pose, buffers, Blocks.f_152592_.m_49966_(), light,
                0.86F, 0.26F, 0.24F, 0.24F, 0.82F, 0.76F, 0.0F, 0.0F, 0.16F);
        pose.m_85849_();
    }

    /**
     * Rotates roll, yaw and negated pitch at the shoulder, then hangs the forearm 1.68 down with
     * its own elbow rotation. The forearm and fist therefore follow both the shoulder and the
     * elbow.
     */
    private void renderFirstArm(PoseStack pose, MultiBufferSource buffers, int light,
                                float x, float y, float pitch, float yaw, float roll,
                                float elbow, boolean right, float reveal) {
        pose.m_85836_();
        pose.m_252880_(x, y, 0.0F);
        pose.m_252781_(Axis.f_252403_.m_252961_(roll));
        pose.m_252781_(Axis.f_252436_.m_252961_(yaw));
        pose.m_252781_(Axis.f_252529_.m_252961_(-pitch));

        block(pose, buffers, Blocks.f_50334_.m_49966_(), light,
                0.0F, -0.78F, 0.0F, 1.20F, 1.70F, 1.45F);
        block(pose, buffers, Blocks.f_152549_.m_49966_(), light,
                0.0F, -1.55F, 0.0F, 0.82F, 0.62F, 1.00F);
        pose.m_85837_(0.0D, -1.68D, 0.0D);
        pose.m_252781_(Axis.f_252529_.m_252961_(elbow));
        block(pose, buffers, Blocks.f_152589_.m_49966_(), light,
                0.0F, -0.78F, 0.0F, 1.15F, 1.62F, 1.36F);
        block(pose, buffers, Blocks.f_220844_.m_49966_(), light,
                0.0F, -1.70F, -0.08F, 1.30F, 0.62F, 1.42F);
        pose.m_85849_();
    }

    /**
     * The hip pivots at 5.35 above the root, the same height as the torso joint in
     * renderFirstForm. The shin pivots 2.52 below the hip and adds the knee angle to the thigh's
     * pitch.
     */
    private void renderFirstLeg(PoseStack pose, MultiBufferSource buffers, int light,
                                float x, float pitch, float knee, boolean right, float reveal) {
        pose.m_85836_();
        pose.m_85837_(x, 5.35D, 0.0D);
        pose.m_252781_(Axis.f_252529_.m_252961_(pitch));

        block(pose, buffers, Blocks.f_220844_.m_49966_(), light,
                0.0F, -1.20F, 0.0F, 1.35F, 2.45F, 1.60F);
        block(pose, buffers, Blocks.f_50334_.m_49966_(), light,
                0.0F, -2.42F, -0.03F, 1.18F, 0.64F, 1.44F);
        pose.m_85837_(0.0D, -2.52D, 0.0D);
        pose.m_252781_(Axis.f_252529_.m_252961_(knee));
        block(pose, buffers, Blocks.f_152550_.m_49966_(), light,
                0.0F, -1.16F, 0.0F, 1.18F, 2.38F, 1.48F);
        block(pose, buffers, Blocks.f_50652_.m_49966_(), light,
                0.0F, -2.45F, -0.30F, 1.48F, 0.72F, 2.05F);
        pose.m_85849_();
    }

    /**
     * Hip blocks rotate by hipYaw inside their own entry, while the belly, chest and collar stack
     * upward in the caller's frame. Breath widens the chest in the same way as in
     * renderFirstTorso.
     */
    private void renderSecondTorso(PoseStack pose, MultiBufferSource buffers, int light,
                                   float breath, float hipYaw, float reveal) {
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252961_(hipYaw));
        block(pose, buffers, Blocks.f_152549_.m_49966_(), light,
                0.0F, 0.0F, 0.0F, 1.90F, 0.86F, 1.48F);
        block(pose, buffers, Blocks.f_152555_.m_49966_(), light,
                -0.72F, 0.10F, 0.0F, 0.72F, 0.82F, 1.65F);
        block(pose, buffers, Blocks.f_152555_.m_49966_(), light,
                0.72F, 0.10F, 0.0F, 0.72F, 0.82F, 1.65F);
        pose.m_85849_();

        block(pose, buffers, Blocks.f_50546_.m_49966_(), light,
                0.0F, 0.78F, 0.12F, 1.18F, 0.88F, 1.22F);
        block(pose, buffers, Blocks.f_220844_.m_49966_(), light,
                0.0F, 1.62F, 0.05F, 1.62F, 0.92F, 1.55F);
        block(pose, buffers, Blocks.f_50387_.m_49966_(), light,
                0.0F, 2.42F, 0.0F, 2.70F + breath, 1.22F, 1.92F + breath * 0.45F);
        block(pose, buffers, Blocks.f_50334_.m_49966_(), light,
                -0.78F, 2.50F, -0.18F, 1.18F, 0.86F, 2.04F, 0.0F, 0.0F, 0.08F);
        block(pose, buffers, Blocks.f_50079_.m_49966_(), light,
                0.78F, 2.50F, -0.18F, 1.18F, 0.86F, 2.04F, 0.0F, 0.0F, -0.08F);
        block(pose, buffers, Blocks.f_152589_.m_49966_(), light,
                0.0F, 2.45F, 0.85F, 1.72F, 1.18F, 0.56F);
        block(pose, buffers, Blocks.f_220864_.m_49966_(), light,
                0.0F, 3.15F, 0.10F, 1.45F, 0.58F, 1.28F);
    }

    /**
     * Pivots 4.22 up, applies yaw and then pitch, and reuses the cultivator head with its pulse
     * fixed at 0.5.
     */
    private void renderSecondHead(PoseStack pose, MultiBufferSource buffers, int light,
                                  float pitch, float yaw, float reveal) {
        pose.m_85836_();
        pose.m_85837_(0.0D, 4.22D, 0.0D);
        pose.m_252781_(Axis.f_252436_.m_252961_(yaw));
        pose.m_252781_(Axis.f_252529_.m_252961_(pitch));

        renderSecondCultivatorHead(pose, buffers, light, 0.50F, reveal);
        pose.m_85849_();
    }

    /**
     * Has the same joint order as renderFirstArm, with roll, yaw and negated pitch at the
     * shoulder. The elbow pivot is 1.52 down.
     */
    private void renderSecondArm(PoseStack pose, MultiBufferSource buffers, int light,
                                 float x, float y, float pitch, float yaw, float roll,
                                 float elbow, boolean right, float reveal) {
        pose.m_85836_();
        pose.m_252880_(x, y, 0.0F);
        pose.m_252781_(Axis.f_252403_.m_252961_(roll));
        pose.m_252781_(Axis.f_252436_.m_252961_(yaw));
        pose.m_252781_(Axis.f_252529_.m_252961_(-pitch));
        block(pose, buffers, Blocks.f_50387_.m_49966_(), light,
                0.0F, -0.72F, 0.0F, 0.92F, 1.52F, 1.10F);
        block(pose, buffers, Blocks.f_152549_.m_49966_(), light,
                0.0F, -1.42F, 0.0F, 0.62F, 0.52F, 0.82F);
        pose.m_85837_(0.0D, -1.52D, 0.0D);
        pose.m_252781_(Axis.f_252529_.m_252961_(elbow));
        block(pose, buffers, Blocks.f_152589_.m_49966_(), light,
                0.0F, -0.76F, 0.0F, 0.98F, 1.62F, 1.18F);
        block(pose, buffers, Blocks.f_220844_.m_49966_(), light,
                0.0F, -1.72F, -0.03F, 1.08F, 0.50F, 1.30F);
        pose.m_85849_();
    }

    /**
     * Uses the same hip height (4.95) and knee pivot (2.22) as renderSecondCultivatorLeg, but has
     * no ankle joint. The foot block rides on the shin.
     */
    private void renderSecondLeg(PoseStack pose, MultiBufferSource buffers, int light,
                                 float x, float pitch, float knee, boolean right, float reveal) {
        pose.m_85836_();
        pose.m_85837_(x, 4.95D, 0.0D);
        pose.m_252781_(Axis.f_252529_.m_252961_(pitch));
        block(pose, buffers, Blocks.f_220844_.m_49966_(), light,
                0.0F, -1.04F, 0.0F, 1.06F, 2.12F, 1.30F);
        block(pose, buffers, Blocks.f_152555_.m_49966_(), light,
                0.0F, -2.12F, -0.02F, 0.94F, 0.56F, 1.20F);

        pose.m_85837_(0.0D, -2.22D, 0.0D);
        pose.m_252781_(Axis.f_252529_.m_252961_(knee));
        block(pose, buffers, Blocks.f_50334_.m_49966_(), light,
                0.0F, -1.00F, 0.0F, 0.98F, 2.10F, 1.26F);
        block(pose, buffers, Blocks.f_50652_.m_49966_(), light,
                0.0F, -2.13F, -0.26F, 1.20F, 0.60F, 1.78F);
        pose.m_85849_();
    }

    /**
     * Fifteen segments chained in one entry. Each segment rotates by the running totals and then
     * advances 0.88 along its own rotated axis, so bends compound along the tail. The taper is 1 -
     * i/18, so the last segment (i = 14) is about 0.22 of full width.
     */
    private void renderSecondTail(PoseStack pose, MultiBufferSource buffers, int light,
                                  float drive, float time, float reveal) {
        pose.m_85836_();
        pose.m_85837_(0.0D, 5.18D, 0.72D);
        float accumulatedYaw = drive;
        float accumulatedPitch = 0.18F;
        for (int i = 0; i < 15; i++) {
            float taper = 1.0F - i / 18.0F;
            float wave = Mth.m_14031_(time * 0.055F - i * 0.31F) * (0.05F + i * 0.004F);
            // Drive is added again with a weight that grows along the tail, from 0.045 up to
            // 0.073. A steady drive therefore curls the tip more than the base, and the sine wave
            // lags 0.31 radians per segment.
            accumulatedYaw += wave + drive * (0.045F + i * 0.002F);
            // Pitch only ever increases, by 0.028 plus 0.0015 per segment, so the tail always
            // bends further the same way even when drive is zero.
            accumulatedPitch += 0.028F + i * 0.0015F;
            pose.m_252781_(Axis.f_252436_.m_252961_(accumulatedYaw * 0.16F));
            pose.m_252781_(Axis.f_252529_.m_252961_(accumulatedPitch * 0.12F));
            BlockState state = i % 3 == 0 ? Blocks.f_152549_.m_49966_()
                    : i % 3 == 1 ? Blocks.f_50334_.m_49966_()
                    : Blocks.f_220844_.m_49966_();
            block(pose, buffers, state, light,
                    0.0F, 0.0F, 0.44F, 0.82F * taper, 0.72F * taper, 1.10F);
            pose.m_85837_(0.0D, -0.015D, 0.88D);
        }
        pose.m_85849_();
    }

    /**
     * Maps value from the window [start, end] onto an eased 0 to 1 curve. For example,
     * smoothWindow(17, 12, 22) = smooth(0.5) = 0.5. An empty or reversed window becomes a hard
     * step at end, which avoids dividing by zero or by a negative width.
     */
    private static float smoothWindow(float value, float start, float end) {
        if (end <= start) return value >= end ? 1.0F : 0.0F;
        return smooth((value - start) / (end - start));
    }

    /**
     * Passes the input through Mth.m_14036_ with bounds 0 and 1, then applies v·v·(3 − 2v). The
     * curve maps 0 to 0 and 1 to 1 with zero slope at both ends. For example, 0.25 gives 0.0625 ×
     * 2.5 = 0.15625.
     */
    private static float smooth(float value) {
        value = Mth.m_14036_(value, 0.0F, 1.0F);
        return value * value * (3.0F - 2.0F * value);
    }

    /**
     * Returns exactly 0 at and outside both bounds. Inside, it feeds the fraction times pi to
     * Mth.m_14031_, so the value is symmetric about the window's midpoint. For example,
     * pulse(18.5, 14, 23) passes π/2.
     */
    private static float pulse(float phase, float start, float end) {
        if (phase <= start || phase >= end) return 0.0F;
        return Mth.m_14031_((phase - start) / (end - start) * 3.1415927F);
    }

    /**
     * A convenience overload that passes zero for all three extra rotations, so the block helper
     * skips its rotation calls.
     */
    private void block(PoseStack pose, MultiBufferSource buffers, BlockState state, int light,
                       float x, float y, float z, float sx, float sy, float sz) {
        block(pose, buffers, state, light, x, y, z, sx, sy, sz, 0.0F, 0.0F, 0.0F);
    }

    /**
     * Every block in this renderer is drawn here. The method translates to (x, y, z), applies any
     * nonzero rotation about f_252529_, f_252436_ and f_252403_ in that order, scales by (sx, sy,
     * sz), then shifts by -0.5 so a block model spanning 0 to 1 is centred on the point. Its own
     * entry keeps these transforms from reaching the next part.
     */
    private void block(PoseStack pose, MultiBufferSource buffers, BlockState state, int light,
                       float x, float y, float z, float sx, float sy, float sz,
                       float rx, float ry, float rz) {
        pose.m_85836_();
        pose.m_252880_(x, y, z);
        if (rx != 0.0F) pose.m_252781_(Axis.f_252529_.m_252961_(rx));
        if (ry != 0.0F) pose.m_252781_(Axis.f_252436_.m_252961_(ry));
        if (rz != 0.0F) pose.m_252781_(Axis.f_252403_.m_252961_(rz));
        pose.m_85841_(sx, sy, sz);
        pose.m_85837_(-0.5D, -0.5D, -0.5D);
        Minecraft.m_91087_().m_91289_().m_110912_(
                state, pose, buffers, light, OverlayTexture.f_118083_);
        pose.m_85849_();
    }

    /**
     * Returns the same InventoryMenu.f_39692_ location for every entity. The figure itself is
     * drawn through the block states passed to the block helper.
     */
    @Override
    public ResourceLocation m_5478_(TiejiuEntity entity) {
        return InventoryMenu.f_39692_;
    }
}
