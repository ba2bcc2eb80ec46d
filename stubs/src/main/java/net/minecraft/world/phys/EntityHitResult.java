package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/** Stand-in for the game's EntityHitResult: a hit on an entity. */
public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity, Vec3 location) {
        super(location);
        this.entity = entity;
    }

    /** getEntity(). */
    public Entity m_82443_() {
        return entity;
    }
}
