package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Stand-in for the game's TargetGoal: keeps the mob's target while it stays alive, attackable and
 * within follow range; clears it when the goal stops.
 */
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) {
            target = targetMob;
        }
        // Unlike the game's goal, this one checks no teams and never drops a target the mob has
        // lost sight of, even when mustSee is set.
        if (target == null || !target.m_6084_() || !mob.m_6779_(target)) {
            return false;
        }
        double range = getFollowDistance();
        if (mob.m_20280_(target) > range * range) {
            return false;
        }
        mob.m_6710_(target);
        return true;
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(targetMob);
    }

    @Override
    public void stop() {
        mob.m_6710_(null);
        targetMob = null;
    }

    protected double getFollowDistance() {
        return mob.getAttributeValue(Attributes.f_22277_);
    }

    protected boolean canAttack(LivingEntity target) {
        if (target == null || target == mob || !target.m_6084_() || !mob.m_6779_(target)) {
            return false;
        }
        return !mustSee || mob.m_142582_(target);
    }
}
