package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Stand-in for the game's LookAtPlayerGoal: now and then (2% a tick) looks at the nearest entity of
 * a class within range for 40 to 79 ticks.
 */
public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float lookDistance;
    private LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188501_() >= 0.02F) {
            return false;
        }
        // Unlike the game's goal, which first looks at the mob's current attack target when it has
        // one, this one only picks the nearest living entity of the type in the box.
        LivingEntity nearest = null;
        double best = lookDistance * lookDistance;
        List<? extends LivingEntity> found = mob.m_9236_().m_6443_(lookAtType,
                mob.m_20191_().m_82377_(lookDistance, 3.0D, lookDistance), e -> e != mob && e.m_6084_());
        for (LivingEntity candidate : found) {
            double distance = candidate.m_20280_(mob);
            if (distance <= best) {
                best = distance;
                nearest = candidate;
            }
        }
        this.lookAt = nearest;
        return nearest != null;
    }

    @Override
    public boolean m_8045_() {
        return lookAt != null && lookAt.m_6084_() && lookTime > 0
                && mob.m_20280_(lookAt) <= lookDistance * lookDistance;
    }

    @Override
    public void m_8056_() {
        lookTime = 40 + mob.m_217043_().m_188503_(40);
    }

    @Override
    public void stop() {
        lookAt = null;
    }

    @Override
    public void m_8037_() {
        if (lookAt != null && lookAt.m_6084_()) {
            mob.m_21563_().m_24960_(lookAt, 10.0F, 40.0F);
        }
        lookTime--;
    }
}
