package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/**
 * Stand-in for the game's Goal: one behaviour a GoalSelector starts, ticks and stops; its flags
 * say which controls (move, look, jump, target) it holds while running.
 */
public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_();

    public boolean m_8045_() {
        return this.m_8036_();
    }

    public boolean isInterruptable() {
        return true;
    }

    public void m_8056_() {
    }

    public void stop() {
    }

    public void m_8037_() {
    }

    public void m_7021_(EnumSet<Flag> flagSet) {
        this.flags.clear();
        this.flags.addAll(flagSet);
    }

    public EnumSet<Flag> getFlags() {
        return this.flags;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public enum Flag { MOVE, LOOK, JUMP, TARGET }
}
