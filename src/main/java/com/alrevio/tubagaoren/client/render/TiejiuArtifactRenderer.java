/*
 * Builds an animated artifact from many scaled block models, with size, speed and extra parts
 * chosen by the entity's mode. The render method sets one scale and a spinning, wobbling base
 * orientation, then draws core blocks, a fin loop and tilted rings of marks. It adds a forward
 * beam in mode 2, two orbiting tracks in mode 3, and a column with a petal circle in modes 4 and
 * above. Every part goes through the block helper, which places, rotates, scales and recentres one
 * model.
 */
package com.alrevio.tubagaoren.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alrevio.tubagaoren.entity.TiejiuArtifactEntity;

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

/**
 * Renders the artifact from scaled block models; its shape and animation
 * depend on the entity's mode.
 */
public final class TiejiuArtifactRenderer extends EntityRenderer<TiejiuArtifactEntity> {

    public TiejiuArtifactRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(TiejiuArtifactEntity artifact, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        pose.m_85836_();
        float time = artifact.f_19797_ + partialTick;
        int mode = artifact.getMode();
        // Ritual feeds every ring, fin and wobble formula: it is 1.0 in mode 5, 0.72 in mode 4,
        // 0.42 in modes 2 and 3, and 0 below 2. Scale differs here: mode 3 keeps 1.0 while mode 2
        // gets 1.18.
        float ritual = mode == 5 ? 1.0F
            : mode == 4 ? 0.72F : mode >= 2 ? 0.42F : 0.0F;
        float scale = mode == 5 ? 2.75F
            : mode == 4 ? 1.75F : mode == 2 ? 1.18F : 1.0F;
        pose.m_85841_(scale, scale, scale);

        // Slow spin around the vertical axis with a small X/Z wobble.
        pose.m_252781_(Axis.f_252436_.m_252961_(time * (mode >= 4 ? 0.075F : 0.041F)));
        // The X and Z wobble amplitudes grow with ritual. In mode 5 they reach 0.18 and 0.08; with
        // ritual 0 they are 0.10 and 0.045.
        pose.m_252781_(Axis.f_252529_.m_252961_(Mth.m_14031_(time * 0.052F) * (0.10F + ritual * 0.08F)));
        pose.m_252781_(Axis.f_252403_.m_252961_(Mth.m_14089_(time * 0.039F) * (0.045F + ritual * 0.035F)));

        // Four stacked core blocks.
        block(pose, buffers, Blocks.f_220844_.m_49966_(), light, 0.0F, 0.0F, 0.0F, 1.35F, 0.42F, 1.35F);
        block(pose, buffers, Blocks.f_152555_.m_49966_(), light, 0.0F, 0.42F, 0.0F, 0.98F, 0.52F, 0.98F);
        block(pose, buffers, Blocks.f_152490_.m_49966_(), light, 0.0F, 0.92F, 0.0F, 0.58F, 0.62F, 0.58F);
        block(pose, buffers, Blocks.f_152549_.m_49966_(), light, 0.0F, -0.48F, 0.0F, 0.78F, 0.42F, 0.78F);

        // Vertical skeleton, slightly tilted, surrounded by rotating fins.
        block(pose, buffers, Blocks.f_50079_.m_49966_(), light, 0.0F, 0.10F, 0.0F, 0.46F, 1.52F, 0.46F, 0.18F, 0.0F, 0.0F);
        // Mode 5 gives ten fins, 36 degrees apart; every other mode gives six, 60 degrees apart.
        int fins = mode == 5 ? 10 : 6;
        // finOpen sets how far each fin sits from the axis. In mode 5 it moves between 0.92 and
        // 1.08; with ritual 0 it moves between 0.70 and 0.86.
        float finOpen = 0.78F + Mth.m_14031_(time * 0.065F) * 0.08F + ritual * 0.22F;
        for (int i = 0; i < fins; i++) {
            float angle = i * ((float) Math.PI * 2.0F) / fins + time * (0.018F + ritual * 0.018F);
            pose.m_85836_();
            pose.m_252781_(Axis.f_252436_.m_252961_(-angle));
            pose.m_252880_(Mth.m_14089_(angle) * finOpen, 0.30F + Mth.m_14031_(angle * 2.0F) * 0.12F,
                Mth.m_14031_(angle) * finOpen);
            // Even fins tip one way and odd fins the other, and the block cycles through three
            // states by i % 3.
            pose.m_252781_(Axis.f_252403_.m_252961_((i % 2 == 0 ? 1.0F : -1.0F) * (0.52F + ritual * 0.18F)));
            block(pose, buffers, i % 3 == 0 ? Blocks.f_50387_.m_49966_()
                : i % 3 == 1 ? Blocks.f_220844_.m_49966_() : Blocks.f_50079_.m_49966_(), light,
                0.0F, 0.0F, 0.0F, 0.28F, 0.14F, 0.92F);
            pose.m_85849_();
        }

        // Tilted rings of marks, alternating spin direction per ring.
        int ringCount = mode >= 4 ? 4 : mode >= 2 ? 3 : 2;
        for (int ring = 0; ring < ringCount; ring++) {
            pose.m_85836_();
            // The base tilts are -0.52, 0, 0.52 and 1.04 for rings 0 to 3. Each adds its own ±0.12
            // wobble, offset by the ring index so the rings do not move in step.
            float tilt = (ring - 1) * 0.52F + Mth.m_14031_(time * 0.022F + ring) * 0.12F;
            pose.m_252781_(Axis.f_252529_.m_252961_(tilt));
            pose.m_252781_(Axis.f_252403_.m_252961_((ring % 2 == 0 ? 1.0F : -1.0F) * (0.34F + ring * 0.19F)));
            // Outer rings spread further as ritual rises. Ring 3 in mode 5 has radius 1.28 + 1.5 +
            // 0.48 = 3.26.
            float radius = 1.28F + ring * 0.50F + ritual * ring * 0.16F;
            // Marks per ring are 12, 16, 20 and 24.
            int marks = 12 + ring * 4;
            for (int i = 0; i < marks; i++) {
                float angle = -time * (0.042F + ring * 0.011F) * (ring % 2 == 0 ? 1.0F : -1.0F)
                    + i * ((float) Math.PI * 2.0F) / marks;
                // Every fifth mark, counted with the ring offset, uses a different state. It is
                // also drawn as a small 0.18 square instead of a 0.24 by 0.46 bar.
                BlockState state = ((i + ring) % 5 == 0) ? Blocks.f_152490_.m_49966_()
                    : (ring % 2 == 0 ? Blocks.f_152559_.m_49966_() : Blocks.f_152549_.m_49966_());
                // The rotation arguments are X 0, Y angle and Z 0.12, so each mark turns with its
                // position on the ring.
                block(pose, buffers, state, light,
                    Mth.m_14089_(angle) * radius, 0.0F, Mth.m_14031_(angle) * radius,
                    (i + ring) % 5 == 0 ? 0.18F : 0.24F, 0.13F,
                    (i + ring) % 5 == 0 ? 0.18F : 0.46F, 0.0F, angle, 0.12F);
            }
            pose.m_85849_();
        }

        if (mode == 2) {
            // charge runs from 0.3 to 1.0, so the beam's cross-section varies from 0.102 to 0.34.
            float charge = 0.65F + 0.35F * Mth.m_14031_(time * 0.12F);
            for (int i = 0; i < 5; i++) {
                // Five segments step back along -Z from -0.65 to -2.73 and shrink from 0.38 to
                // 0.20.
                float z = -0.65F - i * 0.52F;
                block(pose, buffers, i % 2 == 0 ? Blocks.f_152490_.m_49966_() : Blocks.f_152555_.m_49966_(),
                    light, 0.0F, 0.30F, z, 0.38F - i * 0.045F, 0.38F - i * 0.045F, 0.46F);
            }
            // The beam starts behind the last segment, centred at -3.25 with length 2.4.
            block(pose, buffers, Blocks.f_152492_.m_49966_(), light,
                0.0F, 0.30F, -3.25F, 0.34F * charge, 0.34F * charge, 2.4F, 0.0F, 0.0F, 0.0F);
        }

        if (mode == 3) {
            for (int track = 0; track < 2; track++) {
                float y = track == 0 ? 0.72F : -0.22F;
                // The upper track has radius 2.05 at height 0.72; the lower has 2.47 at -0.22.
                // They spin in opposite directions.
                float radius = 2.05F + track * 0.42F;
                for (int i = 0; i < 18; i++) {
                    float angle = time * (track == 0 ? 0.078F : -0.061F) + i * ((float) Math.PI * 2.0F) / 18.0F;
                    block(pose, buffers, i % 4 == 0 ? Blocks.f_152490_.m_49966_() : Blocks.f_152544_.m_49966_(),
                        light, Mth.m_14089_(angle) * radius, y + Mth.m_14031_(angle * 2.0F) * 0.16F,
                        Mth.m_14031_(angle) * radius, 0.18F, 0.12F, 0.36F, 0.0F, angle, 0.0F);
                }
            }
        }

        if (mode >= 4) {
            // Twelve blocks stack from y -2.4 to 2.88. Because Java's % keeps the sign, i = -3, 0,
            // 3 and 6 all give 0 and take the first state.
            for (int i = -5; i <= 6; i++) {
                float y = i * 0.48F;
                block(pose, buffers, i % 3 == 0 ? Blocks.f_152490_.m_49966_() : Blocks.f_152555_.m_49966_(),
                    light, 0.0F, y, 0.0F, 0.20F + ritual * 0.05F, 0.30F, 0.20F + ritual * 0.05F);
            }
            // Mode 5 uses 28 petals on radius 2.2; mode 4 uses 16 petals on radius 1.7.
            int petals = mode == 5 ? 28 : 16;
            float radius = mode == 5 ? 2.20F : 1.70F;
            for (int i = 0; i < petals; i++) {
                float angle = time * (mode == 5 ? 0.095F : 0.058F)
                    + i * ((float) Math.PI * 2.0F) / petals;
                // Each petal bobs at three times its angular frequency, with a larger amplitude in
                // mode 5.
                float y = Mth.m_14031_(angle * 3.0F + time * 0.04F) * (mode == 5 ? 0.40F : 0.24F);
                pose.m_85836_();
                pose.m_252880_(Mth.m_14089_(angle) * radius, y + 0.45F, Mth.m_14031_(angle) * radius);
                pose.m_252781_(Axis.f_252436_.m_252961_(-angle));
                pose.m_252781_(Axis.f_252403_.m_252961_(0.48F + Mth.m_14031_(angle) * 0.20F));
                block(pose, buffers, i % 5 == 0 ? Blocks.f_152490_.m_49966_()
                    : i % 2 == 0 ? Blocks.f_152544_.m_49966_() : Blocks.f_271445_.m_49966_(),
                    light, 0.0F, 0.0F, 0.0F, 0.40F, 0.14F, 0.78F);
                pose.m_85849_();
            }
        }

        pose.m_85849_();
        // The parent receives the unmodified light value.
        super.m_7392_(artifact, yaw, partialTick, pose, buffers, light);
    }

    private void block(PoseStack pose, MultiBufferSource buffers, BlockState state, int light,
                       float x, float y, float z, float sx, float sy, float sz) {
        // The shorter form passes zero for all three rotations, so no rotation is applied.
        block(pose, buffers, state, light, x, y, z, sx, sy, sz, 0.0F, 0.0F, 0.0F);
    }

    private void block(PoseStack pose, MultiBufferSource buffers, BlockState state, int light,
                       float x, float y, float z, float sx, float sy, float sz,
                       float rx, float ry, float rz) {
        // The order is translate, then rotate about X, Y and Z in turn, then scale, so the scale
        // acts along the rotated axes. Zero angles are skipped.
        pose.m_85836_();
        pose.m_252880_(x, y, z);
        if (rx != 0.0F) pose.m_252781_(Axis.f_252529_.m_252961_(rx));
        if (ry != 0.0F) pose.m_252781_(Axis.f_252436_.m_252961_(ry));
        if (rz != 0.0F) pose.m_252781_(Axis.f_252403_.m_252961_(rz));
        pose.m_85841_(sx, sy, sz);
        // Centre the unit block model on the current origin.
        pose.m_85837_(-0.5, -0.5, -0.5);
        Minecraft.m_91087_().m_91289_()
            .m_110912_(state, pose, buffers, light, OverlayTexture.f_118083_);
        pose.m_85849_();
    }

    /**
     * The same location is returned for every entity; the geometry comes from the block states
     * drawn in the render method.
     */
    @Override
    public ResourceLocation m_5478_(TiejiuArtifactEntity entity) {
        return InventoryMenu.f_39692_;
    }
}
