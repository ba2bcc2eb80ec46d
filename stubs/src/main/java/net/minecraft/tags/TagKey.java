package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for the game's TagKey: names a tag of a registry; equal by registry and id. */
public final class TagKey<T> {
    private final ResourceKey<?> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<?> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** create(registry, location). */
    public static <T> TagKey<T> m_203882_(ResourceKey<?> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Plain: the registry key. */
    public ResourceKey<?> registry() {
        return registry;
    }

    /** Plain: the tag id. */
    public ResourceLocation location() {
        return location;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TagKey)) {
            return false;
        }
        TagKey<?> t = (TagKey<?>) o;
        return registry.equals(t.registry) && location.equals(t.location);
    }

    @Override
    public int hashCode() {
        return 31 * registry.hashCode() + location.hashCode();
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.m_135782_() + " / " + location + "]";
    }
}
