package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Stand-in for the game's AdvancementProgress: which criteria of one advancement a player has done. */
public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    /** Criteria not yet done (a copy, so awarding while iterating is safe). */
    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>();
        for (String criterion : this.advancement.getCriteria()) {
            if (!this.done.contains(criterion)) {
                remaining.add(criterion);
            }
        }
        return remaining;
    }

    /** Marks a criterion done; false if unknown or already done. */
    public boolean grant(String criterion) {
        return this.advancement.getCriteria().contains(criterion) && this.done.add(criterion);
    }

    /** Done when every requirement group has a done criterion. */
    public boolean isDone() {
        if (this.advancement.getRequirements().isEmpty()) {
            return false;
        }
        for (List<String> group : this.advancement.getRequirements()) {
            if (group.stream().noneMatch(this.done::contains)) {
                return false;
            }
        }
        return true;
    }
}
