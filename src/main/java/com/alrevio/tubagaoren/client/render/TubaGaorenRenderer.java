/*
 * Draws a large figure built from block-state clumps in two forms, an earthen body and a taller
 * elegant form, and the crossfade between them that the entity's transition progress selects. Each
 * form first works out target joint angles and offsets from time, movement and the current attack
 * state. It then passes them through a per-entity damped spring (smoothEarthenMotion or
 * smoothElegantMotion) whose memory lives in weakly keyed maps. The smoothed values set the
 * transforms under which clump places jittered blocks, with the jitter taken from hash01 seeded by
 * the entity, so each entity keeps a stable layout from frame to frame. The spring memories expect
 * time to increase between frames; time running backwards or a gap over 4 ticks snaps them
 * straight to the targets.
 */
package com.alrevio.tubagaoren.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alrevio.tubagaoren.entity.TubaGaorenEntity;

import java.util.Map;
import java.util.WeakHashMap;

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

public final class TubaGaorenRenderer extends EntityRenderer<TubaGaorenEntity> {
    /**
     * Only the initial ElegantMotionMemory arrays use this size. smoothElegantMotion resets
     * whenever the target length differs from the stored one, so a mismatch costs one frame of
     * smoothing rather than an index error.
     */
    private static final int ELEGANT_POSE_SIZE = 30;
    /**
     * Number of PoseData channels. fromArray returns an all-zero pose for any shorter array, and
     * smoothEarthenMotion sizes a fresh velocity array with it on every reset.
     */
    private static final int EARTHEN_POSE_SIZE = 22;
    /**
     * Spring state for the elegant form, one entry per entity. Keys are held weakly, so an entry
     * can be dropped once nothing else refers to its entity; the next frame then starts fresh from
     * the target pose.
     */
    private final Map<TubaGaorenEntity, ElegantMotionMemory> elegantMotion = new WeakHashMap<>();
    /**
     * Spring state for the earthen pose, kept per entity under the same weak-key rule as
     * elegantMotion.
     */
    private final Map<TubaGaorenEntity, EarthenMotionMemory> earthenMotion = new WeakHashMap<>();

    public TubaGaorenRenderer(EntityRendererProvider.Context context) {
        super(context);
        // f_114477_ starts at 4.2; render rewrites it every frame, to 2.35 while the elegant form
        // is active and back to 4.2 otherwise.
        this.f_114477_ = 4.2F;
        this.f_114478_ = 0.85F;
    }

    @Override
    public void m_7392_(TubaGaorenEntity entity, float yaw, float partialTick, PoseStack stack, MultiBufferSource buffers, int packedLight) {
        stack.m_85836_();
        // The whole model is turned by 180 − yaw before any part is placed, so every offset below
        // is relative to that turn.
        stack.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
        // time is entity.f_19797_ plus the fraction partialTick. Every periodic motion and both
        // spring memories read it, and the memories expect it to grow between frames.
        float time = entity.f_19797_ + partialTick;
        // seed comes from entity.m_19879_() and reaches hash01 through clump. Each entity
        // therefore keeps its own rubble jitter from frame to frame, while two entities look
        // different.
        int seed = entity.m_19879_();
        // transformProgress selects the branch below. The elegant flag wins outright, any positive
        // progress draws the crossfade, and zero or less draws the earthen body alone.
        float transformProgress = entity.getElegantTransitionProgress(partialTick);
        this.f_114477_ = entity.isElegantFormActive() ? 2.35F : 4.2F;
        if (entity.isElegantFormActive()) {
            renderElegantForm(entity, stack, buffers, packedLight, time, 1.0F, partialTick);
        } else if (transformProgress > 0.0F) {
            // The old body is drawn only while progress is under 0.82, shrinking and rising as it
            // goes. At 0.5 its width and depth scale is 1 − 0.26 = 0.74, its height scale is 1 −
            // 0.21 = 0.79, and it is lifted by 0.775.
            if (transformProgress < 0.82F) {
                stack.m_85836_();
                // crack is a shaking offset whose amplitude grows as 0.065 × progress; it only
                // runs while progress is under 0.52 and is zero from then on.
                float crack = transformProgress < 0.52F ? Mth.m_14031_(transformProgress * 18.0F) * transformProgress * 0.065F : 0.0F;
                float oldGiantScale = 1.0F - transformProgress * 0.52F;
                stack.m_85837_(crack, transformProgress * 1.55D, -crack * 0.6D);
                stack.m_85841_(oldGiantScale, 1.0F - transformProgress * 0.42F, oldGiantScale);
                renderEarthenBody(entity, stack, buffers, packedLight, time, seed, partialTick);
                stack.m_85849_();
            }
            // Called for every positive progress; renderTransitionShellFragments itself draws
            // nothing outside 0.10 to 0.88.
            renderTransitionShellFragments(stack, buffers, packedLight, time, transformProgress, seed);
            // Between 0.28 and 0.82 both bodies are drawn at once, overlapping during the
            // crossfade.
            if (transformProgress > 0.28F) {
                stack.m_85836_();
                // reveal runs from 0 to 1 as progress goes from 0.28 to 0.86. At progress 0.5
                // reveal is 0.22 / 0.58 ≈ 0.379, so the form is scaled to 0.36 + 0.379 × 0.64 ≈
                // 0.60 and sits 0.621 × 1.35 + 0.379 × 0.18 ≈ 0.91 above its final height.
                float reveal = Mth.m_14036_((transformProgress - 0.28F) / 0.58F, 0.0F, 1.0F);
                stack.m_85837_(0.0D, (1.0F - reveal) * 1.35D + reveal * 0.18D, 0.0D);
                stack.m_85841_(0.36F + reveal * 0.64F, 0.36F + reveal * 0.64F, 0.36F + reveal * 0.64F);
                // reveal is also passed as revealProgress, which scales the bloom block in
                // renderTallHeldRose, so the flower grows in along with the body.
                renderElegantForm(entity, stack, buffers, packedLight, time, reveal, partialTick);
                stack.m_85849_();
            }
        } else {
            renderEarthenBody(entity, stack, buffers, packedLight, time, seed, partialTick);
        }
        stack.m_85849_();
        // The superclass call comes after the model's own transform has been undone, so it
        // receives the stack in the state render was given it.
        super.m_7392_(entity, yaw, partialTick, stack, buffers, packedLight);
    }

    private void renderEarthenBody(
            TubaGaorenEntity entity,
            PoseStack stack,
            MultiBufferSource buffers,
            int packedLight,
            float time,
            int seed,
            float partialTick
    ) {
        // poseData returns values that smoothEarthenMotion has already smoothed, so everything
        // below draws from the spring state rather than from raw targets.
        PoseData pose = poseData(entity, partialTick);
        // The root offset, bodyBob included, is applied once here so that legs, torso, arms and
        // head all inherit it; each part then adds its own pivot.
        stack.m_252880_(pose.rootX, pose.bodyBob + pose.rootY, pose.rootZ);
        // Keep authored locomotion motion local to each limb.
        renderLeg(stack, buffers, packedLight, seed, -1.28F, pose.leftHip, pose.legY, pose.legZ, false);
        // The legs sit at x = ±1.28 and share legY and legZ; only the hip angle differs between
        // the two sides.
        renderLeg(stack, buffers, packedLight, seed, 1.28F, pose.rightHip, pose.legY, pose.legZ, true);
        // The torso gets bodyPitch and bodyYaw. Each arm gets bodyYaw separately because the arms
        // are not nested inside the torso, so they follow its yaw but not its pitch.
        renderTorso(stack, buffers, packedLight, seed, pose.bodyPitch, pose.bodyYaw, pose.torsoY, pose.torsoZ);
        renderArm(stack, buffers, packedLight, seed, -2.65F, pose.leftShoulder, pose.leftShoulderRoll, pose.armY, pose.armZ, pose.bodyYaw, false);
        renderArm(stack, buffers, packedLight, seed, 2.65F, pose.rightShoulder, pose.rightShoulderRoll, pose.armY, pose.armZ, pose.bodyYaw, true);
        // The head is also placed outside the torso, so its yaw must add bodyYaw itself. The poppy
        // is drawn only outside the rose phase and while no transition is under way.
        renderHead(
                stack,
                buffers,
                packedLight,
                seed,
                pose.headPitch,
                pose.headYaw + pose.bodyYaw,
                pose.headY,
                pose.headZ,
                !entity.isRosePhaseActive() && entity.getElegantTransitionProgress(partialTick) <= 0.0F
        );
        // The rubble braces itself during guard instead of keeping stones permanently orbiting as decoration.
        if (entity.getAttackState() == TubaGaorenEntity.AttackState.DEFEND) {
            // renderOrbitingStones places its six stones from time alone, so they appear at
            // whatever point of their orbit the clock has reached when DEFEND starts.
            renderOrbitingStones(stack, buffers, packedLight, time);
        }
    }

    /**
     * Builds thirty pose values for the taller form in layers: a breathing base, an idle guard
     * cycle, a per-attack override and a lean from velocity. The whole set then goes through
     * smoothElegantMotion and drives the drawing. revealProgress only reaches renderTallHeldRose;
     * every other part is drawn at full size.
     */
    private void renderElegantForm(TubaGaorenEntity entity, PoseStack stack, MultiBufferSource buffers, int light, float time, float revealProgress, float partialTick) {
        float breathBase = Mth.m_14031_(time * 0.066F);
        // breath maps breathBase from −1..1 into 0..1 for the chest width in
        // renderTallRubbleTorso; breathAmount below keeps the signed value.
        float breath = 0.5F + 0.5F * breathBase;
        // Raising a clipped sine to the 8th power gives a short heartbeat spike.
        float systole = (float) Math.pow(Math.max(0.0F, Mth.m_14031_(time * 0.31F)), 8.0D) * 0.006F;
        float idleBob = Mth.m_14031_(time * 0.092F) * 0.02F + Mth.m_14031_(time * 0.037F + 1.2F) * 0.007F;
        // breathAmount is a small signed offset, at most about 0.012 + 0.006, that nudges the
        // torso, shoulders, elbows and rose height.
        float breathAmount = breathBase * 0.012F + systole;
        float attackTick = entity.getAttackTick() + partialTick;
        TubaGaorenEntity.AttackState state = entity.getAttackState();
        float bodyYaw = Mth.m_14031_(time * 0.035F) * 0.018F;
        float bodyPitch = -0.045F;
        float rootX = 0.0F;
        // rootY starts at 0.08 plus idleBob and is later multiplied by 2.35 to become model units.
        float rootY = 0.08F + idleBob;
        float rootZ = 0.0F;
        float torsoY = 0.0F;
        float torsoZ = 0.0F;
        // Slow head drift.
        float headYaw = Mth.m_14031_(time * 0.023F) * 0.03F + Mth.m_14031_(time * 0.009F + 1.7F) * 0.014F;
        float headPitch = Mth.m_14031_(time * 0.031F + 0.8F) * 0.012F;
        // These starting values form the neutral guard. The IDLE block and the attack cases below
        // either add to them or replace them outright, and a replacement discards any breathing
        // added before it.
        float leftShoulder = -0.92F;
        float rightShoulder = -0.92F;
        float leftShoulderSide = -0.10F;
        float rightShoulderSide = 0.10F;
        float leftShoulderRoll = -0.32F;
        float rightShoulderRoll = 0.32F;
        float leftElbow = -0.72F;
        float rightElbow = -0.72F;
        float leftForearmTake = -0.10F;
        float rightForearmTake = 0.10F;
        float leftHip = -0.06F;
        float rightHip = 0.06F;
        float leftHipRoll = -0.045F;
        float rightHipRoll = 0.045F;
        float leftKnee = 0.10F;
        float rightKnee = 0.10F;
        // roseHeight and roseForward are kept in a normalised space around 1.22 and −0.50; after
        // smoothing they are mapped to model units as roseY and roseZ.
        float roseHeight = 1.22F + breathAmount * 0.42F;
        float roseForward = -0.50F + Mth.m_14031_(time * 0.052F + 0.5F) * 0.006F;

        // Slow guard sway and breathing feed the torso, arms and knees.
        float stanceMirror = Mth.m_14031_(time * 0.041F) * 0.014F;
        bodyYaw += stanceMirror;
        torsoY -= stanceMirror * 0.62F;
        torsoZ += breathAmount * 0.55F;
        leftShoulder += breathAmount * 0.18F;
        rightShoulder += breathAmount * 0.14F;
        leftElbow -= breathAmount * 0.22F;
        rightElbow -= breathAmount * 0.18F;
        // Both knees use the same wave with opposite signs, so one bends while the other
        // straightens.
        leftKnee += Mth.m_14031_(time * 0.041F + 0.8F) * 0.018F;
        rightKnee -= Mth.m_14031_(time * 0.041F + 0.8F) * 0.018F;

        // Idle: a 32-tick charge / snap / recenter cycle, scaled by movement speed and alternating the lead side.
        if (state == TubaGaorenEntity.AttackState.IDLE) {
            // guardPhase is the position within a 32-tick loop. At time 40 it is 8 / 32 = 0.25,
            // where charge is near the end of its window and snap, which starts at 0.24, has just
            // begun.
            float guardPhase = (time % 32.0F) / 32.0F;
            float charge = pulse(guardPhase, 0.00F, 0.30F);
            float snap = pulse(guardPhase, 0.24F, 0.66F);
            float recenter = pulse(guardPhase, 0.62F, 0.98F);
            // side comes from the parity of Mth.m_14143_(time) / 32, so it changes sign each time
            // that quotient steps and the leading side alternates between loops.
            float side = ((Mth.m_14143_(time) / 32) & 1) == 0 ? 1.0F : -1.0F;
            // mobility is 0 at a value of 0.025 or less from entity.m_20184_().m_165924_() and
            // reaches 1 at about 0.319 (0.025 + 1 / 3.4). The root shift, body twist and arm reach
            // are scaled by it, but bodyPitch, hips and knees are not, so a figure standing still
            // still dips and shifts its legs.
            float mobility = Mth.m_14036_(((float) entity.m_20184_().m_165924_() - 0.025F) * 3.4F, 0.0F, 1.0F);
            bodyYaw += side * (snap * 0.22F - recenter * 0.08F) * mobility;
            // These assignments replace the sway and breathing added to torsoY and torsoZ above,
            // so in IDLE the torso follows the twist instead.
            torsoY = -bodyYaw * 0.48F;
            torsoZ = side * snap * 0.08F * mobility;
            bodyPitch = -0.07F + charge * 0.13F - snap * 0.08F + recenter * 0.05F;
            rootX = side * snap * 0.10F * mobility;
            rootY -= (charge * 0.055F + recenter * 0.035F) * mobility;
            rootZ = snap * 0.10F * mobility;

            // With side negative the left hip swings back by 0.18 × snap and the right forward by
            // 0.10 × snap; a positive side mirrors this.
            leftHip = side < 0.0F ? -0.18F * snap : 0.10F * snap;
            rightHip = side > 0.0F ? -0.18F * snap : 0.10F * snap;
            // Only the leading side's knee, the one whose hip swings back, gains up to 0.18 more
            // bend from recenter.
            leftKnee = 0.14F + charge * 0.28F + (side < 0.0F ? recenter * 0.18F : 0.0F);
            rightKnee = 0.14F + charge * 0.28F + (side > 0.0F ? recenter * 0.18F : 0.0F);
            leftHipRoll = -0.055F - side * snap * 0.025F;
            rightHipRoll = 0.055F - side * snap * 0.025F;

            // The lead-side arm reaches on the snap, the other follows on the recenter.
            leftShoulder -= (side < 0.0F ? snap * 0.15F : recenter * 0.07F) * mobility;
            rightShoulder -= (side > 0.0F ? snap * 0.15F : recenter * 0.07F) * mobility;
            leftElbow -= (side < 0.0F ? snap * 0.09F : 0.0F) * mobility;
            rightElbow -= (side > 0.0F ? snap * 0.09F : 0.0F) * mobility;
            roseForward -= snap * 0.055F * mobility;
            // Slow 256-tick stance cycle blending four guard postures.
            float stance = (time % 256.0F) / 256.0F;
            // Each weight is a smoothWindow, so it climbs from 0 to 1 inside its window and then
            // stays at 1 for the rest of the loop; later postures add on top of earlier ones. At
            // stance 0.6, tall and open are 1, low is about 0.47 and ready is 0. All four fall
            // back to 0 when the loop wraps, and the spring in smoothElegantMotion eases that
            // drop.
            float tall = smoothWindow(stance, 0.00F, 0.24F);
            float open = smoothWindow(stance, 0.22F, 0.49F);
            float low = smoothWindow(stance, 0.47F, 0.74F);
            float ready = smoothWindow(stance, 0.72F, 0.99F);
            bodyYaw += open * 0.34F - ready * 0.12F;
            torsoY -= open * 0.19F + ready * 0.06F;
            bodyPitch += low * 0.16F - ready * 0.07F;
            rootY -= low * 0.10F;
            leftKnee += low * 0.30F + open * 0.08F;
            rightKnee += low * 0.24F + ready * 0.06F;
            leftShoulder += open * 0.38F - tall * 0.08F;
            leftShoulderSide -= open * 0.64F;
            leftShoulderRoll -= open * 0.44F;
            leftElbow += open * 0.30F;
            rightShoulder -= ready * 0.22F + tall * 0.10F;
            rightShoulderSide += ready * 0.20F;
            rightElbow -= ready * 0.16F;
            roseHeight += ready * 0.18F + tall * 0.05F - low * 0.08F;
            roseForward -= tall * 0.06F + open * 0.03F;
            headYaw -= open * 0.16F;
        }

        // Each case times its envelopes from attackTick. Channels a case leaves alone keep their
        // base values, and since the IDLE block runs only in IDLE, no attack sees the guard cycle.
        switch (state) {
            case COMMAND_THORN -> {
                // Right arm points forward while the left arm holds a guard.
                float guard = smoothStep(clamp01(attackTick / 8.0F));
                float point = easeOutBack(clamp01((attackTick - 6.0F) / 10.0F));
                float aftershock = smoothStep(clamp01((attackTick - 13.0F) / 5.0F)) * (1.0F - smoothStep(clamp01((attackTick - 34.0F) / 9.0F)));
                float recover = smoothStep(clamp01((attackTick - 40.0F) / 12.0F));
                // pointing is point times 1 − recover. At tick 46 recover is smoothStep(0.5) =
                // 0.5, so the pointing weight is halved.
                float pointing = point * (1.0F - recover);
                float fingerFlick = Mth.m_14031_((attackTick - 13.0F) * 0.24F) * aftershock * 0.035F;
                // The recoil echo is 0 before tick 15; after that its envelope shrinks by a factor
                // of e every 7 ticks.
                float impact = impactEcho(attackTick, 15.0F, 7.0F, 1.25F);
                bodyYaw = -0.24F * guard + impact * 0.10F;
                bodyPitch = -0.08F - guard * 0.05F + impact * 0.03F;
                torsoY = 0.14F * guard - bodyYaw * 0.18F;
                rootX = -0.06F * guard + impact * 0.016F;
                rootZ = pointing * 0.055F - impact * 0.018F;
                torsoZ = 0.09F * guard + fingerFlick;
                rightShoulder = -1.42F - pointing * 0.52F + impact * 0.12F;
                rightShoulderSide = -0.06F - pointing * 0.06F;
                rightShoulderRoll = 0.06F + fingerFlick;
                rightElbow = -0.18F + pointing * 0.12F - impact * 0.08F;
                rightForearmTake = -0.10F - pointing * 0.20F + fingerFlick;
                leftShoulder = -0.90F - guard * 0.08F;
                leftElbow = -0.90F - aftershock * 0.04F;
                leftKnee += guard * 0.08F;
                rightKnee += guard * 0.04F;
                roseForward -= pointing * 0.10F;
                headYaw += 0.11F * pointing;
                headPitch -= 0.035F * pointing;
            }
            case PETAL_CLEAVE -> {
                // Both arms open wide and sway while the petal ring is held.
                float anticipation = smoothStep(clamp01(attackTick / 10.0F));
                float release = easeOutBack(clamp01((attackTick - 7.0F) / 12.0F));
                float sustain = release * (1.0F - smoothStep(clamp01((attackTick - 42.0F) / 14.0F)));
                float round = Mth.m_14031_((attackTick - 15.0F) * 0.30F) * sustain;
                float petalPulse = Mth.m_14031_((attackTick - 15.0F) * 0.30F + (float) Math.PI / 2.0F) * sustain;
                // Two echoes, the first at tick 19 and the second at tick 31 at 0.65 weight.
                float impact = impactEcho(attackTick, 19.0F, 10.0F, 1.1F) + impactEcho(attackTick, 31.0F, 8.0F, 1.2F) * 0.65F;
                bodyPitch = -0.18F + sustain * 0.10F - impact * 0.025F;
                bodyYaw = round * 0.15F + impact * 0.05F;
                torsoY = -bodyYaw * 0.62F;
                rootX = round * 0.055F;
                rootY -= anticipation * 0.035F + sustain * 0.040F;
                rootZ += sustain * 0.05F - impact * 0.015F;
                torsoZ = petalPulse * 0.055F;
                leftShoulder = -0.72F + sustain * 0.24F + petalPulse * 0.06F;
                rightShoulder = -0.72F + sustain * 0.24F - petalPulse * 0.06F;
                // The side spread is the largest change here: at sustain 1 each shoulder opens by
                // 0.80, in opposite signs on the two sides.
                leftShoulderSide = -0.20F - sustain * 0.80F - round * 0.08F;
                rightShoulderSide = 0.20F + sustain * 0.80F - round * 0.08F;
                leftShoulderRoll = -0.42F - sustain * 0.58F + petalPulse * 0.05F;
                rightShoulderRoll = 0.42F + sustain * 0.58F + petalPulse * 0.05F;
                leftElbow = -0.30F - petalPulse * 0.08F;
                rightElbow = -0.30F + petalPulse * 0.08F;
                leftForearmTake = -0.12F - round * 0.15F;
                rightForearmTake = 0.12F - round * 0.15F;
                roseHeight += sustain * 0.09F + petalPulse * 0.012F;
                roseForward += impact * 0.012F;
                headYaw -= bodyYaw * 0.30F;
            }
            case TOWER_HALO -> {
                // Both hands raise the rose while the body sways gently.
                float gather = smoothStep(clamp01(attackTick / 9.0F));
                float lift = easeOutBack(clamp01((attackTick - 6.0F) / 13.0F));
                float sustain = lift * (1.0F - smoothStep(clamp01((attackTick - 40.0F) / 12.0F)));
                float calm = Mth.m_14031_((attackTick - 13.0F) * 0.25F) * sustain;
                float support = Mth.m_14089_((attackTick - 13.0F) * 0.25F) * sustain;
                // Echoes at ticks 22 and 36, the second at 0.75 weight.
                float impact = impactEcho(attackTick, 22.0F, 8.0F, 1.08F) + impactEcho(attackTick, 36.0F, 7.0F, 1.16F) * 0.75F;
                bodyPitch = -0.19F + sustain * 0.07F + impact * 0.025F;
                bodyYaw = calm * 0.055F;
                torsoY = -bodyYaw * 0.75F;
                rootY -= gather * 0.045F + sustain * 0.045F;
                rootZ -= sustain * 0.04F;
                rootX += support * 0.018F;
                torsoZ = calm * 0.045F;
                leftShoulder = -1.27F - sustain * 0.31F + support * 0.035F;
                rightShoulder = -1.27F - sustain * 0.31F - support * 0.035F;
                leftShoulderRoll = -0.22F + calm * 0.035F;
                rightShoulderRoll = 0.22F + calm * 0.035F;
                leftElbow = -0.58F - support * 0.045F;
                rightElbow = -0.58F + support * 0.045F;
                leftKnee = 0.20F + gather * 0.15F + impact * 0.04F;
                rightKnee = 0.20F + gather * 0.15F + impact * 0.04F;
                // At sustain 1, roseHeight rises by 0.31, which the mapping to roseY turns into
                // 0.31 × 7 ≈ 2.17 model units.
                roseHeight += sustain * 0.31F + support * 0.012F;
                roseForward += sustain * 0.08F + impact * 0.01F;
                headYaw -= calm * 0.22F;
            }
            case SILENT_FLASH -> {
                // Four 12-tick cuts alternating sides: coil, slash, then catch the weight.
                int stage = Mth.m_14045_(Mth.m_14143_(attackTick / 12.0F), 0, 3);
                float localTick = attackTick - stage * 12.0F;
                // At attackTick 30 the stage is 2, localTick is 6 and local is 0.5. anticipation
                // is on its way out (about 0.18), strike is rising (about 0.78), recover is 0 and
                // side is −1. From tick 48 on, stage stays at 3 and local holds at 1, so only
                // recover remains.
                float local = Mth.m_14036_(localTick / 12.0F, 0.0F, 1.0F);
                float anticipation = smoothPulse(local, 0.00F, 0.34F, 0.56F);
                float strike = smoothPulse(local, 0.20F, 0.63F, 0.93F);
                float recover = smoothStep(clamp01((local - 0.72F) / 0.28F));
                // Even stages use side −1 and swing the right arm; odd stages use +1 and the left
                // arm, matching the branch on stage & 1 below.
                float side = (stage & 1) == 0 ? -1.0F : 1.0F;
                // afterimage restarts at local tick 7 of each cut, so each of the four slashes
                // gets its own short echo with a 3.4-tick decay.
                float afterimage = impactEcho(localTick, 7.0F, 3.4F, 1.65F);
                bodyYaw = side * (-0.38F * anticipation + 0.78F * strike - 0.18F * recover) + side * afterimage * 0.05F;
                torsoY = -bodyYaw * 0.62F;
                rootX = side * (-anticipation * 0.085F + strike * 0.155F - recover * 0.055F);
                rootZ = strike * 0.115F - anticipation * 0.040F - recover * 0.025F;
                torsoZ = side * (strike * 0.12F + afterimage * 0.025F);
                bodyPitch = -0.17F + anticipation * 0.13F - strike * 0.035F + recover * 0.05F;
                rootY -= anticipation * 0.080F + recover * 0.035F;
                // stage % 2 and stage & 1 agree here because stage is never negative after being
                // held to 0..3.
                leftHip = stage % 2 == 0 ? -0.26F * strike : 0.12F * strike;
                rightHip = stage % 2 == 0 ? 0.12F * strike : -0.26F * strike;
                leftKnee = 0.20F + anticipation * 0.32F + recover * 0.12F;
                rightKnee = 0.20F + anticipation * 0.32F + recover * 0.12F;
                if ((stage & 1) == 0) {
                    rightShoulder = -1.48F + strike * 1.20F - recover * 0.20F;
                    rightShoulderSide = -0.40F * strike;
                    rightShoulderRoll = 0.10F + strike * 0.18F;
                    rightElbow = -0.22F - recover * 0.28F;
                    rightForearmTake = -0.16F - strike * 0.28F;
                    leftShoulder = -0.74F - anticipation * 0.16F;
                    leftElbow = -1.06F;
                } else {
                    leftShoulder = -1.48F + strike * 1.20F - recover * 0.20F;
                    leftShoulderSide = 0.40F * strike;
                    leftShoulderRoll = -0.10F - strike * 0.18F;
                    leftElbow = -0.22F - recover * 0.28F;
                    leftForearmTake = 0.16F + strike * 0.28F;
                    rightShoulder = -0.74F - anticipation * 0.16F;
                    rightElbow = -1.06F;
                }
                roseHeight += afterimage * 0.010F;
                roseForward -= anticipation * 0.03F + strike * 0.02F;
                headYaw = -bodyYaw * 0.42F;
            }
            case ROSE_TOWER_JUDGEMENT -> {
                // Sink, lift both arms to raise the rose tower, then settle after the final impact.
                float descend = smoothStep(clamp01(attackTick / 12.0F));
                float rise = easeOutBack(clamp01((attackTick - 8.0F) / 22.0F));
                float hold = rise * (1.0F - smoothStep(clamp01((attackTick - 92.0F) / 12.0F)));
                // invocation's argument runs from 0 to π as attackTick goes from 28 to 92 and is
                // held at the ends outside that span.
                float invocation = Mth.m_14031_(clamp01((attackTick - 28.0F) / 64.0F) * (float) Math.PI);
                float impact = impactEcho(attackTick, 96.0F, 9.0F, 0.95F);
                float lift = Mth.m_14031_((attackTick - 22.0F) * 0.22F) * hold * 0.025F;
                // rootY drops by 0.15 × descend, and the impact term lifts it back by 0.02 ×
                // impact, because the minus sign applies to the whole difference.
                rootY -= descend * 0.15F - impact * 0.02F;
                rootZ -= descend * 0.05F + impact * 0.018F;
                bodyPitch = -0.14F - descend * 0.19F + rise * 0.13F + impact * 0.04F;
                bodyYaw = lift * 0.7F;
                torsoY = -bodyYaw * 0.70F;
                leftHip = -0.14F - impact * 0.06F;
                rightHip = 0.14F + impact * 0.06F;
                leftKnee = 0.30F + descend * 0.36F + impact * 0.07F;
                rightKnee = 0.30F + descend * 0.36F + impact * 0.07F;
                leftShoulder = -1.24F - rise * 0.60F + invocation * 0.10F + lift;
                rightShoulder = -1.24F - rise * 0.60F + invocation * 0.10F - lift;
                leftShoulderRoll = -0.18F - invocation * 0.03F;
                rightShoulderRoll = 0.18F - invocation * 0.03F;
                leftElbow = -0.50F + lift * 0.7F;
                rightElbow = -0.50F - lift * 0.7F;
                roseHeight += rise * 0.50F + invocation * 0.05F + impact * 0.025F;
                roseForward += rise * 0.12F - impact * 0.02F;
                headPitch -= rise * 0.08F;
            }
            case HIT_REACT -> {
                // reaction is a single bump over the first 0.82 × 14 ≈ 11.5 ticks, peaking near
                // tick 5.7. After that it is 0, leaving only the fixed elbows and the base values.
                float reaction = pulse(clamp01(attackTick / 14.0F), 0.0F, 0.82F);
                bodyYaw = -0.30F * reaction;
                bodyPitch = 0.16F * reaction;
                rootY += reaction * 0.035F;
                torsoZ = -0.09F * reaction;
                leftShoulder = -0.70F - reaction * 0.34F;
                rightShoulder = -0.70F - reaction * 0.34F;
                leftElbow = -1.02F;
                rightElbow = -1.02F;
                leftKnee = 0.18F + reaction * 0.16F;
                rightKnee = 0.18F + reaction * 0.16F;
            }
            case STAGGER -> {
                // fall runs over 0–10 and recover over 25–38. stunned is fall times 1 − recover,
                // so it is 1 from tick 10 to tick 25.
                float fall = smoothStep(clamp01(attackTick / 10.0F));
                float recover = smoothStep(clamp01((attackTick - 25.0F) / 13.0F));
                float stunned = fall * (1.0F - recover);
                rootY -= stunned * 0.20F;
                bodyPitch = -0.08F + stunned * 0.48F;
                bodyYaw = Mth.m_14031_(attackTick * 0.52F) * stunned * 0.07F;
                leftShoulder = -0.42F - stunned * 0.58F;
                rightShoulder = -0.42F - stunned * 0.58F;
                leftShoulderRoll = -0.60F;
                rightShoulderRoll = 0.60F;
                leftElbow = -1.18F;
                rightElbow = -1.18F;
                leftKnee = 0.20F + stunned * 0.62F;
                rightKnee = 0.20F + stunned * 0.62F;
                roseHeight -= stunned * 0.16F;
                roseForward += stunned * 0.08F;
            }
            case ELEGANT_TRANSFORM -> {
                // transform ramps over 72 ticks. roseHeight is assigned rather than added, so the
                // breathing and base offsets are replaced for the whole state; the velocity lean
                // is also cut to 15 percent further down.
                float transform = smoothStep(clamp01(attackTick / 72.0F));
                rootY -= (1.0F - transform) * 0.08F;
                bodyPitch = -0.22F + transform * 0.17F;
                leftShoulder = -0.38F - transform * 0.64F;
                rightShoulder = -0.38F - transform * 0.64F;
                leftShoulderRoll = -0.10F - transform * 0.24F;
                rightShoulderRoll = 0.10F + transform * 0.24F;
                leftElbow = -0.42F - transform * 0.28F;
                rightElbow = -0.42F - transform * 0.28F;
                leftKnee = 0.34F - transform * 0.18F;
                rightKnee = 0.34F - transform * 0.18F;
                roseHeight = 1.10F + transform * 0.12F;
            }
            default -> {}
        }

        // The facing angle from entity.m_146908_() is converted from degrees to radians. Forward
        // and right directions are built from it to split the velocity into local components.
        float forwardX = -Mth.m_14031_(entity.m_146908_() * ((float) Math.PI / 180.0F));
        float forwardZ = Mth.m_14089_(entity.m_146908_() * ((float) Math.PI / 180.0F));
        float rightX = Mth.m_14089_(entity.m_146908_() * ((float) Math.PI / 180.0F));
        float rightZ = Mth.m_14031_(entity.m_146908_() * ((float) Math.PI / 180.0F));
        float velocityX = (float) entity.m_20184_().f_82479_;
        float velocityZ = (float) entity.m_20184_().f_82481_;
        // forward and side are the velocity components along those directions, scaled by 1.6 and
        // held to −1..1; a speed of 0.625 straight ahead already saturates forward.
        float forward = Mth.m_14036_((velocityX * forwardX + velocityZ * forwardZ) * 1.6F, -1.0F, 1.0F);
        float side = Mth.m_14036_((velocityX * rightX + velocityZ * rightZ) * 1.6F, -1.0F, 1.0F);
        float inertia = state == TubaGaorenEntity.AttackState.ELEGANT_TRANSFORM ? 0.15F : 1.0F;
        // Velocity in the entity's local frame adds an inertial lean.
        bodyPitch -= forward * 0.065F * inertia;
        bodyYaw += side * 0.075F * inertia;
        torsoY -= side * 0.045F * inertia;
        rootX += side * 0.028F * inertia;
        rootZ += forward * 0.022F * inertia;
        // The head turns back against 42 percent of bodyYaw. Because the head is drawn inside the
        // body's yaw, this keeps it closer to the facing direction than the body.
        headYaw += -bodyYaw * 0.42F - side * 0.025F;
        headPitch += -bodyPitch * 0.18F + forward * 0.018F;
        // grip is tracked as a target like the joints. For PETAL_CLEAVE it rises over ticks 0–14
        // and falls over 44–56, for SILENT_FLASH it is a fixed 0.72, and otherwise it is 0.
        // Passing it through the spring makes the hands close and open gradually.
        float grip = state == TubaGaorenEntity.AttackState.PETAL_CLEAVE ? smoothStep(clamp01(attackTick / 14.0F)) * (1.0F - smoothStep(clamp01((attackTick - 44.0F) / 12.0F))) : state == TubaGaorenEntity.AttackState.SILENT_FLASH ? 0.72F : 0.0F;
        // point rises over ticks 0–10 and falls over 40–52, only during COMMAND_THORN.
        float point = state == TubaGaorenEntity.AttackState.COMMAND_THORN ? smoothStep(clamp01(attackTick / 10.0F)) * (1.0F - smoothStep(clamp01((attackTick - 40.0F) / 12.0F))) : 0.0F;
        // lift rises over ticks 8–28 and falls over 94–104, only during ROSE_TOWER_JUDGEMENT.
        float lift = state == TubaGaorenEntity.AttackState.ROSE_TOWER_JUDGEMENT ? smoothStep(clamp01((attackTick - 8.0F) / 20.0F)) * (1.0F - smoothStep(clamp01((attackTick - 94.0F) / 10.0F))) : 0.0F;
        // The array order is fixed: indices 0–6 hold body and root, 7–22 the arm and leg joints,
        // 23–24 the rose, 25–26 the head, and 27–29 grip, point and lift. elegantFrequency gives
        // spring speeds by these ranges and the unpacking below reads the same positions, so all
        // three must change together.
        float[] animated = smoothElegantMotion(entity, time, state, new float[]{
                bodyYaw, bodyPitch, rootX, rootY, rootZ, torsoZ, torsoY,
                leftShoulder, rightShoulder, leftShoulderSide, rightShoulderSide,
                leftShoulderRoll, rightShoulderRoll, leftElbow, rightElbow,
                leftForearmTake, rightForearmTake, leftHip, rightHip,
                leftHipRoll, rightHipRoll, leftKnee, rightKnee,
                roseHeight, roseForward, headYaw, headPitch, grip, point, lift
        });
        // The returned array is the spring's own state, not a copy. It is only read here; writing
        // to it would move the spring.
        bodyYaw = animated[0];
        bodyPitch = animated[1];
        rootX = animated[2];
        rootY = animated[3];
        rootZ = animated[4];
        torsoZ = animated[5];
        torsoY = animated[6];
        leftShoulder = animated[7];
        rightShoulder = animated[8];
        leftShoulderSide = animated[9];
        rightShoulderSide = animated[10];
        leftShoulderRoll = animated[11];
        rightShoulderRoll = animated[12];
        leftElbow = animated[13];
        rightElbow = animated[14];
        leftForearmTake = animated[15];
        rightForearmTake = animated[16];
        leftHip = animated[17];
        rightHip = animated[18];
        leftHipRoll = animated[19];
        rightHipRoll = animated[20];
        leftKnee = animated[21];
        rightKnee = animated[22];
        roseHeight = animated[23];
        roseForward = animated[24];
        headYaw = animated[25];
        headPitch = animated[26];
        grip = animated[27];
        point = animated[28];
        lift = animated[29];
        // Each part adds its own offset to propSeed (+71, +97, +149 and so on), so parts that
        // reuse the same local clump indices still get different jitter.
        int propSeed = entity.m_19879_() * 37 + 190;
        // Map the normalized rose offsets into model space.
        float roseY = 6.65F + (roseHeight - 1.22F) * 7.0F;
        // A roseHeight of 1.22 maps to y 6.65, and each 0.1 above it adds 0.7; a roseForward of
        // −0.50 maps to z −1.82, and each 0.1 adds 0.5. A roseHeight of 1.40, for example, gives
        // roseY = 6.65 + 0.18 × 7 = 7.91.
        float roseZ = -1.82F + (roseForward + 0.50F) * 5.0F;
        stack.m_85836_();
        // Root offsets are scaled by 3.2 horizontally and 2.35 vertically into model units.
        stack.m_252880_(rootX * 3.2F, rootY * 2.35F, rootZ * 3.2F);
        stack.m_252781_(Axis.f_252436_.m_252961_(bodyYaw));
        stack.m_252781_(Axis.f_252529_.m_252961_(bodyPitch));
        // The tail and legs are drawn under the body yaw and pitch but outside the extra torsoY
        // turn.
        renderEarthAlienTail(stack, buffers, light, propSeed + 97, time, bodyYaw, torsoY, state, attackTick);
        renderTallRubbleLeg(stack, buffers, light, propSeed, -0.82F, 4.72F, 0.08F, leftHip, leftHipRoll, leftKnee, false);
        renderTallRubbleLeg(stack, buffers, light, propSeed + 71, 0.82F, 4.72F, 0.08F, rightHip, rightHipRoll, rightKnee, true);

        // torsoY applies only to renderTallRubbleTorso. Arms, head, grip and rose are placed
        // relative to the body and do not follow the torso's twist.
        stack.m_85836_();
        stack.m_252781_(Axis.f_252436_.m_252961_(torsoY));
        renderTallRubbleTorso(stack, buffers, light, propSeed, breathAmount, breath, systole, torsoZ);
        stack.m_85849_();
        renderTallRubbleArm(stack, buffers, light, propSeed + 149, -2.20F, 7.62F, 0.0F, leftShoulder, leftShoulderSide, leftShoulderRoll, leftElbow, leftForearmTake, false);
        renderTallRubbleArm(stack, buffers, light, propSeed + 223, 2.20F, 7.62F, 0.0F, rightShoulder, rightShoulderSide, rightShoulderRoll, rightElbow, rightForearmTake, true);
        // The grip, the head and the rose all take the same roseY and roseZ, so the hands stay on
        // the stem as it moves.
        renderTallRoseGrip(stack, buffers, light, propSeed + 301, roseY, roseZ, grip, point, lift);
        renderTallRubbleHead(stack, buffers, light, propSeed + 337, headPitch, headYaw);
        renderTallHeldRose(stack, buffers, light, time, roseY, roseZ, revealProgress, propSeed + 401);

        // At most one of the three effects is drawn, chosen by the current state.
        if (state == TubaGaorenEntity.AttackState.TOWER_HALO) {
            renderTallElegantHalo(stack, buffers, light, time, roseY, roseZ);
        } else if (state == TubaGaorenEntity.AttackState.ROSE_TOWER_JUDGEMENT) {
            renderTallUltimateRoseTower(stack, buffers, light, time, roseY, roseZ, attackTick);
        } else if (state == TubaGaorenEntity.AttackState.SILENT_FLASH) {
            renderTallElegantAfterimages(stack, buffers, light, time, attackTick);
        }
        stack.m_85849_();
    }

    /**
     * Picks a block from up to nine buckets by hashing seed with index × 11 + 7. With shellOnly,
     * the lowest tenth goes to Blocks.f_50440_ and f_152549_ keeps only 0.10–0.20; without it,
     * f_152549_ takes the whole 0–0.20.
     */
    private BlockState elegantRubbleState(int seed, int index, boolean shellOnly) {
        float value = hash01(seed, index * 11 + 7);
        if (shellOnly && value < 0.10F) return Blocks.f_50440_.m_49966_();
        if (value < 0.20F) return Blocks.f_152549_.m_49966_();
        if (value < 0.36F) return Blocks.f_50546_.m_49966_();
        if (value < 0.50F) return Blocks.f_50493_.m_49966_();
        if (value < 0.64F) return Blocks.f_220844_.m_49966_();
        if (value < 0.76F) return Blocks.f_50652_.m_49966_();
        if (value < 0.86F) return Blocks.f_50079_.m_49966_();
        if (value < 0.94F) return Blocks.f_50334_.m_49966_();
        return Blocks.f_152550_.m_49966_();
    }

    /**
     * Draws the torso from fixed clumps whose indices are spaced apart (1–4 base pieces, 10–13 and
     * 20–23 ribs, 31–36 chest, 40–42 and 50–52 shoulders, 70 top), so no two share jitter. Only
     * the chest and shoulders move: breathAmount lifts the chest, systolePulse widens it and
     * torsoZ tilts the shoulders.
     */
    private void renderTallRubbleTorso(
            PoseStack stack,
            MultiBufferSource buffers,
            int light,
            int seed,
            float breathAmount,
            float breath,
            float systole,
            float torsoZ
    ) {
        // The chest widens with breath at a weight of 0.080 and with the heartbeat spike at a weight
        // of 2.2, which is large because systole is already multiplied by 0.006.
        float systolePulse = breath * 0.080F + Math.abs(systole) * 2.2F;
        clump(stack, buffers, Blocks.f_152550_.m_49966_(), light, seed, 1, 0.0F, 4.72F, 0.18F, 1.52F, 0.72F, 1.08F, 0.040F, 0.06F, 0.05F);
        clump(stack, buffers, Blocks.f_152549_.m_49966_(), light, seed, 2, 0.0F, 4.84F, -0.18F, 1.16F, 0.62F, 0.76F, 0.03F, 0.05F, 0.04F);
        clump(stack, buffers, Blocks.f_50334_.m_49966_(), light, seed, 3, -0.72F, 4.80F, 0.08F, 0.72F, 0.66F, 0.88F, 0.03F, 0.05F, 0.04F);
        clump(stack, buffers, Blocks.f_50079_.m_49966_(), light, seed, 4, 0.72F, 4.80F, 0.08F, 0.72F, 0.66F, 0.88F, 0.03F, 0.05F, 0.04F);
        for (int ribs = 0; ribs < 4; ribs++) {
            // Four rib rows run from y 5.26 to 6.52, widen from 1.12 to 1.36 and alternate block
            // type by row.
            float y = 5.26F + ribs * 0.42F;
            float width = 1.12F + ribs * 0.08F;
            clump(stack, buffers, ribs % 2 == 0 ? Blocks.f_220844_.m_49966_() : Blocks.f_152549_.m_49966_(), light, seed, 10 + ribs, 0.0F, y, -0.02F, width, 0.54F, 0.74F, 0.025F, 0.04F, 0.03F);
            clump(stack, buffers, Blocks.f_152559_.m_49966_(), light, seed, 20 + ribs, 0.0F, y + 0.03F, 0.38F, width * 0.74F, 0.42F, 0.26F, 0.02F, 0.03F, 0.025F);
        }
        // The chest rises by breathAmount × 0.65.
        float chestY = 7.08F + breathAmount * 0.65F;
        // systolePulse ranges only from 0 to about 0.093 (0.080 + 0.006 × 2.2), so the chest
        // widens from 2.20 to about 2.29.
        clump(stack, buffers, Blocks.f_50546_.m_49966_(), light, seed, 31, 0.0F, chestY, 0.02F, 2.20F + systolePulse, 1.38F, 1.00F, 0.035F, 0.055F, 0.045F);
        clump(stack, buffers, Blocks.f_50334_.m_49966_(), light, seed, 32, -0.82F, chestY + 0.10F, -0.42F, 1.28F + systolePulse * 0.5F, 1.10F, 0.52F, 0.025F, 0.045F, 0.035F);
        clump(stack, buffers, Blocks.f_50079_.m_49966_(), light, seed, 33, 0.82F, chestY + 0.10F, -0.42F, 1.28F + systolePulse * 0.5F, 1.10F, 0.52F, 0.025F, 0.045F, 0.035F);
        clump(stack, buffers, Blocks.f_152550_.m_49966_(), light, seed, 34, 0.0F, chestY + 0.08F, 0.50F, 1.72F, 1.22F, 0.44F, 0.025F, 0.04F, 0.03F);
        clump(stack, buffers, Blocks.f_220844_.m_49966_(), light, seed, 35, 0.0F, 6.74F, -0.52F, 0.62F, 1.12F, 0.34F, 0.020F, 0.035F, 0.025F);
        clump(stack, buffers, Blocks.f_152555_.m_49966_(), light, seed, 36, 0.0F, 6.12F, -0.45F, 0.48F, 0.76F, 0.30F, 0.020F, 0.030F, 0.020F);
        for (int side = -1; side <= 1; side += 2) {
            int shoulder = side > 0 ? 50 : 40;
            // torsoZ raises one shoulder and lowers the other by side × 0.55 × torsoZ, tilting the
            // shoulder line with the torso's lean.
            clump(stack, buffers, Blocks.f_152549_.m_49966_(), light, seed, shoulder, side * 1.42F, 7.62F + torsoZ * side * 0.55F, 0.02F, 1.18F, 0.88F, 0.96F, 0.025F, 0.045F, 0.040F);
            clump(stack, buffers, side > 0 ? Blocks.f_50079_.m_49966_() : Blocks.f_50334_.m_49966_(), light, seed, shoulder + 1, side * 1.78F, 7.72F + torsoZ * side * 0.55F, -0.03F, 1.10F, 0.76F, 1.02F, 0.025F, 0.045F, 0.040F);
            clump(stack, buffers, Blocks.f_152589_.m_49966_(), light, seed, shoulder + 2, side * 1.05F, 7.78F, 0.38F, 0.82F, 0.84F, 0.54F, 0.020F, 0.035F, 0.030F);
        }
        clump(stack, buffers, Blocks.f_50440_.m_49966_(), light, seed, 70, 0.0F, 7.88F, 0.22F, 0.88F, 0.30F, 0.58F, 0.020F, 0.030F, 0.025F);
    }

    /**
     * A two-pivot leg. The transform from hipRoll and hip stays in effect down to the foot, so the
     * lower leg's pose is the knee bend added on top of the thigh's.
     */
    private void renderTallRubbleLeg(
            PoseStack stack,
            MultiBufferSource buffers,
            int light,
            int seed,
            float x,
            float y,
            float z,
            float hip,
            float hipRoll,
            float knee,
            boolean right
    ) {
        stack.m_85836_();
        stack.m_252880_(x, y, z);
        stack.m_252781_(Axis.f_252403_.m_252961_(hipRoll));
        stack.m_252781_(Axis.f_252529_.m_252961_(hip));
        clump(stack, buffers, Blocks.f_152550_.m_49966_(), light, seed, 1, 0.0F, 0.0F, 0.02F, 0.92F, 0.76F, 0.98F, 0.025F, 0.04F, 0.035F);
        // Thigh: four packed rows 0.48 apart, from y −0.48 to −1.92, each narrowing by 0.035 and
        // each with a rear plate at z −0.34.
        for (int i = 0; i < 4; i++) {
            float packedY = -0.48F - i * 0.48F;
            float width = 0.78F - i * 0.035F;
            clump(stack, buffers, Blocks.f_152549_.m_49966_(), light, seed, 10 + i, 0.0F, packedY, 0.08F, width, 0.72F, 0.76F, 0.025F, 0.045F, 0.04F);
            clump(stack, buffers, i % 2 == 0 ? Blocks.f_50334_.m_49966_() : Blocks.f_50652_.m_49966_(), light, seed, 20 + i, 0.0F, packedY, -0.34F, width * 0.92F, 0.62F, 0.32F, 0.02F, 0.035F, 0.03F);
        }
        // Move to the knee, then bend the lower leg.
        stack.m_85837_(0.0D, -2.18D, 0.02D);
        clump(stack, buffers, Blocks.f_152555_.m_49966_(), light, seed, 31, 0.0F, 0.0F, -0.10F, 0.82F, 0.58F, 0.92F, 0.020F, 0.030F, 0.025F);
        stack.m_252781_(Axis.f_252529_.m_252961_(knee));
        for (int i = 0; i < 4; i++) {
            float packedY = -0.48F - i * 0.48F;
            float width = i < 2 ? 0.88F : 0.68F;
            clump(stack, buffers, Blocks.f_220844_.m_49966_(), light, seed, 40 + i, 0.0F, packedY, 0.10F, width, 0.72F, 0.82F - i * 0.04F, 0.025F, 0.045F, 0.04F);
            clump(stack, buffers, i == 0 ? Blocks.f_50079_.m_49966_() : Blocks.f_152559_.m_49966_(), light, seed, 50 + i, 0.0F, packedY, -0.34F, width * 0.90F, 0.58F, 0.30F, 0.020F, 0.035F, 0.03F);
        }
        // A shin plate offset to the outer side, mirrored by the right flag.
        clump(stack, buffers, Blocks.f_152549_.m_49966_(), light, seed, 60, right ? 0.24F : -0.24F, -0.72F, 0.42F, 0.40F, 1.10F, 0.36F, 0.020F, 0.035F, 0.03F);
        // The foot pieces come after the knee rotation, so they tilt with the shin.
        clump(stack, buffers, Blocks.f_152550_.m_49966_(), light, seed, 70, 0.0F, -2.30F, -0.34F, 0.92F, 0.46F, 1.32F, 0.020F, 0.035F, 0.03F);
        clump(stack, buffers, Blocks.f_50546_.m_49966_(), light, seed, 71, 0.0F, -2.18F, -0.72F, 0.68F, 0.24F, 0.62F, 0.020F, 0.030F, 0.025F);
        stack.m_85849_();
    }

    /**
     * The same two-pivot chain as the leg. Three shoulder rotations are applied in the order side,
     * roll, pitch; then, 2.05 lower, the elbow applies forearmTake and elbow. Reordering any of
     * these changes the pose, since rotations do not commute.
     */
    private void renderTallRubbleArm(
            PoseStack stack,
            MultiBufferSource buffers,
            int light,
            int seed,
            float x,
            float y,
            float z,
            float shoulderPitch,
            float shoulderSide,
            float shoulderRoll,
            float elbow,
            float forearmTake,
            boolean right
    ) {
        stack.m_85836_();
        stack.m_252880_(x, y, z);
        stack.m_252781_(Axis.f_252436_.m_252961_(shoulderSide));
        stack.m_252781_(Axis.f_252403_.m_252961_(shoulderRoll));
        stack.m_252781_(Axis.f_252529_.m_252961_(shoulderPitch));
        clump(stack, buffers, right ? Blocks.f_50079_.m_49966_() : Blocks.f_50334_.m_49966_(), light, seed, 1, 0.0F, 0.0F, 0.0F, 1.0F, 0.86F, 1.02F, 0.025F, 0.04F, 0.035F);
        for (int i = 0; i < 4; i++) {
            float packedY = -0.46F - i * 0.45F;
            clump(stack, buffers, Blocks.f_152549_.m_49966_(), light, seed, 10 + i, 0.0F, packedY, 0.04F, 0.72F - i * 0.025F, 0.66F, 0.74F, 0.025F, 0.045F, 0.04F);
            clump(stack, buffers, i % 2 == 0 ? Blocks.f_50652_.m_49966_() : Blocks.f_152589_.m_49966_(), light, seed, 20 + i, right ? 0.26F : -0.26F, packedY, -0.28F, 0.34F, 0.58F, 0.30F, 0.020F, 0.035F, 0.03F);
        }
        stack.m_85837_(0.0D, -2.05D, 0.0D);
        clump(stack, buffers, Blocks.f_152555_.m_49966_(), light, seed, 30, 0.0F, 0.0F, 0.0F, 0.76F, 0.56F, 0.82F, 0.020F, 0.030F, 0.025F);
        stack.m_252781_(Axis.f_252436_.m_252961_(forearmTake));
        stack.m_252781_(Axis.f_252529_.m_252961_(elbow));
        for (int i = 0; i < 4; i++) {
            float packedY = -0.46F - i * 0.46F;
            float width = i < 2 ? 0.88F : 0.72F;
            clump(stack, buffers, Blocks.f_220844_.m_49966_(), light, seed, 40 + i, 0.0F, packedY, -0.02F, width, 0.70F, 0.84F, 0.025F, 0.045F, 0.04F);
            clump(stack, buffers, right ? Blocks.f_50334_.m_49966_() : Blocks.f_50079_.m_49966_(), light, seed, 50 + i, right ? 0.28F : -0.28F, packedY, -0.32F, 0.36F, 0.62F, 0.32F, 0.020F, 0.035F, 0.03F);
        }
        clump(stack, buffers, Blocks.f_152550_.m_49966_(), light, seed, 61, 0.0F, -2.24F, -0.10F, 0.92F, 0.56F, 1.00F, 0.020F, 0.035F, 0.03F);
        clump(stack, buffers, Blocks.f_50546_.m_49966_(), light, seed, 62, 0.0F, -2.48F, -0.30F, 0.70F, 0.28F, 0.70F, 0.020F, 0.030F, 0.025F);
        stack.m_85849_();
    }

    /**
     * Placed 8.46 above the body root, yaw before pitch, inside the body rotation that
     * renderElegantForm sets up.
     */
    private void renderTallRubbleHead(PoseStack stack, MultiBufferSource buffers, int light, int seed, float pitch, float yaw) {
        stack.m_85836_();
        stack.m_85837_(0.0D, 8.46D, 0.02D);
        stack.m_252781_(Axis.f_252436_.m_252961_(yaw));
        stack.m_252781_(Axis.f_252529_.m_252961_(pitch));
        clump(stack, buffers, Blocks.f_152549_.m_49966_(), light, seed, 1, 0.0F, 0.02F, 0.04F, 0.78F, 0.72F, 0.78F, 0.020F, 0.035F, 0.030F);
        clump(stack, buffers, Blocks.f_152550_.m_49966_(), light, seed, 2, 0.0F, 0.62F, 0.10F, 1.26F, 1.08F, 1.18F, 0.025F, 0.040F, 0.035F);
        clump(stack, buffers, Blocks.f_50334_.m_49966_(), light, seed, 3, 0.0F, 1.28F, 0.12F, 1.08F, 0.88F, 1.02F, 0.025F, 0.040F, 0.035F);
        clump(stack, buffers, Blocks.f_50079_.m_49966_(), light, seed, 4, 0.0F, 1.72F, 0.18F, 0.76F, 0.48F, 0.78F, 0.020F, 0.035F, 0.030F);
        clump(stack, buffers, Blocks.f_220844_.m_49966_(), light, seed, 10, 0.0F, 0.78F, -0.54F, 0.62F, 0.78F, 0.34F, 0.020F, 0.030F, 0.025F);
        clump(stack, buffers, Blocks.f_50652_.m_49966_(), light, seed, 11, -0.48F, 0.78F, -0.36F, 0.54F, 0.82F, 0.42F, 0.020F, 0.030F, 0.025F);
        clump(stack, buffers, Blocks.f_50652_.m_49966_(), light, seed, 12, 0.48F, 0.78F, -0.36F, 0.54F, 0.82F, 0.42F, 0.020F, 0.030F, 0.025F);
        // Eyes.
        block(stack, buffers, Blocks.f_50330_.m_49966_(), light, -0.28F, 0.98F, -0.62F, 0.18F, 0.12F, 0.10F);
        block(stack, buffers, Blocks.f_50330_.m_49966_(), light, 0.28F, 0.98F, -0.62F, 0.18F, 0.12F, 0.10F);
        clump(stack, buffers, Blocks.f_152559_.m_49966_(), light, seed, 13, 0.0F, 0.48F, -0.58F, 0.46F, 0.18F, 0.16F, 0.015F, 0.025F, 0.020F);
        stack.m_85849_();
    }

    /**
     * Builds a 13-segment tail in which each segment's rotations and translation stack on the
     * previous ones, so small per-segment angles add up to a curl along the length.
     */
    private void renderEarthAlienTail(PoseStack stack, MultiBufferSource buffers, int light, int seed, float time, float bodyYaw, float torsoY, TubaGaorenEntity.AttackState state, float attackTick) {
        stack.m_85836_();
        stack.m_85837_(0.0D, 4.82D, 0.62D);
        stack.m_252781_(Axis.f_252529_.m_252961_(0.18F));
        stack.m_252781_(Axis.f_252436_.m_252961_(-bodyYaw * 0.65F + torsoY * 0.35F));
        // whip is only non-zero in SILENT_FLASH, where it follows each 12-tick cut, and in
        // PETAL_CLEAVE, where it is a steady wave.
        float whip = 0.0F;
        if (state == TubaGaorenEntity.AttackState.SILENT_FLASH) {
            whip = Mth.m_14031_(((attackTick % 12.0F) / 12.0F) * (float) Math.PI) * 0.34F;
        } else if (state == TubaGaorenEntity.AttackState.PETAL_CLEAVE) {
            whip = Mth.m_14031_(attackTick * 0.28F) * 0.18F;
        }
        float idleSpread = Mth.m_14031_(time * 0.055F) * 0.10F;
        for (int i = 0; i < 13; i++) {
            // t goes from 0 to 1 across the segments; width uses it with the pair 0.92 and 0.24,
            // and length with 0.78 and 0.52.
            float t = i / 12.0F;
            float width = Mth.m_14179_(t, 0.92F, 0.24F);
            float length = Mth.m_14179_(t, 0.78F, 0.52F);
            float yaw = 0.16F + t * 0.10F + Mth.m_14031_(time * 0.045F + i * 0.42F) * (0.035F + t * 0.050F);
            // The whip bends the tip harder than the root: its weight grows from 0.35 at segment 0
            // to 1.15 at segment 12.
            yaw += whip * (0.35F + t * 0.80F) + idleSpread * t;
            float pitch = 0.09F + t * 0.035F + Mth.m_14089_(time * 0.038F + i * 0.31F) * 0.025F;
            stack.m_252781_(Axis.f_252436_.m_252961_(yaw));
            stack.m_252781_(Axis.f_252529_.m_252961_(pitch));
            clump(stack, buffers, i % 3 == 0 ? Blocks.f_152550_.m_49966_() : i % 3 == 1 ? Blocks.f_152549_.m_49966_() : Blocks.f_50652_.m_49966_(), light, seed, 100 + i, 0.0F, -0.05F, length * 0.48F, width, width * 0.86F, length, 0.018F, 0.028F, 0.024F);
            if (i < 8) {
                // Under-plating on the first eight segments.
                clump(stack, buffers, Blocks.f_50546_.m_49966_(), light, seed, 130 + i, 0.0F, -width * 0.18F, length * 0.42F, width * 0.58F, width * 0.36F, length * 0.74F, 0.015F, 0.024F, 0.020F);
            }
            // Stepping forward by only 0.82 of the length overlaps each segment with the next; the
            // 0.07 drop per step is cumulative as well.
            stack.m_85837_(0.0D, -0.07D, length * 0.82D);
        }
        stack.m_85849_();
    }

    /**
     * Hand size shrinks with grip and, on the right, with point. A hand whose factor falls to 0.08
     * or below is skipped rather than drawn tiny. With grip 1 and point 1 the right factor is 0.34
     * × 0.14 ≈ 0.048, so only the left hand is drawn.
     */
    private void renderTallRoseGrip(PoseStack stack, MultiBufferSource buffers, int light, int seed, float roseY, float roseZ, float grip, float point, float lift) {
        float openness = 1.0F - grip * 0.66F;
        float leftHandOpen = openness;
        float rightHandOpen = openness * (1.0F - point * 0.86F);
        // Each hand's distance from centre spreads from 0.72 to 1.14 as grip goes from 0 to 1.
        float handSpread = 0.72F + grip * 0.42F;
        if (leftHandOpen > 0.08F) {
            clump(stack, buffers, Blocks.f_50652_.m_49966_(), light, seed, 1, -handSpread, roseY - 0.24F + lift * 0.08F, roseZ + 0.04F, 0.78F * leftHandOpen, 0.52F * leftHandOpen, 0.88F * leftHandOpen, 0.040F, 0.080F, 0.060F);
            clump(stack, buffers, Blocks.f_152549_.m_49966_(), light, seed, 2, -handSpread - 0.32F, roseY - 0.18F, roseZ + 0.18F, 0.46F * leftHandOpen, 0.42F * leftHandOpen, 0.55F * leftHandOpen, 0.030F, 0.060F, 0.050F);
        }
        if (rightHandOpen > 0.08F) {
            clump(stack, buffers, Blocks.f_50079_.m_49966_(), light, seed, 3, handSpread, roseY - 0.24F + lift * 0.08F, roseZ + 0.04F, 0.78F * rightHandOpen, 0.52F * rightHandOpen, 0.88F * rightHandOpen, 0.040F, 0.080F, 0.060F);
            clump(stack, buffers, Blocks.f_50493_.m_49966_(), light, seed, 4, handSpread + 0.32F, roseY - 0.18F, roseZ + 0.18F, 0.46F * rightHandOpen, 0.42F * rightHandOpen, 0.55F * rightHandOpen, 0.030F, 0.060F, 0.050F);
        }
    }

    /**
     * Stem, leaves and bud are fixed clumps. The bloom block is scaled by revealProgress, so it
     * has zero size at reveal 0 and full size at 1, and it also pulses by ±0.055.
     */
    private void renderTallHeldRose(PoseStack stack, MultiBufferSource buffers, int light, float time, float roseY, float roseZ, float revealProgress, int seed) {
        float bloomPulse = 1.0F + Mth.m_14031_(time * 0.18F) * 0.055F;
        float stem = 1.55F;
        float orbit = time * 0.13F;
        clump(stack, buffers, Blocks.f_50652_.m_49966_(), light, seed, 1, 0.0F, roseY - 0.55F, roseZ, stem, 0.34F, stem, 0.040F, 0.080F, 0.050F);
        clump(stack, buffers, Blocks.f_220844_.m_49966_(), light, seed, 2, 0.0F, roseY - 0.22F, roseZ, 1.22F, 0.44F, 1.22F, 0.040F, 0.080F, 0.050F);
        clump(stack, buffers, Blocks.f_152549_.m_49966_(), light, seed, 3, 0.0F, roseY + 0.15F, roseZ, 0.88F, 0.66F, 0.88F, 0.040F, 0.080F, 0.050F);
        block(stack, buffers, Blocks.f_50330_.m_49966_(), light, 0.0F, roseY + 0.55F, roseZ - 0.08F, 0.58F, 0.58F, 0.58F);
        block(stack, buffers, Blocks.f_50112_.m_49966_(), light, 0.0F, roseY + 1.15F, roseZ, 1.25F * bloomPulse * revealProgress, 1.25F * bloomPulse * revealProgress, 1.25F * bloomPulse * revealProgress);
        // Eight blocks circle the bud at radius 1.25, π / 4 apart, advancing 0.13 radians of angle
        // per tick; their block types alternate by index.
        for (int ring = 0; ring < 8; ring++) {
            float angle = orbit + ring * ((float) Math.PI * 2.0F / 8.0F);
            block(stack, buffers, ring % 2 == 0 ? Blocks.f_50330_.m_49966_() : Blocks.f_50301_.m_49966_(), light, Mth.m_14089_(angle) * 1.25F, roseY + 0.28F + Mth.m_14031_(angle * 2.0F) * 0.16F, roseZ + Mth.m_14031_(angle) * 1.25F, 0.28F, 0.28F, 0.28F);
        }
    }

    /**
     * Twenty-four blocks sit on a ring of radius 3.15 around the rose, 15 degrees apart. Every
     * fourth is Blocks.f_50330_, and the rest come from elegantHaloBlock by index mod 3.
     */
    private void renderTallElegantHalo(PoseStack stack, MultiBufferSource buffers, int light, float time, float roseY, float roseZ) {
        for (int i = 0; i < 24; i++) {
            float angle = time * 0.25F + i * ((float) Math.PI * 2.0F / 24.0F);
            float radius = 3.15F;
            block(stack, buffers, i % 4 == 0 ? Blocks.f_50330_.m_49966_() : elegantHaloBlock(i), light, Mth.m_14089_(angle) * radius, roseY + Mth.m_14031_(angle * 2.0F) * 0.24F, roseZ + Mth.m_14031_(angle) * radius, 0.32F, 0.32F, 0.32F);
        }
    }

    /**
     * The caller has already taken every fourth index, and the remaining indices still hit all
     * three residues; for example 1, 2 and 3 give f_152549_, f_50079_ and f_50652_.
     */
    private BlockState elegantHaloBlock(int index) {
        return switch (index % 3) {
            case 0 -> Blocks.f_50652_.m_49966_();
            case 1 -> Blocks.f_152549_.m_49966_();
            default -> Blocks.f_50079_.m_49966_();
        };
    }

    /**
     * Five tiers above the rose, each 0.28 narrower (2.55 down to 1.43) and 0.62 higher, grow in
     * over the first 28 ticks through rise. Below the rose, eighteen thin blocks stack downward
     * 0.42 apart to about 7.4 under it. An outer ring of 24 blocks uses radii 3.20, 3.62 and 4.04
     * by index mod 3.
     */
    private void renderTallUltimateRoseTower(PoseStack stack, MultiBufferSource buffers, int light, float time, float roseY, float roseZ, float attackTick) {
        float rise = smoothStep(clamp01(attackTick / 28.0F));
        float bloom = 1.0F + Mth.m_14031_(time * 0.36F) * 0.07F;
        for (int tier = 0; tier < 5; tier++) {
            float y = roseY + 0.75F + tier * 0.62F;
            float scale = (2.55F - tier * 0.28F) * rise * bloom;
            block(stack, buffers, tier % 2 == 0 ? Blocks.f_50652_.m_49966_() : Blocks.f_50330_.m_49966_(), light, 0.0F, y, roseZ, scale, 0.38F + tier * 0.04F, scale);
        }
        for (int particle = 0; particle < 18; particle++) {
            float y = roseY - 0.28F - particle * 0.42F;
            block(stack, buffers, particle % 2 == 0 ? Blocks.f_50214_.m_49966_() : Blocks.f_50147_.m_49966_(), light, 0.0F, y, roseZ, 0.13F, 0.30F, 0.13F);
        }
        for (int halo = 0; halo < 24; halo++) {
            float angle = time * 0.30F + halo * ((float) Math.PI * 2.0F / 24.0F);
            float radius = 3.20F + (halo % 3) * 0.42F;
            block(stack, buffers, halo % 4 == 0 ? Blocks.f_50214_.m_49966_() : Blocks.f_50112_.m_49966_(), light, Mth.m_14089_(angle) * radius, roseY + 1.55F + Mth.m_14031_(angle * 2.0F) * 0.52F, roseZ + Mth.m_14031_(angle) * radius, 0.34F + (halo % 2) * 0.10F, 0.34F + (halo % 2) * 0.10F, 0.34F + (halo % 2) * 0.10F);
        }
    }

    /**
     * Four ghost figures, each an outline of the body built from two alternating block types.
     * swing comes from the position within the current 12-tick cut; each ghost is offset by it,
     * lifted 0.10 per index and turned by side × swing.
     */
    private void renderTallElegantAfterimages(PoseStack stack, MultiBufferSource buffers, int light, float time, float attackTick) {
        float phase = (attackTick % 12.0F) / 12.0F;
        float swing = Mth.m_14031_(phase * (float) Math.PI);
        for (int ghost = 1; ghost <= 4; ghost++) {
            // The sum is taken before & 1, since + binds tighter than &, so side flips both with
            // the ghost index and with each new cut, and neighbouring ghosts fan out to opposite
            // sides.
            float side = (Mth.m_14143_(attackTick / 12.0F) + ghost & 1) == 0 ? 1.0F : -1.0F;
            // Ghost 1 is drawn at 86% size and ghost 4 at 44%.
            float sizeFactor = 1.0F - ghost * 0.14F;
            stack.m_85836_();
            stack.m_252880_(side * ghost * 0.82F * swing, 0.10F * ghost, ghost * 0.72F * swing);
            stack.m_252781_(Axis.f_252436_.m_252961_(side * swing * (0.28F + ghost * 0.08F)));
            BlockState coat = ghost % 2 == 0 ? Blocks.f_50147_.m_49966_() : Blocks.f_50214_.m_49966_();
            BlockState flame = ghost % 2 == 0 ? Blocks.f_50214_.m_49966_() : Blocks.f_50147_.m_49966_();
            block(stack, buffers, coat, light, 0.0F, 6.80F, 0.0F, 3.20F * sizeFactor, 1.92F * sizeFactor, 1.65F * sizeFactor);
            block(stack, buffers, flame, light, 0.0F, 7.72F, 0.0F, 4.45F * sizeFactor, 0.54F * sizeFactor, 1.50F * sizeFactor);
            block(stack, buffers, flame, light, 0.0F, 5.45F, 0.08F, 1.55F * sizeFactor, 1.62F * sizeFactor, 1.10F * sizeFactor);
            block(stack, buffers, coat, light, 0.0F, 4.72F, 0.08F, 2.55F * sizeFactor, 0.76F * sizeFactor, 1.38F * sizeFactor);
            block(stack, buffers, coat, light, 0.0F, 9.45F, 0.0F, 1.55F * sizeFactor, 1.65F * sizeFactor, 1.45F * sizeFactor);
            for (int arm = -1; arm <= 1; arm += 2) {
                // arm takes the values −1 and +1 to mirror the side pieces; the last three
                // arguments are rotation angles for block().
                block(stack, buffers, flame, light, arm * 2.05F, 7.45F, -0.10F, 0.92F * sizeFactor, 1.72F * sizeFactor, 0.92F * sizeFactor, -0.34F, arm * 0.10F, arm * 0.42F);
                block(stack, buffers, coat, light, arm * 2.20F, 5.80F, -0.42F, 1.02F * sizeFactor, 1.90F * sizeFactor, 1.05F * sizeFactor, -0.42F, arm * 0.20F, arm * 0.26F);
                block(stack, buffers, flame, light, arm * 0.78F, 3.72F, 0.08F, 0.86F * sizeFactor, 2.12F * sizeFactor, 0.92F * sizeFactor, -0.08F, 0.0F, arm * 0.06F);
                block(stack, buffers, coat, light, arm * 0.78F, 1.62F, -0.12F, 0.96F * sizeFactor, 2.18F * sizeFactor, 1.02F * sizeFactor, 0.08F, 0.0F, arm * 0.04F);
            }
            block(stack, buffers, Blocks.f_50214_.m_49966_(), light, 0.0F, 6.65F, -1.82F, 0.82F * sizeFactor, 0.82F * sizeFactor, 0.82F * sizeFactor);
            // A six-piece trail that shrinks as t goes from 0 to 1 and swings sideways by side ×
            // swing.
            for (int part = 0; part < 6; part++) {
                float t = part / 5.0F;
                block(stack, buffers, part % 2 == 0 ? flame : coat, light, side * (0.35F + part * 0.38F) * swing, 4.62F - part * 0.12F, 0.78F + part * 0.72F, (0.78F - t * 0.44F) * sizeFactor, (0.68F - t * 0.36F) * sizeFactor, 0.96F * sizeFactor, 0.08F, side * (0.12F + part * 0.04F), 0.0F);
            }
            stack.m_85849_();
        }
    }

    /**
     * Eighteen shards fly out and back during the transition. flight maps progress 0.10–0.88 onto
     * 0–1, burst comes from flight × π, and the shard size shrinks with progress; at progress 0.5
     * the size factor is 1 − 0.21 = 0.79.
     */
    private void renderTransitionShellFragments(PoseStack stack, MultiBufferSource buffers, int light, float time, float progress, int seed) {
        if (progress < 0.10F || progress > 0.88F) {
            return;
        }
        float flight = Mth.m_14036_((progress - 0.10F) / 0.78F, 0.0F, 1.0F);
        float burst = Mth.m_14031_(flight * (float) Math.PI);
        for (int shard = 0; shard < 18; shard++) {
            float orbit = shard * ((float) Math.PI * 2.0F / 18.0F) + time * (0.025F + (shard % 3) * 0.006F);
            // Radius starts at 2.4 and, at full burst, reaches up to 2.4 + 1.6 + 3 × 0.45 = 5.35
            // for shards whose index mod 4 is 3.
            float radius = 2.4F + burst * (1.6F + (shard % 4) * 0.45F);
            // Height bands follow index mod 6, from 1.2 to 7.45; even shards rise with burst and
            // odd shards dip.
            float y = 1.2F + (shard % 6) * 1.25F + burst * (shard % 2 == 0 ? 0.7F : -0.25F);
            float size = (0.62F + (shard % 3) * 0.15F) * (1.0F - progress * 0.42F);
            stack.m_85836_();
            stack.m_252880_(Mth.m_14089_(orbit) * radius, y, Mth.m_14031_(orbit) * radius);
            stack.m_252781_(Axis.f_252529_.m_252961_(time * 0.045F + shard));
            stack.m_252781_(Axis.f_252436_.m_252961_(time * 0.062F - shard * 0.31F));
            block(stack, buffers, shard % 4 == 0 ? Blocks.f_50440_.m_49966_() : shard % 3 == 0 ? Blocks.f_50079_.m_49966_() : Blocks.f_50652_.m_49966_(), light, 0.0F, 0.0F, 0.0F, size, size * 0.82F, size);
            stack.m_85849_();
        }
    }

    /**
     * A deterministic integer mix of seed and salt through multiply and xor-shift rounds, which
     * wrap on overflow as Java int arithmetic does. The low 24 bits are divided by 16777215, so
     * the result lies in 0..1 with both ends reachable, and the same pair returns the same value
     * on every frame.
     */
    private static float hash01(int seed, int salt) {
        int value = seed * 0x27220A95 ^ salt * 0x9E3779B1;
        value = (value ^ (value >>> 15)) * 0x2C1B3C6D;
        value ^= value >>> 12;
        value *= 0x165667B1;
        value ^= value >>> 13;
        return (value & 0xFFFFFF) / 16_777_215.0F;
    }

    private static float hashSigned(int seed, int salt) {
        // Stretches hash01's 0..1 onto −1..1 for symmetric jitter.
        return hash01(seed, salt) * 2.0F - 1.0F;
    }

    /**
     * Wraps block() with jitter drawn from salts index × 9 + 1 through index × 9 + 8. Consecutive
     * indices use disjoint runs of nine, so a distinct index gives distinct jitter, while reusing
     * an index under the same seed reproduces it exactly.
     */
    private void clump(
            PoseStack stack,
            MultiBufferSource buffers,
            BlockState state,
            int light,
            int seed,
            int index,
            float x,
            float y,
            float z,
            float scaleX,
            float scaleY,
            float scaleZ,
            float positionJitter,
            float scaleJitter,
            float rotationJitter
    ) {
        // Deterministic per-index jitter of position, scale and rotation.
        float jx = hashSigned(seed, index * 9 + 1) * positionJitter;
        float jy = hashSigned(seed, index * 9 + 2) * positionJitter * 0.55F;
        float jz = hashSigned(seed, index * 9 + 3) * positionJitter;
        // sx scales both X and Z (scaleZ is multiplied by sx below), so the footprint keeps its
        // proportions; Y gets its own, weaker factor.
        float sx = 1.0F + hashSigned(seed, index * 9 + 4) * scaleJitter;
        float sy = 1.0F + hashSigned(seed, index * 9 + 5) * scaleJitter * 0.80F;
        float rx = hashSigned(seed, index * 9 + 6) * rotationJitter;
        // Rotation jitter about the second angle is 1.6 times stronger than about the other two.
        float ry = hashSigned(seed, index * 9 + 7) * rotationJitter * 1.60F;
        float rz = hashSigned(seed, index * 9 + 8) * rotationJitter;
        block(stack, buffers, state, light, x + jx, y + jy, z + jz, scaleX * sx, scaleY * sy, scaleZ * sx, rx, ry, rz);
    }

    /**
     * Seven buckets chosen by hash01 with salt index × 5 + 3. exposedFace sends the lowest tenth
     * to Blocks.f_50440_; without it that tenth falls in the f_50652_ bucket (0–0.30).
     */
    private BlockState rubbleState(int seed, int index, boolean exposedFace) {
        float value = hash01(seed, index * 5 + 3);
        if (exposedFace && value < 0.10F) return Blocks.f_50440_.m_49966_();
        if (value < 0.30F) return Blocks.f_50652_.m_49966_();
        if (value < 0.45F) return Blocks.f_50079_.m_49966_();
        if (value < 0.58F) return Blocks.f_50546_.m_49966_();
        if (value < 0.72F) return Blocks.f_50069_.m_49966_();
        if (value < 0.82F) return Blocks.f_50334_.m_49966_();
        if (value < 0.90F) return Blocks.f_152549_.m_49966_();
        return Blocks.f_50493_.m_49966_();
    }

    /**
     * Six stacked clumps 0.66 apart, from y −0.55 down to −3.85, then a wider foot at −4.05. The
     * top and bottom pieces have fixed block types, and the four between come from rubbleState.
     */
    private void renderLeg(PoseStack stack, MultiBufferSource buffers, int light, int seed, float x, float hipPitch, float legY, float legZ, boolean right) {
        stack.m_85836_();
        stack.m_85837_(x, 3.8D + legY, legZ);
        stack.m_252781_(Axis.f_252529_.m_252961_(hipPitch));
        // Salt base is 100 for the left leg and 140 for the right, and the foot uses base + 20
        // (120 or 160), so the two legs' salt ranges never overlap.
        int base = 100 + (right ? 40 : 0);
        for (int i = 0; i < 6; i++) {
            BlockState state = i == 0 ? Blocks.f_50652_.m_49966_() : i == 5 ? Blocks.f_50440_.m_49966_() : rubbleState(seed, base + i, false);
            clump(stack, buffers, state, light, seed, base + i, 0.0F, -0.55F - i * 0.66F, 0.0F, 1.62F, 1.30F, 1.62F, 0.16F, 0.24F, 0.24F);
        }
        clump(stack, buffers, Blocks.f_50652_.m_49966_(), light, seed, base + 20, 0.0F, -4.05F, -0.38F, 1.95F, 0.95F, 2.30F, 0.100F, 0.16F, 0.16F);
        stack.m_85849_();
    }

    private void renderTorso(PoseStack stack, MultiBufferSource buffers, int light, int seed, float bendPitch, float torsoYaw, float chestY, float chestZ) {
        stack.m_85836_();
        // The torso pivot sits at 4 + chestY; yaw is applied before pitch.
        stack.m_85837_(0.0D, 4.0D + chestY, chestZ);
        stack.m_252781_(Axis.f_252436_.m_252961_(torsoYaw));
        stack.m_252781_(Axis.f_252529_.m_252961_(bendPitch));
        // A 4x5x3 grid of clumps; the top layer is mostly grass.
        int index = 0;
        for (int layer = 0; layer < 4; layer++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -1; z <= 1; z++) {
                    int salt = 300 + index++;
                    // The top-layer test hashes salt × 5 + 3, the same value rubbleState draws for
                    // that index. A value under 0.55 gives Blocks.f_50440_ here; any other value
                    // reaches rubbleState already at 0.55 or more, so its exposedFace branch
                    // cannot fire and only the buckets from f_50546_ upward can be chosen.
                    BlockState state = layer == 3 && hash01(seed, salt * 5 + 3) < 0.55F
                            ? Blocks.f_50440_.m_49966_()
                            : rubbleState(seed, salt, layer == 3);
                    clump(stack, buffers, state, light, seed, salt, x * 0.72F, layer * 0.66F, z * 0.74F, 1.28F, 1.22F, 1.30F, 0.14F, 0.22F, 0.22F);
                }
            }
        }
        // Two side pieces at x = ±2.55, level with the top layer, with salts 390 and 391 following
        // the grid's 300–359.
        clump(stack, buffers, Blocks.f_50440_.m_49966_(), light, seed, 390, -2.55F, 3.00F, 0.0F, 1.35F, 1.25F, 1.75F, 0.14F, 0.18F, 0.20F);
        clump(stack, buffers, Blocks.f_50440_.m_49966_(), light, seed, 391, 2.55F, 3.00F, 0.0F, 1.35F, 1.25F, 1.75F, 0.14F, 0.18F, 0.20F);
        stack.m_85849_();
    }

    /**
     * Like renderLeg, but torsoYaw is applied first, then shoulderRoll and shoulderPitch, because
     * the arms are not nested inside renderTorso. Salt base is 500 or 540, the clumps are 0.72
     * apart, and an end piece uses base + 20.
     */
    private void renderArm(PoseStack stack, MultiBufferSource buffers, int light, int seed, float x, float shoulderPitch, float shoulderRoll, float armY, float armZ, float torsoYaw, boolean righthand) {
        stack.m_85836_();
        stack.m_85837_(x, 7.0D + armY, armZ);
        stack.m_252781_(Axis.f_252436_.m_252961_(torsoYaw));
        stack.m_252781_(Axis.f_252403_.m_252961_(shoulderRoll));
        stack.m_252781_(Axis.f_252529_.m_252961_(shoulderPitch));
        int base = 500 + (righthand ? 40 : 0);
        for (int i = 0; i < 6; i++) {
            BlockState state = i == 0 ? Blocks.f_50440_.m_49966_() : i == 5 ? Blocks.f_50652_.m_49966_() : rubbleState(seed, base + i, false);
            clump(stack, buffers, state, light, seed, base + i, 0.0F, -0.55F - i * 0.72F, 0.0F, 1.52F, 1.28F, 1.52F, 0.15F, 0.24F, 0.26F);
        }
        clump(stack, buffers, Blocks.f_50652_.m_49966_(), light, seed, base + 20, 0.0F, -4.55F, -0.12F, 2.10F, 1.25F, 2.05F, 0.100F, 0.16F, 0.16F);
        stack.m_85849_();
    }

    /**
     * A 3 × 3 × 3 grid with salts 700–726. Top-layer pieces use a separate hash (salt × 3 + 1) to
     * pick Blocks.f_50440_ with 45 percent odds, independent of rubbleState's own draw.
     */
    private void renderHead(
            PoseStack stack,
            MultiBufferSource buffers,
            int light,
            int seed,
            float headPitch,
            float headYaw,
            float headY,
            float headZ,
            boolean renderSignaturePoppy
    ) {
        stack.m_85836_();
        stack.m_85837_(0.0D, 8.35D + headY, headZ);
        stack.m_252781_(Axis.f_252436_.m_252961_(headYaw));
        stack.m_252781_(Axis.f_252529_.m_252961_(headPitch));
        int index = 0;
        for (int layer = 0; layer < 3; layer++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    int salt = 700 + index++;
                    BlockState state = layer == 2 && hash01(seed, salt * 3 + 1) < 0.45F ? Blocks.f_50440_.m_49966_() : rubbleState(seed, salt, false);
                    clump(stack, buffers, state, light, seed, salt, x * 0.70F, layer * 0.66F, z * 0.70F, 1.20F, 1.14F, 1.20F, 0.10F, 0.16F, 0.18F);
                }
            }
        }
        block(stack, buffers, Blocks.f_152550_.m_49966_(), light, -0.62F, 1.25F, -1.36F, 0.38F, 0.38F, 0.20F);
        block(stack, buffers, Blocks.f_152550_.m_49966_(), light, 0.62F, 1.25F, -1.36F, 0.38F, 0.38F, 0.20F);
        block(stack, buffers, Blocks.f_50546_.m_49966_(), light, 0.0F, 0.45F, -1.39F, 1.10F, 0.30F, 0.16F);
        // Signature poppy on top of the head.
        if (renderSignaturePoppy) {
            block(stack, buffers, Blocks.f_50112_.m_49966_(), light, 0.0F, 3.0F, 0.0F, 1.35F, 1.35F, 1.35F);
        }
        stack.m_85849_();
    }

    /**
     * Six stones evenly spaced around the body at radius 4.25 ± 0.25 and at three heights (2.2,
     * 3.85, 5.5) by index mod 3, each spinning on two axes with time.
     */
    private void renderOrbitingStones(PoseStack stack, MultiBufferSource buffers, int light, float time) {
        for (int i = 0; i < 6; i++) {
            float angle = time * 0.18F + i * ((float) Math.PI * 2.0F / 6.0F);
            float radius = 4.25F + Mth.m_14031_(time * 0.07F + i) * 0.25F;
            float x = Mth.m_14089_(angle) * radius;
            float z = Mth.m_14031_(angle) * radius;
            float y = 2.2F + i % 3 * 1.65F + Mth.m_14031_(time * 0.12F + i) * 0.35F;
            stack.m_85836_();
            stack.m_252880_(x, y, z);
            stack.m_252781_(Axis.f_252529_.m_252961_(time * 0.07F + i));
            stack.m_252781_(Axis.f_252436_.m_252961_(time * 0.10F - i));
            block(stack, buffers, i % 2 == 0 ? Blocks.f_50652_.m_49966_() : Blocks.f_50069_.m_49966_(), light, 0.0F, 0.0F, 0.0F, 0.85F, 0.85F, 0.85F);
            stack.m_85849_();
        }
    }

    /**
     * Builds the earthen pose in layers, each written over or added to the last: a walk cycle, a
     * locomotion-mode stance, an attack-axis twist, the warning throw, the attack state and IDLE
     * breathing. The result goes through smoothEarthenMotion before it is used.
     */
    private PoseData poseData(TubaGaorenEntity entity, float partial) {
        float time = entity.f_19797_ + partial;
        float movement = (float) entity.m_20184_().m_165924_();
        // moving is 0 at a value of 0.025 or less and 1 from about 0.207 (0.025 + 1 / 5.5).
        float moving = clamp01((movement - 0.025F) * 5.5F);
        boolean authoredStance = entity.isCombatActive()
                && entity.getAttackState() == TubaGaorenEntity.AttackState.IDLE
                && (entity.getLocomotionMode() == TubaGaorenEntity.LocomotionMode.CROUCH
                || entity.getLocomotionMode() == TubaGaorenEntity.LocomotionMode.QUADRUPED);
        // Authored combat gaits animate at full weight even when standing still; otherwise the gait follows movement.
        float gait = authoredStance ? 1.0F : moving;
        // authoredIdle fades the idle breathing out as moving rises, reaching 0 at moving ≈ 0.667.
        float authoredIdle = 1.0F - clamp01(moving * 1.5F);
        // The walk, crouch and crawl cycles count from entity.getGaitEpoch(), so each begins at
        // phase 0 at that tick. With epoch 10 and a 30-tick cycle, time 85 gives phase (75 mod 30)
        // / 30 = 0.5.
        float walkPhase = cyclePhase(time, entity.getGaitEpoch(), 30.0F);
        float authoredWalk = Mth.m_14031_(walkPhase * ((float) Math.PI * 2.0F)) * moving;
        float authoredPlant = pulse(walkPhase, 0.56F, 0.92F) * moving;
        PoseData pose = new PoseData();
        // The walk swing is only a starting value; CROUCH and QUADRUPED replace the hips and
        // shoulders outright.
        pose.leftHip = authoredWalk * 0.52F;
        pose.rightHip = -authoredWalk * 0.52F;
        pose.leftShoulder = -authoredWalk * 0.16F;
        pose.rightShoulder = authoredWalk * 0.16F;
        pose.bodyBob = -authoredPlant * 0.16F;
        // Only a slight forward lean while moving.
        pose.bodyPitch = moving * 0.040F;
        switch (entity.getLocomotionMode()) {
            case CROUCH -> {
                float stepPhase = cyclePhase(time, entity.getGaitEpoch(), 22.0F);
                // shift and plant are scaled by gait, which is 1 in an authored combat stance, so
                // the crouch keeps stepping even while standing still.
                float shift = pulse(stepPhase, 0.26F, 0.64F) * gait;
                float plant = pulse(stepPhase, 0.62F, 0.94F) * gait;
                // lead picks which side takes the bigger hip and shoulder swing.
                float lead = entity.isGaitRightLead(22) ? 1.0F : -1.0F;
                pose.bodyPitch = 0.42F + shift * 0.06F;
                pose.rootX = lead * shift * 0.16F;
                pose.rootY = -0.52F - plant * 0.18F;
                pose.rootZ = 0.30F + shift * 0.18F;
                pose.torsoZ = 0.40F;
                pose.torsoY = -0.24F;
                pose.armZ = -0.62F;
                pose.armY = -0.86F;
                pose.headZ = -0.78F;
                pose.headY = -0.56F;
                pose.legY = -0.18F;
                pose.leftShoulder = 0.52F + (lead < 0.0F ? shift * 0.22F : plant * 0.10F);
                pose.rightShoulder = 0.52F + (lead > 0.0F ? shift * 0.22F : plant * 0.10F);
                pose.leftShoulderRoll = -0.12F;
                pose.rightShoulderRoll = 0.12F;
                pose.leftHip = 0.30F + (lead < 0.0F ? shift * 0.62F : -shift * 0.14F);
                pose.rightHip = 0.30F + (lead > 0.0F ? shift * 0.62F : -shift * 0.14F);
                pose.bodyYaw = lead * shift * 0.13F;
                pose.bodyBob = -plant * 0.24F;
            }
            case QUADRUPED -> {
                float crawlPhase = cyclePhase(time, entity.getGaitEpoch(), 24.0F);
                // reach, lift and plant are consecutive windows in a 24-tick crawl; reach climbs
                // to 1 by a quarter of the cycle and stays there.
                float reach = smoothWindow(crawlPhase, 0.0F, 0.25F) * gait;
                float lift = pulse(crawlPhase, 0.18F, 0.64F) * gait;
                float plant = pulse(crawlPhase, 0.64F, 0.98F) * gait;
                float lead = entity.isGaitRightLead(24) ? 1.0F : -1.0F;
                pose.bodyPitch = 0.94F + reach * 0.10F - lift * 0.08F + plant * 0.06F;
                pose.rootX = lead * (lift - plant) * 0.08F;
                pose.rootY = -1.40F - reach * 0.24F + lift * 0.10F - plant * 0.30F;
                pose.rootZ = 0.80F - reach * 0.12F + lift * 0.46F - plant * 0.16F;
                pose.torsoZ = 0.90F;
                pose.torsoY = -0.64F;
                pose.armZ = -1.84F;
                pose.armY = -2.38F;
                pose.headZ = -2.22F;
                pose.headY = -2.08F;
                pose.legZ = 0.92F;
                pose.legY = -0.38F;
                // leftLead and rightLead are 0/1 flags, so only the leading side receives the
                // extra plant terms.
                float leftLead = lead < 0.0F ? 1.0F : 0.0F;
                float rightLead = lead > 0.0F ? 1.0F : 0.0F;
                pose.leftShoulder = 1.38F - lift * 0.42F + plant * (0.38F + leftLead * 0.48F);
                pose.rightShoulder = 1.38F - lift * 0.42F + plant * (0.38F + rightLead * 0.48F);
                pose.leftShoulderRoll = -0.10F - leftLead * plant * 0.16F;
                pose.rightShoulderRoll = 0.10F + rightLead * plant * 0.16F;
                pose.leftHip = -0.28F + reach * 0.48F - lift * 0.72F + leftLead * plant * 0.18F;
                pose.rightHip = -0.28F + reach * 0.48F - lift * 0.72F + rightLead * plant * 0.18F;
                pose.headPitch = -0.48F + plant * 0.10F;
                pose.bodyBob = -plant * 0.34F;
            }
            case BRACE -> {
                pose.bodyPitch = 0.24F;
                pose.rootY = -0.26F;
                pose.torsoZ = 0.16F;
                pose.armY = -0.42F;
                pose.armZ = -0.26F;
                pose.headZ = -0.36F;
                pose.headY = -0.28F;
                pose.leftShoulder = 0.68F;
                pose.rightShoulder = 0.68F;
                pose.leftHip = 0.16F;
                pose.rightHip = 0.16F;
                pose.bodyBob = 0.0F;
            }
            default -> {}
        }
        // Added rather than assigned, so it stacks on any yaw the stance already set.
        pose.bodyYaw += switch (entity.getAttackAxis()) {
            case LEFT -> -0.20F;
            case RIGHT -> 0.20F;
            default -> 0.0F;
        };
        // The warning throw applies only outside combat. With warningThrowTick 7 and partial 0,
        // throwDelta is 0.5, the middle of the arc, and the throwing arm follows −0.35 + 2.25 ×
        // arc.
        if (!entity.isCombatActive() && entity.getWarningThrowTick() > 0) {
            float throwDelta = clamp01((14.0F - entity.getWarningThrowTick() + partial) / 14.0F);
            float arc = Mth.m_14031_(throwDelta * (float) Math.PI);
            float arm = -0.35F + arc * 2.25F;
            if (entity.isWarningRightHand()) {
                pose.rightShoulder = arm;
                pose.rightShoulderRoll = 0.18F;
                pose.leftShoulder = -0.55F * arc;
            } else {
                pose.leftShoulder = arm;
                pose.leftShoulderRoll = -0.18F;
                pose.rightShoulder = -0.55F * arc;
            }
            pose.bodyPitch = 0.10F * arc;
        }
        float attackTick = entity.getAttackTick() + partial;
        // Attack states overwrite the channels they use; stance values they leave alone, such as
        // armY in most cases, stay as the locomotion mode set them.
        switch (entity.getAttackState()) {
            case HIT_REACT -> {
                float shock = Mth.m_14031_(clamp01(attackTick / 10.0F) * (float) Math.PI);
                pose.leftShoulder = 0.35F + shock * 0.45F;
                pose.rightShoulder = 0.20F - shock * 0.35F;
                pose.bodyPitch = 0.24F + shock * 0.18F;
                pose.headPitch = 0.18F;
                pose.bodyBob = -shock * 0.12F;
            }
            case STAGGER -> {
                float wobble = Mth.m_14031_(clamp01(attackTick / 38.0F) * (float) Math.PI);
                pose.leftShoulder = 0.95F + wobble * 0.40F;
                pose.rightShoulder = 0.72F - wobble * 0.28F;
                pose.leftShoulderRoll = -0.42F;
                pose.rightShoulderRoll = 0.52F;
                pose.bodyPitch = 0.58F;
                pose.headPitch = 0.42F;
                pose.bodyBob = -0.20F - wobble * 0.16F;
            }
            case DEFEND -> {
                float lift = clamp01(attackTick / 12.0F);
                // DEFEND blends from whatever the shoulders already held toward −1.35 over 12
                // ticks, so it starts from the current stance instead of jumping.
                pose.leftShoulder = Mth.m_14179_(lift, pose.leftShoulder, -1.35F);
                pose.rightShoulder = Mth.m_14179_(lift, pose.rightShoulder, -1.35F);
                pose.leftShoulderRoll = Mth.m_14179_(lift, 0.0F, -0.72F);
                pose.rightShoulderRoll = Mth.m_14179_(lift, 0.0F, 0.72F);
                pose.bodyPitch = -0.08F;
                pose.headPitch = 0.13F;
            }
            case ROAR -> {
                float lift = clamp01(attackTick / 24.0F);
                pose.leftShoulder = Mth.m_14179_(lift, 0.0F, 0.72F);
                pose.rightShoulder = Mth.m_14179_(lift, 0.0F, 0.72F);
                pose.leftShoulderRoll = -0.42F;
                pose.rightShoulderRoll = 0.42F;
                pose.bodyPitch = -0.18F;
                pose.headPitch = -0.32F + Mth.m_14031_(attackTick * 0.55F) * 0.035F;
            }
            case LEAP -> {
                pose.leftShoulder = -2.65F;
                pose.rightShoulder = -2.65F;
                pose.leftShoulderRoll = -0.18F;
                pose.rightShoulderRoll = 0.18F;
                pose.leftHip = 0.26F;
                pose.rightHip = -0.18F;
                pose.bodyPitch = 0.10F;
            }
            case FRENZY -> {
                // Two-tick beats: the parity of stage picks the slamming arm, and slam rises and
                // falls within each beat.
                int stage = Mth.m_14143_(attackTick / 2.0F);
                float phase = (attackTick % 2.0F) / 2.0F;
                float slam = Mth.m_14031_(phase * (float) Math.PI);
                boolean left = (stage & 1) == 0;
                pose.leftShoulder = left ? 0.10F + slam * 2.95F : 1.68F - slam * 0.35F;
                pose.rightShoulder = left ? 1.68F - slam * 0.35F : 0.10F + slam * 2.95F;
                pose.leftShoulderRoll = -0.24F;
                pose.rightShoulderRoll = 0.24F;
                pose.headPitch = -0.38F;
                pose.rootY = -1.42F;
                pose.rootZ = 0.82F;
                pose.armZ = -1.92F;
                pose.armY = -2.45F;
                pose.headZ = -2.18F;
                pose.headY = -2.10F;
                pose.bodyPitch = 0.86F + slam * 0.18F;
                pose.bodyBob = -0.18F - slam * 0.28F;
            }
            case STOMP -> {
                float lift = clamp01(attackTick / 14.0F);
                // For the first 14 ticks crash equals lift; after that it is a bump over ticks
                // 14–22, and bodyBob switches from rising to dropping.
                float crash = attackTick < 14.0F ? lift : Mth.m_14031_(clamp01((attackTick - 14.0F) / 8.0F) * (float) Math.PI);
                pose.rightHip = -0.15F + crash * 0.85F;
                pose.leftHip = 0.55F * lift;
                pose.bodyPitch = 0.22F + crash * 0.18F;
                pose.leftShoulder = -0.35F;
                pose.rightShoulder = -0.35F;
                pose.bodyBob = attackTick < 14.0F ? lift * 0.35F : -crash * 0.55F;
            }
            case ELBOW -> {
                float amount = clamp01(attackTick / 10.0F);
                // strike stays 0 until tick 10 and is then a bump over ticks 10–16, on top of the
                // wind-up in amount.
                float strike = attackTick < 10.0F ? 0.0F : Mth.m_14031_(clamp01((attackTick - 10.0F) / 6.0F) * (float) Math.PI);
                pose.rightShoulder = -0.20F + amount * 1.10F + strike * 1.60F;
                pose.rightShoulderRoll = 0.35F + strike * 0.55F;
                pose.leftShoulder = -0.85F;
                pose.bodyPitch = 0.18F + strike * 0.25F;
                pose.bodyBob = -strike * 0.12F;
            }
            case OPENING -> {
                float windup = clamp01(attackTick / 18.0F);
                float rise = clamp01((attackTick - 24.0F) / 12.0F);
                pose.leftShoulder = -0.25F + windup * 1.55F - rise * 0.85F;
                pose.rightShoulder = -0.25F + windup * 1.55F - rise * 0.85F;
                pose.leftShoulderRoll = -0.28F;
                pose.rightShoulderRoll = 0.28F;
                pose.bodyPitch = 0.42F * windup - 0.24F * rise;
                pose.bodyBob = -0.22F * windup;
                pose.headPitch = -0.12F * windup;
                pose.leftHip = 0.18F * windup;
                pose.rightHip = -0.18F * windup;
            }
            case POUNCE -> {
                float crouch = clamp01(attackTick / 12.0F);
                float leap = smoothStep(clamp01((attackTick - 12.0F) / 10.0F));
                // impact uses pulse over ticks 22–46 with its window at 0.55–0.98, which is about
                // ticks 35.2 to 45.5.
                float impact = pulse(clamp01((attackTick - 22.0F) / 24.0F), 0.55F, 0.98F);
                pose.leftShoulder = 1.48F * crouch - leap * 0.46F + impact * 0.72F;
                pose.rightShoulder = 1.48F * crouch - leap * 0.46F + impact * 0.72F;
                pose.leftShoulderRoll = -0.34F;
                pose.rightShoulderRoll = 0.34F;
                pose.leftHip = 0.28F * crouch - leap * 0.82F;
                pose.rightHip = 0.28F * crouch - leap * 0.82F;
                pose.bodyPitch = 1.02F * crouch - leap * 0.12F + impact * 0.10F;
                pose.headPitch = -0.42F * crouch + impact * 0.12F;
                // rootZ is added to here, keeping the stance's forward offset.
                pose.rootZ += leap * 0.42F;
                pose.bodyBob = -0.45F * crouch - impact * 0.28F;
            }
            case BACKHAND -> {
                float reach = clamp01(attackTick / 10.0F);
                float sweep = Mth.m_14031_(clamp01((attackTick - 10.0F) / 8.0F) * (float) Math.PI);
                pose.leftShoulder = -0.55F + sweep * 2.35F;
                pose.leftShoulderRoll = -0.95F * reach + sweep * 1.65F;
                pose.rightShoulder = -0.75F;
                pose.bodyPitch = 0.18F;
                pose.headYaw = -0.45F * reach + sweep * 0.75F;
            }
            case ROSE_RITUAL, ROSE_THORNS, ROSE_BLOOM -> {
                float pulse = 0.5F + 0.5F * Mth.m_14031_(attackTick * 0.28F);
                pose.leftShoulder = -1.45F + pulse * 0.25F;
                pose.rightShoulder = -1.45F + pulse * 0.25F;
                pose.leftShoulderRoll = -0.82F;
                pose.rightShoulderRoll = 0.82F;
                pose.bodyPitch = -0.12F;
                pose.headPitch = -0.22F + pulse * 0.08F;
                pose.bodyBob = pulse * 0.08F;
            }
            case ROSE_BREAK -> {
                float shock = Mth.m_14031_(clamp01(attackTick / 24.0F) * (float) Math.PI);
                pose.leftShoulder = 0.85F + shock * 0.55F;
                pose.rightShoulder = 0.85F - shock * 0.35F;
                pose.leftShoulderRoll = -0.55F;
                pose.rightShoulderRoll = 0.55F;
                pose.bodyPitch = 0.52F;
                pose.headPitch = 0.34F;
                pose.bodyBob = -0.28F * shock;
            }
            case RUSH_CHAIN -> {
                float crouch = clamp01(attackTick / 10.0F);
                // After a 10-tick crouch come three 16-tick bounds, stage 0 to 2. Past tick 58 the
                // stage stays at 2 and phase holds at 1, where load is 1 and leap and impact are
                // 0.
                int stage = Mth.m_14045_(Mth.m_14143_(Math.max(0.0F, attackTick - 10.0F) / 16.0F), 0, 2);
                float phase = clamp01((Math.max(0.0F, attackTick - 10.0F) - stage * 16.0F) / 16.0F);
                float load = smoothWindow(phase, 0.0F, 0.22F) * crouch;
                float leap = pulse(phase, 0.14F, 0.66F) * crouch;
                float impact = pulse(phase, 0.66F, 0.98F) * crouch;
                boolean leftLead = (stage & 1) == 0;
                // Four-limbed crouch; each of the three 16-tick bounds loads, leaps and lands.
                pose.bodyPitch = 0.98F * crouch + load * 0.12F - leap * 0.08F;
                pose.rootY = -1.52F * crouch - load * 0.24F - impact * 0.30F;
                pose.rootZ = 0.96F * crouch + leap * 0.48F - impact * 0.18F;
                pose.torsoZ = 1.00F * crouch;
                pose.torsoY = -0.72F * crouch;
                pose.armZ = -2.02F * crouch;
                pose.armY = -2.55F * crouch;
                pose.headZ = -2.35F * crouch;
                pose.headY = -2.18F * crouch;
                pose.legY = -0.38F * crouch;
                pose.legZ = 0.96F * crouch;
                pose.leftShoulder = 1.42F * crouch - leap * 0.46F + impact * (leftLead ? 0.90F : 0.48F);
                pose.rightShoulder = 1.42F * crouch - leap * 0.46F + impact * (leftLead ? 0.48F : 0.90F);
                pose.leftHip = -0.34F * crouch + load * 0.44F - leap * 0.76F;
                pose.rightHip = -0.34F * crouch + load * 0.44F - leap * 0.76F;
                pose.headPitch = -0.52F * crouch + impact * 0.10F;
                pose.bodyBob = -impact * 0.34F;
            }
            case AXIS_RUSH -> {
                // Five strikes, index 0 to 4, each centred on tick 10 + 7 × index with a 5-tick
                // window. At attackTick 17 the index is 1 and local is 0.5, the middle of the
                // window, so the right arm is mid-strike, since an odd index means the right side.
                int index = Mth.m_14045_(Mth.m_14143_((attackTick - 6.0F) / 7.0F), 0, 4);
                float local = clamp01((attackTick - (10.0F + index * 7.0F) + 2.5F) / 5.0F);
                float knee = Mth.m_14031_(local * (float) Math.PI);
                boolean left = (index & 1) == 0;
                pose.bodyPitch = 0.46F + knee * 0.18F;
                pose.rootY = -0.58F;
                pose.rootZ = 0.42F;
                pose.armZ = -0.82F;
                pose.armY = -0.98F;
                pose.headZ = -0.92F;
                pose.headY = -0.72F;
                pose.leftShoulder = left ? 0.25F + knee * 2.55F : 1.05F - knee * 0.35F;
                pose.rightShoulder = left ? 1.05F - knee * 0.35F : 0.25F + knee * 2.55F;
                pose.leftShoulderRoll = left ? -0.75F + knee * 1.10F : -0.20F;
                pose.rightShoulderRoll = left ? 0.20F : 0.75F - knee * 1.10F;
                // The body yaws toward the striking side, more as knee grows.
                pose.bodyYaw += (left ? -1.0F : 1.0F) * (0.34F + knee * 0.36F);
                pose.bodyBob = -knee * 0.22F;
            }
            case MOUNTAIN_BREAKER -> {
                float charge = clamp01(attackTick / 34.0F);
                // charge builds over 34 ticks; after a 2-tick pause, drop is a bump over ticks
                // 36–48 that swings the shoulders by up to 4.05.
                float drop = attackTick < 36.0F ? 0.0F : Mth.m_14031_(clamp01((attackTick - 36.0F) / 12.0F) * (float) Math.PI);
                pose.bodyPitch = 0.52F * charge + drop * 0.62F;
                pose.rootY = -0.72F * charge - drop * 0.38F;
                pose.rootZ = 0.44F * charge + drop * 0.52F;
                pose.armZ = -0.72F * charge - drop * 0.92F;
                pose.armY = -0.95F * charge - drop * 0.85F;
                pose.headZ = -0.90F * charge - drop * 0.65F;
                pose.headY = -0.72F * charge - drop * 0.55F;
                pose.leftShoulder = -1.85F * charge + drop * 4.05F;
                pose.rightShoulder = -1.85F * charge + drop * 4.05F;
                pose.leftShoulderRoll = -0.34F;
                pose.rightShoulderRoll = 0.34F;
                pose.leftHip = 0.32F * charge;
                pose.rightHip = 0.32F * charge;
                pose.headPitch = -0.22F * charge + drop * 0.48F;
                pose.bodyBob = -drop * 0.46F;
            }
            default -> {}
        }
        // IDLE breathing is applied after every other layer and is scaled by authoredIdle, so it
        // fades out while walking; headYaw also counters 18 percent of bodyYaw.
        if (entity.getAttackState() == TubaGaorenEntity.AttackState.IDLE) {
            float breath = Mth.m_14031_(time * 0.052F) * authoredIdle;
            pose.bodyBob += breath * 0.024F;
            pose.bodyYaw += Mth.m_14031_(time * 0.029F) * 0.014F * authoredIdle;
            pose.headYaw += Mth.m_14031_(time * 0.021F + 0.8F) * 0.030F * authoredIdle - pose.bodyYaw * 0.18F;
            pose.headPitch += Mth.m_14031_(time * 0.037F + 1.7F) * 0.012F * authoredIdle;
            pose.leftShoulder += breath * 0.020F;
            pose.rightShoulder += breath * 0.016F;
        }
        return smoothEarthenMotion(entity, time, entity.getAttackState(), pose);
    }

    // Damped spring tracking per pose channel smooths the transitions between authored poses.
    // The memory resets when time runs backwards or jumps by more than 4 ticks.
    private PoseData smoothEarthenMotion(TubaGaorenEntity entity, float time, TubaGaorenEntity.AttackState state, PoseData target) {
        // One memory per entity, created on first use.
        EarthenMotionMemory memory = earthenMotion.computeIfAbsent(entity, ignored -> new EarthenMotionMemory());
        float[] desired = target.toArray();
        // A first call, a clock that went backwards, or a gap of more than 4 ticks snaps straight
        // to the target with zero velocity.
        if (!memory.initialized || time < memory.lastTime || time - memory.lastTime > 4.0F) {
            memory.value = desired.clone();
            memory.velocity = new float[EARTHEN_POSE_SIZE];
            memory.lastTime = time;
            memory.lastState = state;
            memory.initialized = true;
            return PoseData.fromArray(memory.value);
        }
        // dt is held to 0..1.25, so one long frame advances the spring by at most 1.25 ticks.
        float dt = Mth.m_14036_(time - memory.lastTime, 0.0F, 1.25F);
        // With the same time as the last frame, the stored pose is returned without advancing.
        if (dt <= 0.0F) {
            return PoseData.fromArray(memory.value);
        }
        // On a state change the velocity is cut to 58 percent, so less of the old move's swing
        // carries into the new one.
        if (memory.lastState != state) {
            for (int i = 0; i < memory.velocity.length; i++) {
                memory.velocity[i] *= 0.58F;
            }
        }
        // dt is split into sub-steps of at most 0.2 ticks to keep the integration stable.
        float responsiveness = switch (state) {
            case HIT_REACT -> 1.65F;
            case STAGGER -> 1.20F;
            case POUNCE, RUSH_CHAIN, AXIS_RUSH, MOUNTAIN_BREAKER -> 1.45F;
            case IDLE -> 0.86F;
            default -> 1.15F;
        };
        // damping works as the damping ratio. Below 1 every channel overshoots a little before
        // settling: HIT_REACT at 0.62 overshoots most and IDLE at 0.88 least.
        float damping = state == TubaGaorenEntity.AttackState.HIT_REACT ? 0.62F : (state == TubaGaorenEntity.AttackState.IDLE ? 0.88F : 0.74F);
        // For dt = 1.0, dt / 0.20 is 5, so five steps of 0.2 ticks run.
        int steps = Math.max(1, Mth.m_14167_(dt / 0.20F));
        float step = dt / steps;
        for (int repeat = 0; repeat < steps; repeat++) {
            for (int i = 0; i < desired.length; i++) {
                // omega is the channel's speed from earthenFrequency times the state's
                // responsiveness; a shoulder in HIT_REACT, for example, gets 1.30 × 1.65 ≈ 2.15.
                float omega = earthenFrequency(i) * responsiveness;
                float spring = (desired[i] - memory.value[i]) * omega * omega;
                float drag = 2.0F * damping * omega * memory.velocity[i];
                // Velocity is updated first and then used for the position within the same step,
                // and it is held to ±4.
                memory.velocity[i] = Mth.m_14036_(memory.velocity[i] + (spring - drag) * step, -4.0F, 4.0F);
                memory.value[i] += memory.velocity[i] * step;
            }
        }
        memory.lastTime = time;
        memory.lastState = state;
        return PoseData.fromArray(memory.value);
    }

    private static float earthenFrequency(int index) {
        // Root offsets respond slowest, limb angles fastest.
        if (index >= 10 && index <= 12) return 0.92F;
        if (index <= 5) return 1.30F;
        if (index >= 13 && index <= 21) return 1.02F;
        return 1.12F;
    }

    /**
     * The same spring scheme as smoothEarthenMotion, but with state-specific damping, a ±2.8
     * velocity cap and a 0.62 velocity cut on state changes. It returns memory.value itself rather
     * than a copy.
     */
    private float[] smoothElegantMotion(TubaGaorenEntity entity, float time, TubaGaorenEntity.AttackState state, float[] target) {
        ElegantMotionMemory memory = elegantMotion.computeIfAbsent(entity, ignored -> new ElegantMotionMemory());
        // A change in array length also resets, so the stored arrays match the length of the
        // target being tracked whenever the loop below runs.
        if (!memory.initialized || memory.value.length != target.length || time < memory.lastTime || time - memory.lastTime > 4.0F) {
            memory.value = target.clone();
            memory.velocity = new float[target.length];
            memory.lastTime = time;
            memory.lastState = state;
            memory.initialized = true;
            return memory.value;
        }
        float elapsed = Mth.m_14036_(time - memory.lastTime, 0.0F, 1.25F);
        if (elapsed <= 0.0F) {
            return memory.value;
        }
        if (memory.lastState != state) {
            // Preserve momentum, but soften abrupt direction changes at the beginning of each move.
            for (int i = 0; i < memory.velocity.length; i++) {
                memory.velocity[i] *= 0.62F;
            }
        }

        int steps = Math.max(1, Mth.m_14167_(elapsed / 0.20F));
        float dt = elapsed / steps;
        // SILENT_FLASH gets 1.55 responsiveness and 0.67 damping, second only to HIT_REACT in
        // speed and in low damping.
        float responsiveness = switch (state) {
            case HIT_REACT -> 1.70F;
            case SILENT_FLASH -> 1.55F;
            case STAGGER -> 1.22F;
            case IDLE -> 0.82F;
            default -> 1.18F;
        };
        float damping = switch (state) {
            case HIT_REACT -> 0.61F;
            case SILENT_FLASH -> 0.67F;
            case STAGGER -> 0.78F;
            case IDLE -> 0.88F;
            default -> 0.73F;
        };
        for (int repeat = 0; repeat < steps; repeat++) {
            for (int i = 0; i < target.length; i++) {
                float frequency = elegantFrequency(i) * responsiveness;
                // The acceleration is the spring pull minus the drag: frequency² × error − 2 ×
                // damping × frequency × velocity.
                float acceleration = frequency * frequency * (target[i] - memory.value[i]) - 2.0F * damping * frequency * memory.velocity[i];
                memory.velocity[i] = Mth.m_14036_(memory.velocity[i] + acceleration * dt, -2.80F, 2.80F);
                memory.value[i] += memory.velocity[i] * dt;
            }
        }
        memory.lastTime = time;
        memory.lastState = state;
        return memory.value;
    }

    private static float elegantFrequency(int index) {
        if (index >= 23 && index <= 24) return 0.70F;  // Rose height and forward offset.
        if (index >= 27) return 0.82F;                  // Grip release, point and lift.
        if (index >= 25) return 1.00F;                  // Head yaw and pitch.
        if (index >= 7 && index <= 22) return 1.34F;    // Arm and leg joints.
        if (index >= 2 && index <= 4) return 1.02F;     // Root offsets.
        return 1.14F;                                   // Body yaw/pitch, shoulder drive and hip counter.
    }

    /**
     * A cubic ease that passes above 1 before settling. It gives 0 at t = 0, 1 at t = 1 and about
     * 1.044 at t = 0.5 (1 − 2.35 × 0.125 + 1.35 × 0.25); the input is held to 0..1 first.
     */
    private static float easeOutBack(float value) {
        float t = clamp01(value);
        float overshoot = 1.35F;
        float shifted = t - 1.0F;
        return 1.0F + (overshoot + 1.0F) * shifted * shifted * shifted + overshoot * shifted * shifted;
    }

    /**
     * Rises through smoothStep from in to top and falls from top to out; it is 0 outside the
     * window and for a window out of order. For 0.5 with in 0.20, top 0.63 and out 0.93, it
     * returns smoothStep(0.30 / 0.43) ≈ 0.78.
     */
    private static float smoothPulse(float value, float in, float top, float out) {
        if (value <= in || value >= out || top <= in || out <= top) return 0.0F;
        if (value < top) {
            return smoothStep((value - in) / (top - in));
        }
        return 1.0F - smoothStep((value - top) / (out - top));
    }

    /**
     * A decaying oscillation that begins at start: 0 before it, then the envelope e^(−age / decay)
     * times Mth.m_14031_(age × frequency). At an age equal to decay the envelope is about 0.37;
     * decay is kept at least 0.01 so the division stays finite.
     */
    private static float impactEcho(float ticks, float start, float decay, float frequency) {
        float age = ticks - start;
        if (age <= 0.0F) return 0.0F;
        return (float) Math.exp(-age / Math.max(0.01F, decay)) * Mth.m_14031_(age * frequency);
    }

    /**
     * Phase 0..1 within cycles of length ticks counted from epoch; before the epoch the age is
     * held at 0, so the phase stays at 0.
     */
    private static float cyclePhase(float time, int epoch, float length) {
        float age = Math.max(0.0F, time - epoch);
        return (age % length) / length;
    }

    private static float clamp01(float value) {
        return Mth.m_14036_(value, 0.0F, 1.0F);
    }

    /**
     * 3t² − 2t³ on a value held to 0..1: it meets 0 and 1 at the ends with zero slope there and
     * gives 0.5 at 0.5.
     */
    private static float smoothStep(float value) {
        float t = clamp01(value);
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * A single bump between in and out, 0 outside it and whenever out ≤ in; the argument runs from
     * 0 to π across the window.
     */
    private static float pulse(float value, float in, float out) {
        if (value <= in || value >= out || out <= in) return 0.0F;
        float phase = (value - in) / (out - in);
        return Mth.m_14031_(phase * (float) Math.PI);
    }

    /**
     * Unlike pulse it stays at 1 after out, making a one-way ramp. At 0.2 in the window 0–0.24 it
     * is smoothStep(0.833) ≈ 0.93.
     */
    private static float smoothWindow(float value, float in, float out) {
        if (value <= in) return 0.0F;
        if (value >= out) return 1.0F;
        return smoothStep((value - in) / (out - in));
    }

    private void block(PoseStack stack, MultiBufferSource buffers, BlockState state, int light, float x, float y, float z, float sx, float sy, float sz) {
        block(stack, buffers, state, light, x, y, z, sx, sy, sz, 0.0F, 0.0F, 0.0F);
    }

    /**
     * Applies the position, then rotations about the three Axis constants in a fixed order,
     * skipping zero angles, then the scale. The −0.5 shift after scaling puts the centre of the
     * unit block at (x, y, z), so sx, sy and sz are full widths about that point.
     */
    private void block(PoseStack stack, MultiBufferSource buffers, BlockState state, int light, float x, float y, float z, float sx, float sy, float sz, float rx, float ry, float rz) {
        stack.m_85836_();
        stack.m_252880_(x, y, z);
        if (rx != 0.0F) stack.m_252781_(Axis.f_252529_.m_252961_(rx));
        if (ry != 0.0F) stack.m_252781_(Axis.f_252436_.m_252961_(ry));
        if (rz != 0.0F) stack.m_252781_(Axis.f_252403_.m_252961_(rz));
        stack.m_85841_(sx, sy, sz);
        stack.m_85837_(-0.5D, -0.5D, -0.5D);
        // Every piece this renderer draws is a block state passed through this call with
        // OverlayTexture.f_118083_.
        Minecraft.m_91087_().m_91289_().m_110912_(state, stack, buffers, light, OverlayTexture.f_118083_);
        stack.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(TubaGaorenEntity entity) {
        return InventoryMenu.f_39692_;
    }

    /**
     * A mutable holder for the 22 earthen channels. toArray and fromArray must list the fields in
     * the same order, and earthenFrequency groups its spring speeds by those positions.
     */
    private static final class PoseData {
        float leftShoulder;
        float rightShoulder;
        float leftShoulderRoll;
        float rightShoulderRoll;
        float leftHip;
        float rightHip;
        float bodyPitch;
        float headPitch;
        float headYaw;
        float bodyBob;
        float rootX;
        float rootY;
        float rootZ;
        float torsoZ;
        float torsoY;
        float armZ;
        float armY;
        float legZ;
        float legY;
        float headZ;
        float headY;
        float bodyYaw;

        float[] toArray() {
            return new float[]{
                    leftShoulder, rightShoulder, leftShoulderRoll, rightShoulderRoll,
                    leftHip, rightHip, bodyPitch, headPitch, headYaw, bodyBob,
                    rootX, rootY, rootZ, torsoZ, torsoY, armZ, armY,
                    legZ, legY, headZ, headY, bodyYaw
            };
        }

        static PoseData fromArray(float[] value) {
            PoseData pose = new PoseData();
            // A short array yields an all-zero pose rather than an index error.
            if (value.length < EARTHEN_POSE_SIZE) return pose;
            pose.leftShoulder = value[0];
            pose.rightShoulder = value[1];
            pose.leftShoulderRoll = value[2];
            pose.rightShoulderRoll = value[3];
            pose.leftHip = value[4];
            pose.rightHip = value[5];
            pose.bodyPitch = value[6];
            pose.headPitch = value[7];
            pose.headYaw = value[8];
            pose.bodyBob = value[9];
            pose.rootX = value[10];
            pose.rootY = value[11];
            pose.rootZ = value[12];
            pose.torsoZ = value[13];
            pose.torsoY = value[14];
            pose.armZ = value[15];
            pose.armY = value[16];
            pose.legZ = value[17];
            pose.legY = value[18];
            pose.headZ = value[19];
            pose.headY = value[20];
            pose.bodyYaw = value[21];
            return pose;
        }
    }

    /**
     * lastState starts as IDLE, but the first smoothing call resets the memory anyway because
     * initialized is false.
     */
    private static final class EarthenMotionMemory {
        float[] value = new float[EARTHEN_POSE_SIZE];
        float[] velocity = new float[EARTHEN_POSE_SIZE];
        float lastTime;
        TubaGaorenEntity.AttackState lastState = TubaGaorenEntity.AttackState.IDLE;
        boolean initialized;
    }

    private static final class ElegantMotionMemory {
        float[] value = new float[ELEGANT_POSE_SIZE];
        float[] velocity = new float[ELEGANT_POSE_SIZE];
        float lastTime;
        TubaGaorenEntity.AttackState lastState = TubaGaorenEntity.AttackState.IDLE;
        boolean initialized;
    }

}
