/*
 * Overlays combat-pose rotations on the player model after the vanilla pose setup, but only when
 * `MirrorGauntletManager` accepts both held items and none of three player state checks holds.
 * Each frame it samples `LoamroseCombatAnimState` at a sub-tick point and starts from a neutral
 * guard. A positive charge, or failing that an extension, then selects a pose by `frame.kind()`.
 * The final rotations are copied onto the matching overlay parts. `install` swaps this model into
 * a `PlayerRenderer` by reflection.
 */
package com.alrevio.tubagaoren.client.model;

import com.alrevio.tubagaoren.client.LoamroseCombatAnimState;
import com.alrevio.tubagaoren.combat.MirrorGauntletManager;

import java.lang.reflect.Field;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.util.Mth;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Third-person model adapter for the Loamrose guard and active combat poses.
 *
 * Vanilla pose setup runs first; this adapter then overlays the current phase.
 * Only rotations are written here.
 */
public final class LoamrosePlayerModel extends PlayerModel<AbstractClientPlayer> {
    private static final Logger LOGGER = LoggerFactory.getLogger("TubaGaoren/LoamrosePlayerModel");

    public LoamrosePlayerModel(final ModelPart root, final boolean slim) {
        super(root, slim);
    }

    @Override
    public void m_6973_(
        final AbstractClientPlayer player,
        final float limbSwing,
        final float limbSwingAmount,
        final float ageInTicks,
        final float netHeadYaw,
        final float headPitch
    ) {
        // Vanilla setup runs first, so an early return leaves the plain vanilla pose and the code
        // below adjusts its result.
        super.m_6973_(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        if (!MirrorGauntletManager.isRealGauntlet(player.m_21205_())
            || !MirrorGauntletManager.isGauntlet(player.m_21206_())
            || player.m_21255_()
            || player.m_6067_()
            || player.m_5803_()) {
            return;
        }

        // Fraction into the current tick: `ageInTicks` minus `player.f_19797_`, held to 0..1, so
        // the combat sample interpolates between ticks.
        final float subTick = Mth.m_14036_(ageInTicks - player.f_19797_, 0.0f, 1.0f);
        final LoamroseCombatAnimState.PoseFrame frame = LoamroseCombatAnimState.sample(player, subTick);
        final float extension = frame.extension();
        final float windup = frame.charge();
        final float hook = frame.hook();
        // Walk sway uses `limbSwing*0.72`, scaled by `min(0.16, limbSwingAmount*0.18)`, so at
        // `limbSwingAmount` 1 the cap of 0.16 applies; it is added to one arm and subtracted from
        // the other so they alternate.
        final float walk = Mth.m_14031_(limbSwing * 0.72f) * Math.min(0.16f, limbSwingAmount * 0.18f);

        // `f_102810_` rotations are assigned outright, while `f_102808_` is adjusted with `-=` so
        // the head's look direction from setup survives, offset back by 34% of the body twist.
        f_102810_.f_104203_ = 0.11f + windup * 0.18f;
        f_102810_.f_104204_ = frame.bodyTwist();
        f_102808_.f_104203_ -= 0.055f + windup * 0.05f;
        f_102808_.f_104204_ -= frame.bodyTwist() * 0.34f;

        // Neutral guard: forearms in front of the torso.
        f_102811_.f_104203_ = -1.12f + walk;
        f_102812_.f_104203_ = -1.12f - walk;
        f_102811_.f_104204_ = -0.46f;
        f_102812_.f_104204_ = 0.46f;
        f_102811_.f_104205_ = 0.08f;
        f_102812_.f_104205_ = -0.08f;
        // A positive charge always wins over extension, so a charging frame never shows a strike;
        // with neither, the neutral guard above is kept.
        if (windup > 0.0f) {
            f_102810_.f_104203_ = 0.18f + windup * 0.26f;
            f_102811_.f_104203_ = -1.16f + windup * 0.6f;
            f_102812_.f_104203_ = -1.16f + windup * 0.6f;
            f_102811_.f_104204_ = -0.7f + windup * 0.14f;
            f_102812_.f_104204_ = 0.7f - windup * 0.14f;
            f_102811_.f_104205_ = 0.18f;
            f_102812_.f_104205_ = -0.18f;
        } else if (extension > 0.001f) {
            final int kind = frame.kind();
            // `side` is -1 for the right arm and 1 for the left, flipping every mirrored rotation,
            // and `strike` and `guard` pick which arm reaches and which covers.
            final float side = frame.activeRight() ? -1.0f : 1.0f;
            final ModelPart strike = frame.activeRight() ? f_102811_ : f_102812_;
            final ModelPart guard = frame.activeRight() ? f_102812_ : f_102811_;
            // Kind 8 raises both arms equally, and their `f_104204_` values draw together with
            // extension: at extension 1 they reach 0.19 and -0.19.
            if (kind == 8) {
                f_102810_.f_104203_ = 0.26f;
                f_102811_.f_104203_ = -1.48f;
                f_102812_.f_104203_ = -1.48f;
                f_102811_.f_104204_ = 0.44f - extension * 0.25f;
                f_102812_.f_104204_ = -0.44f + extension * 0.25f;
                f_102811_.f_104205_ = 0.58f;
                f_102812_.f_104205_ = -0.58f;
            } else if (kind == 3 || kind == 7) {
                f_102810_.f_104203_ = 0.30f + extension * 0.38f;
                f_102810_.f_104204_ = side * (0.18f + extension * 0.34f);
                strike.f_104203_ = -1.44f;
                strike.f_104204_ = side * 0.80f;
                strike.f_104205_ = -side * 0.22f;
                guard.f_104203_ = -1.58f;
                guard.f_104204_ = -side * 0.68f;
                guard.f_104205_ = side * 0.18f;
            } else if (kind == 4
                || kind == 5
                || kind == 6) {
                // `slam` caps extension at 1, so the arms run from -2.42 at slam 0 to -1.20 at
                // slam 1, and the body twist set earlier is cut to 18%.
                final float slam = Mth.m_14036_(extension, 0.0f, 1.0f);
                f_102810_.f_104203_ = 0.14f + slam * 0.48f;
                f_102810_.f_104204_ *= 0.18f;
                f_102811_.f_104203_ = -2.42f + slam * 1.22f;
                f_102812_.f_104203_ = -2.42f + slam * 1.22f;
                f_102811_.f_104204_ = -0.38f + slam * 0.28f;
                f_102812_.f_104204_ = 0.38f - slam * 0.28f;
                f_102811_.f_104205_ = 0.10f;
                f_102812_.f_104205_ = -0.10f;
            } else if (kind == 1) {
                f_102810_.f_104203_ = 0.16f + extension * 0.24f;
                f_102810_.f_104204_ *= 0.25f;
                f_102811_.f_104203_ = -1.18f - extension * 1.08f;
                f_102812_.f_104203_ = -1.18f - extension * 1.08f;
                f_102811_.f_104204_ = -0.48f + extension * 0.34f;
                f_102812_.f_104204_ = 0.48f - extension * 0.34f;
                f_102811_.f_104205_ = 0.08f;
                f_102812_.f_104205_ = -0.08f;
            } else {
            // Single-arm strike; kind 2 reaches further.
            final float extraReach = kind == 2 ? 0.22f : 0.0f;
            // With recoil 0 and extension 1, this gives -2.62 for kind 2 and -2.40 for the other
            // kinds.
            strike.f_104203_ = -1.12f - extension * (1.28f + extraReach) + frame.recoil() * 0.18f;
            // Hook pulls the strike across the body; at extension 1, hook 0 and kind 2 this gives
            // side*(0.46-0.70) = side*-0.24.
            strike.f_104204_ = side * (0.46f - extension * (0.48f + extraReach) - hook * 0.28f);
            strike.f_104205_ = -side * (0.08f + extension * 0.16f + hook * 0.32f);
            // `guardLift` adds up to -0.20 at a lift of 1, on a base of -1.30.
            guard.f_104203_ = -1.30f - frame.guardLift() * 0.20f;
            guard.f_104204_ = -side * 0.58f;
            guard.f_104205_ = side * 0.13f;
            }
        }

        // Copies the final arm, body and head rotations onto their overlay parts so the outer
        // layers follow the pose; this must stay after every branch above.
        f_103375_.m_104315_(f_102811_);
        f_103374_.m_104315_(f_102812_);
        f_103378_.m_104315_(f_102810_);
        f_102809_.m_104315_(f_102808_);
    }

    /**
     * Walks from the renderer's runtime class up through its superclasses and stores `replacement`
     * in the first field whose type is an `EntityModel` subtype, returning true. A field that
     * throws is logged and the search goes on; false means nothing was replaced.
     * `getDeclaredFields` order is not specified, so a class with two such fields may get either.
     */
    public static boolean install(
        final PlayerRenderer renderer,
        final LoamrosePlayerModel replacement
    ) {
        for (Class<?> type = renderer.getClass(); type != null; type = type.getSuperclass()) {
            for (final Field field : type.getDeclaredFields()) {
                if (!EntityModel.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(renderer, replacement);
                    return true;
                } catch (ReflectiveOperationException | RuntimeException exception) {
                    LOGGER.warn("Unable to replace player model field {}", field.getName(), exception);
                }
            }
        }
        LOGGER.error("No EntityModel field was found on PlayerRenderer; Loamrose third-person animation is disabled.");
        return false;
    }
}
