package net.minecraft.world.phys;

/** Stand-in for the game's HitResult: where a ray or projectile hit. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    /** getLocation(). */
    public Vec3 m_82450_() {
        return location;
    }
}
