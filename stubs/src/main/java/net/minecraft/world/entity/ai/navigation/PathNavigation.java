package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the game's PathNavigation: no pathfinding; a mob given a destination walks straight
 * toward it at its movement speed times the requested modifier until it is within a block.
 */
public class PathNavigation {
    private final Mob mob;
    private Vec3 destination;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.destination = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean isDone() {
        return destination == null;
    }

    public void m_26573_() {
        destination = null;
    }

    public void tick() {
        if (destination == null) {
            return;
        }
        double dx = destination.f_82479_ - mob.m_20185_();
        double dz = destination.f_82481_ - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 1.0D || mob.f_19862_) {
            destination = null;
            return;
        }
        double speed = mob.getAttributeValue(Attributes.f_22279_) * speedModifier;
        Vec3 motion = mob.m_20184_();
        mob.m_20334_(dx / distance * speed, motion.f_82480_, dz / distance * speed);
        float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        mob.m_146922_(yaw);
        mob.m_5618_(yaw);
    }
}
