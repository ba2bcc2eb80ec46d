package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/** Stand-in for the game's EntityDimensions: an entity's width and height, making its bounding box. */
public class EntityDimensions {
    /** width. */
    public final float f_20377_;
    /** height. */
    public final float f_20378_;

    public EntityDimensions(float width, float height) {
        this.f_20377_ = width;
        this.f_20378_ = height;
    }

    /** scalable(width, height). */
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height);
    }

    /** makeBoundingBox(x, y, z): the box standing on (x, y, z), centred on x and z. */
    public AABB m_20384_(double x, double y, double z) {
        double half = f_20377_ / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + f_20378_, z + half);
    }

    @Override
    public String toString() {
        return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_;
    }
}
