package net.minecraft.client.model;

/** Stand-in for the game's EntityModel: poses its parts for an entity each frame. */
public abstract class EntityModel<T extends net.minecraft.world.entity.Entity> {
    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);
}
