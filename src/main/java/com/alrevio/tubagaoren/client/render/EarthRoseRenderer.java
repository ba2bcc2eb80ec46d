/*
 * Draws the rose entity from scaled block models rather than a textured mesh. The render method
 * turns the figure by the entity's yaw and lowers it slightly. It then draws two base blocks, up
 * to three petals and a front block. Each part goes through renderBlock, which places, optionally
 * rolls, scales and recentres one model; renderPetal is renderBlock with one uniform scale.
 */
package com.alrevio.tubagaoren.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alrevio.tubagaoren.entity.EarthRoseEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class EarthRoseRenderer extends EntityRenderer<EarthRoseEntity> {

    public EarthRoseRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(EarthRoseEntity rose, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        float time = rose.f_19797_ + partialTick;
        // The pulse swings between 0.92 and 1.08 on a sine of time; at 0.3 per unit of time one
        // full cycle takes about 21 units.
        float pulse = 1.0F + 0.08F * (float) Math.sin(time * 0.3F);
        int petals = rose.getPetalsRemaining();
        // Never darker than full bright.
        int bright = Math.max(light, 15728880);

        pose.m_85836_();
        // The turn is 180 - yaw, so a yaw of 0 gives a half turn and a yaw of 180 gives none.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
        pose.m_85837_(0.0, -0.12, 0.0);

        renderBlock(pose, buffers, bright, Blocks.f_152549_.m_49966_(),
            0.0F, 0.0F, 0.0F, 0.82F, 0.42F, 0.82F, 0.0F);
        renderBlock(pose, buffers, bright, Blocks.f_50079_.m_49966_(),
            0.0F, 0.14F, 0.0F, 0.58F, 0.34F, 0.58F, 0.0F);

        // One petal is drawn per remaining petal, up to three.
        if (petals >= 1) {
            // With the pulse, the centre petal's scale ranges from 0.92*0.92=0.846 to
            // 0.92*1.08=0.994. The two side petals are smaller and take opposite rolls of 0.38, so
            // they lean apart.
            renderPetal(pose, buffers, bright, 0.0F, 0.34F, -0.02F, 0.92F * pulse, 0.0F);
        }
        if (petals >= 2) {
            renderPetal(pose, buffers, bright, -0.42F, 0.22F, 0.06F, 0.78F * pulse, -0.38F);
        }
        if (petals >= 3) {
            renderPetal(pose, buffers, bright, 0.42F, 0.22F, 0.06F, 0.78F * pulse, 0.38F);
        }

        renderBlock(pose, buffers, bright, Blocks.f_50504_.m_49966_(),
            0.0F, 0.33F, -0.34F, 0.26F, 0.26F, 0.18F, 0.0F);

        pose.m_85849_();
        // The parent receives the brightened light value, not the raw one.
        super.m_7392_(rose, yaw, partialTick, pose, buffers, bright);
    }

    /**
     * Every petal uses the same block state and equal scale on all three axes.
     */
    private void renderPetal(PoseStack pose, MultiBufferSource buffers, int light,
                             float x, float y, float z, float scale, float roll) {
        renderBlock(pose, buffers, light, Blocks.f_50112_.m_49966_(), x, y, z, scale, scale, scale, roll);
    }

    private void renderBlock(PoseStack pose, MultiBufferSource buffers, int light, BlockState state,
                             float x, float y, float z, float sx, float sy, float sz, float roll) {
        pose.m_85836_();
        pose.m_252880_(x, y, z);
        // A zero roll skips the rotation. The roll comes before the scale, so the scale acts along
        // the rolled axes.
        if (roll != 0.0F) {
            pose.m_252781_(Axis.f_252403_.m_252961_(roll));
        }
        pose.m_85841_(sx, sy, sz);
        // Centre the unit block model on the current origin.
        pose.m_85837_(-0.5, -0.5, -0.5);
        Minecraft.m_91087_().m_91289_().m_110912_(state, pose, buffers, light, OverlayTexture.f_118083_);
        pose.m_85849_();
    }

    /**
     * The same location is returned for every entity; the visible shape comes only from the block
     * states drawn in the render method.
     */
    @Override
    public ResourceLocation m_5478_(EarthRoseEntity entity) {
        return InventoryMenu.f_39692_;
    }
}
