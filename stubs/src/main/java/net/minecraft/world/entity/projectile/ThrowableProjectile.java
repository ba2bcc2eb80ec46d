package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the game's ThrowableProjectile: server side, each tick it traces its path for the
 * first solid block or pickable entity (box grown by 0.3) and calls onHit, then moves, slows by
 * 0.99 and falls by its gravity (0.03).
 */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
        setOwner(shooter);
    }

    /** Plain: the downward pull each tick. */
    protected float getGravity() {
        return 0.03F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Returns at once on the client, so there it neither moves nor hits; the game's tick moves
        // projectiles on both sides.
        if (m_9236_().f_46443_ || m_213877_()) {
            return;
        }
        Vec3 motion = m_20184_();
        if (!leftOwner) {
            Entity owner = m_19749_();
            leftOwner = owner == null || !owner.m_20191_().intersects(m_20191_().m_82369_(motion).m_82400_(1.0D));
        }
        HitResult hit = findHit(m_20182_(), motion);
        if (hit != null) {
            m_6532_(hit);
        }
        Vec3 next = m_20182_().m_82549_(motion);
        m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        // Drag is always 0.99 here; the game slows a projectile in water by 0.8 instead, and also
        // turns it to face its motion each tick.
        Vec3 slowed = motion.m_82490_(0.99D);
        if (!isNoGravity()) {
            slowed = slowed.m_82520_(0.0D, -getGravity(), 0.0D);
        }
        m_20256_(slowed);
    }

    /** The first block or entity on the path from start along motion, or null. */
    private HitResult findHit(Vec3 start, Vec3 motion) {
        Vec3 end = start.m_82549_(motion);
        double best = 1.0D;
        HitResult result = null;
        AABB pathBox = new AABB(start, end);
        for (AABB block : m_9236_().blockCollisions(pathBox.m_82400_(1.0E-4D))) {
            double[] clip = clip(block, start, motion);
            if (clip != null && clip[0] <= best) {
                best = clip[0];
                Vec3 at = start.m_82549_(motion.m_82490_(clip[0]));
                result = new BlockHitResult(at);
            }
        }
        AABB sweep = m_20191_().m_82369_(motion.m_82490_(best)).m_82400_(1.0D);
        List<Entity> candidates = m_9236_().m_6443_(Entity.class, sweep, this::canHitEntity);
        for (Entity target : candidates) {
            double[] clip = clip(target.m_20191_().m_82400_(0.3D), start, motion);
            if (clip != null && clip[0] <= best) {
                best = clip[0];
                result = new EntityHitResult(target, start.m_82549_(motion.m_82490_(clip[0])));
            }
        }
        return result;
    }

    /**
     * Where the segment start + t * motion (t in 0..1) first enters the box: {t, axis of the face}
     * (t 0 when it starts inside), or null if it misses.
     */
    private static double[] clip(AABB box, Vec3 start, Vec3 motion) {
        double[] origin = {start.f_82479_, start.f_82480_, start.f_82481_};
        double[] dir = {motion.f_82479_, motion.f_82480_, motion.f_82481_};
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double enter = 0.0D;
        double exit = 1.0D;
        int axis = -1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(dir[i]) < 1.0E-12D) {
                if (origin[i] < min[i] || origin[i] > max[i]) {
                    return null;
                }
                continue;
            }
            double t1 = (min[i] - origin[i]) / dir[i];
            double t2 = (max[i] - origin[i]) / dir[i];
            double near = Math.min(t1, t2);
            double far = Math.max(t1, t2);
            if (near > enter) {
                enter = near;
                axis = i;
            }
            exit = Math.min(exit, far);
            if (enter > exit) {
                return null;
            }
        }
        if (axis < 0) {
            axis = Math.abs(dir[1]) >= Math.abs(dir[0]) && Math.abs(dir[1]) >= Math.abs(dir[2]) ? 1
                    : Math.abs(dir[0]) >= Math.abs(dir[2]) ? 0 : 2;
        }
        return new double[] {enter, axis};
    }
}
