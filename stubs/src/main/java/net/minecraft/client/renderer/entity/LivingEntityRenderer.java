package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

/** Stand-in for the game's LivingEntityRenderer: holds the entity model and poses it (setupAnim) each time the entity is drawn. */
public abstract class LivingEntityRenderer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends EntityRenderer<T> {
    protected M model;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.f_114477_ = shadowRadius;
    }

    public M getModel() {
        return model;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        float bodyYaw = entity.f_20883_;
        float headYaw = entity.f_20885_;
        // Walk phase and strength from the horizontal speed.
        float speed = (float) entity.m_20184_().m_165924_();
        float amount = Math.min(1.0F, speed * 4.0F);
        float age = entity.f_19797_ + partialTick;
        float limbSwing = age * amount;
        getModel().m_6973_(entity, limbSwing, amount, age, headYaw - bodyYaw, entity.getXRot());
        super.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
    }
}
