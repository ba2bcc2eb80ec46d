package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for the game's PlayerAdvancements: one player's progress per advancement and what got completed. */
public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();
    private final List<ResourceLocation> completed = new ArrayList<>();

    public AdvancementProgress m_135996_(Advancement advancement) {
        return this.progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    /** Grants one criterion; returns true if it changed the progress. Completion is recorded once. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress entry = m_135996_(advancement);
        boolean wasDone = entry.isDone();
        if (!entry.grant(criterion)) {
            return false;
        }
        if (!wasDone && entry.isDone()) {
            this.completed.add(advancement.getId());
        }
        return true;
    }

    public boolean isDone(ResourceLocation id) {
        return this.completed.contains(id);
    }

    /** Ids of the completed advancements, in completion order. */
    public List<ResourceLocation> getCompleted() {
        return List.copyOf(this.completed);
    }
}
