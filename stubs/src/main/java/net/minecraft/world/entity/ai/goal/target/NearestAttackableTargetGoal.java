package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Stand-in for the game's NearestAttackableTargetGoal: about once in 10 ticks, targets the nearest
 * entity of the class within follow range that passes the predicate and can be attacked.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.selector = selector;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188503_(10) != 0) {
            return false;
        }
        double range = getFollowDistance();
        List<T> found = mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82377_(range, 4.0D, range),
                candidate -> (selector == null || selector.test(candidate)) && canAttack(candidate));
        T nearest = null;
        double best = range * range;
        for (T candidate : found) {
            double distance = mob.m_20280_(candidate);
            // With "<=", ties go to the candidate found later, whereas the game's nearest-entity
            // search keeps the first one found.
            if (distance <= best) {
                best = distance;
                nearest = candidate;
            }
        }
        targetMob = nearest;
        return nearest != null;
    }
}
