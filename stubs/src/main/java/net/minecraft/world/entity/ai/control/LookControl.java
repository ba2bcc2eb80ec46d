package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Stand-in for the game's LookControl: turns the mob's head yaw toward a wanted point, at most the
 * given degrees per tick.
 */
public class LookControl {
    private final Mob mob;
    private boolean hasWanted;
    private double wantedX;
    private double wantedZ;
    private float yMaxRotSpeed = 10.0F;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * maxPitch and the target's height are ignored; the game's LookControl also turns pitch, this
     * stub only head yaw.
     */
    public void m_24960_(Entity entity, float maxYaw, float maxPitch) {
        setLookAt(entity.m_20185_(), entity.m_20189_(), maxYaw);
    }

    public void setLookAt(double x, double z, float maxYaw) {
        this.wantedX = x;
        this.wantedZ = z;
        this.yMaxRotSpeed = maxYaw;
        this.hasWanted = true;
    }

    public void tick() {
        if (!hasWanted) {
            mob.f_20885_ = approach(mob.f_20885_, mob.f_20883_, yMaxRotSpeed);
            return;
        }
        hasWanted = false;
        double dx = wantedX - mob.m_20185_();
        double dz = wantedZ - mob.m_20189_();
        if (dx * dx + dz * dz < 1.0E-7D) {
            return;
        }
        float wanted = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        mob.f_20885_ = approach(mob.f_20885_, wanted, yMaxRotSpeed);
    }

    private static float approach(float from, float to, float step) {
        float delta = to - from;
        delta = (float) (delta - 360.0D * Math.floor((delta + 180.0D) / 360.0D));
        return from + Math.max(-step, Math.min(step, delta));
    }
}
