package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Stand-in for the game's HurtByTargetGoal: targets whoever last hurt the mob, once per new hit.
 */
public class HurtByTargetGoal extends TargetGoal {
    private int timestamp;

    /**
     * ignoreDamageFrom is ignored here, while the game's goal does not target attackers of those
     * classes.
     */
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignoreDamageFrom) {
        super(mob, true);
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = mob.getLastHurtByMob();
        return attacker != null && mob.getLastHurtByMobTimestamp() != timestamp && canAttack(attacker);
    }

    @Override
    public void m_8056_() {
        targetMob = mob.getLastHurtByMob();
        timestamp = mob.getLastHurtByMobTimestamp();
        super.m_8056_();
    }
}
