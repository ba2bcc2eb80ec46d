package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the game's Projectile: an entity with an owner that is shot along a direction and
 * reacts to hits (onHit sends entity hits to onHitEntity and block hits to onHitBlock).
 */
public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    /** Whether it has left its owner's box since it was shot (until then the owner is not hit). */
    protected boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** Plain: setOwner. */
    public void setOwner(Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /** getOwner: the shooter, looked up by UUID in the level when not cached. */
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) {
            return cachedOwner;
        }
        if (ownerUUID != null) {
            cachedOwner = m_9236_().getEntityByUuid(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    /** shoot(x, y, z, velocity, inaccuracy): sets the velocity along the direction, a little scattered. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).m_82541_();
        double spread = 0.0075D * inaccuracy;
        Vec3 motion = direction.m_82520_(gaussian() * spread, gaussian() * spread, gaussian() * spread)
                .m_82490_(velocity);
        m_20256_(motion);
        double horizontal = motion.m_165924_();
        m_146922_((float) (Math.atan2(motion.f_82479_, motion.f_82481_) * (180.0D / Math.PI)));
        setXRot((float) (Math.atan2(motion.f_82480_, horizontal) * (180.0D / Math.PI)));
    }

    private double gaussian() {
        // Sum of uniforms approximates a normal distribution well enough for a scatter.
        double sum = 0.0D;
        for (int i = 0; i < 12; i++) {
            sum += f_19796_.m_188500_();
        }
        return sum - 6.0D;
    }

    /** Plain: whether the projectile may hit this entity. */
    protected boolean canHitEntity(Entity target) {
        if (target == this || target.m_5833_() || !target.m_6084_() || !target.m_6087_()) {
            return false;
        }
        Entity owner = m_19749_();
        return leftOwner || owner == null || target != owner;
    }

    /** onHit: dispatches on the kind of hit. */
    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult entityHit) {
            m_5790_(entityHit);
        } else if (result instanceof BlockHitResult blockHit) {
            onHitBlock(blockHit);
        }
    }

    /** onHitEntity. */
    protected void m_5790_(EntityHitResult result) {
    }

    /** Plain: onHitBlock. */
    protected void onHitBlock(BlockHitResult result) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
        tag.m_128379_("LeftOwner", leftOwner);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
        leftOwner = tag.m_128471_("LeftOwner");
    }
}
