package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

/**
 * Stand-in for the game's RandomStrollGoal: on average once per interval ticks, walks to a random
 * spot up to 10 blocks away (straight line, no pathfinding) while no target is set.
 */
public class RandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private final int interval;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_20159_() || mob.m_5448_() != null) {
            return false;
        }
        return mob.m_217043_().m_188503_(interval) == 0;
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_21573_().isDone() && !mob.m_20159_();
    }

    @Override
    public void m_8056_() {
        double x = mob.m_20185_() + (mob.m_217043_().m_188500_() * 2.0D - 1.0D) * 10.0D;
        double z = mob.m_20189_() + (mob.m_217043_().m_188500_() * 2.0D - 1.0D) * 10.0D;
        mob.m_21573_().moveTo(x, mob.m_20186_(), z, speedModifier);
    }

    @Override
    public void stop() {
        mob.m_21573_().m_26573_();
    }
}
