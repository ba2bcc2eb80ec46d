package net.minecraft.advancements;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the game's Advancement: its id, criterion names and requirements (each requirement is a
 * group of criteria, one of which must be done), as read from its json.
 */
public class Advancement {
    private final ResourceLocation id;
    private final List<String> criteria;
    private final List<List<String>> requirements;

    public Advancement(ResourceLocation id, List<String> criteria, List<List<String>> requirements) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
        this.requirements = requirements.stream().map(List::copyOf).toList();
    }

    public ResourceLocation getId() {
        return this.id;
    }

    public List<String> getCriteria() {
        return this.criteria;
    }

    public List<List<String>> getRequirements() {
        return this.requirements;
    }

    @Override
    public String toString() {
        return "Advancement{" + this.id + "}";
    }
}
