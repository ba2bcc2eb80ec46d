package net.minecraft.world.phys;

/** Stand-in for the game's BlockHitResult: a hit on a block face (made by projectile movement). */
public class BlockHitResult extends HitResult {
    public BlockHitResult(Vec3 location) {
        super(location);
    }
}
