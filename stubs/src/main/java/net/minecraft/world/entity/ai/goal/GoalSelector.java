package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's GoalSelector: goals by priority (lower first). Each tick it stops running
 * goals that can no longer continue, starts goals that can be used when their flags are free or
 * held by a lower-priority interruptable goal, then ticks the running goals.
 */
public class GoalSelector {
    private final List<Entry> entries = new ArrayList<>();
    private final Map<Goal.Flag, Entry> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    /**
     * Unlike the game's selector, which also stops a running goal and keeps an idle one from
     * starting when any of its flags is disabled on the selector, this one has no disabled flags.
     */
    public void tick() {
        for (Entry entry : entries) {
            if (entry.running && !entry.goal.m_8045_()) {
                stop(entry);
            }
        }
        for (Entry entry : List.copyOf(entries)) {
            if (entry.running || !canTakeFlags(entry) || !entry.goal.m_8036_()) {
                continue;
            }
            for (Goal.Flag flag : entry.goal.getFlags()) {
                Entry holder = lockedFlags.get(flag);
                if (holder != null && holder != entry) {
                    stop(holder);
                }
                lockedFlags.put(flag, entry);
            }
            entry.running = true;
            entry.goal.m_8056_();
        }
        for (Entry entry : List.copyOf(entries)) {
            if (entry.running) {
                entry.goal.m_8037_();
            }
        }
    }

    private boolean canTakeFlags(Entry entry) {
        for (Goal.Flag flag : entry.goal.getFlags()) {
            Entry holder = lockedFlags.get(flag);
            if (holder != null && holder != entry
                    && (holder.priority <= entry.priority || !holder.goal.isInterruptable())) {
                return false;
            }
        }
        return true;
    }

    private void stop(Entry entry) {
        if (!entry.running) {
            return;
        }
        entry.running = false;
        entry.goal.stop();
        lockedFlags.values().removeIf(holder -> holder == entry);
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
