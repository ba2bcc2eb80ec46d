package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

/** Stand-in for the game's ThrownItemRenderer: draws the projectile's item as a flat sprite (recorded by the ItemRenderer). */
public class ThrownItemRenderer<T extends net.minecraft.world.entity.Entity & net.minecraft.world.entity.projectile.ItemSupplier> extends EntityRenderer<T> {
    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // The pose is recorded as passed; the game's renderer first scales the item and turns it
        // toward the camera.
        context.getItemRenderer().renderStatic(entity.m_7846_(), pose, packedLight);
        super.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return InventoryMenu.f_39692_;
    }
}
