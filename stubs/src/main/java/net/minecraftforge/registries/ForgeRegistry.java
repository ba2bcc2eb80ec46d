/*
 * Keeps id-to-value and value-to-id maps and refuses nulls, taken ids and repeated values; unlike
 * Forge's registry, it assigns no numeric ids and never locks.
 */
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the game's ForgeRegistry: an insertion-ordered id -> value map with the reverse lookup;
 * a taken id or an already registered value is refused.
 */
public final class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("Registry " + name + ": null key or value (" + key + ")");
        }
        if (byKey.containsKey(key)) {
            throw new IllegalArgumentException("Registry " + name + ": duplicate id " + key);
        }
        if (keys.containsKey(value)) {
            throw new IllegalArgumentException("Registry " + name + ": " + value + " already registered as "
                    + keys.get(value) + ", not again as " + key);
        }
        byKey.put(key, value);
        keys.put(value, key);
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        return byKey.get(key);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    @Override
    public synchronized Collection<V> getValues() {
        return Collections.unmodifiableCollection(new java.util.ArrayList<>(byKey.values()));
    }

    @Override
    public String toString() {
        return "Registry[" + name + ", " + byKey.size() + " entries]";
    }
}
