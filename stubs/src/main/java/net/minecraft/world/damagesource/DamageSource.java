package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Stand-in for the game's DamageSource: a damage type with the causing and the direct entity. */
public class DamageSource {
    private final DamageType type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(DamageType type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(DamageType type) {
        this(type, null, null);
    }

    /** getEntity: the entity responsible (thrower, attacker). */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: the entity that touched the victim (projectile or attacker). */
    public Entity m_7640_() {
        return directEntity;
    }

    /** getSourcePosition: where the damage came from (the direct entity's position), or null. */
    public Vec3 m_7270_() {
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    /** is(TagKey): whether the damage type is in the tag. */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.isIn(tag);
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}
