package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Stand-in for the game's DimensionDataStorage: world data kept per name. saveAll() writes every entry to a
 * CompoundTag held here (the "disk"); reload() forgets the live objects so the next lookup loads from it.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData existing = this.cache.get(name);
        if (existing != null) {
            return (T) existing;
        }
        CompoundTag tag = this.saved.get(name);
        T data = tag != null ? loader.apply(tag.m_6426_()) : factory.get();
        this.cache.put(name, data);
        return data;
    }

    /** Writes every loaded entry (the game writes the dirty ones; here all). */
    public void saveAll() {
        for (Map.Entry<String, SavedData> entry : this.cache.entrySet()) {
            this.saved.put(entry.getKey(), entry.getValue().m_7176_(new CompoundTag()));
        }
    }

    /** Drops the live objects; the next m_164861_ loads each from its saved tag. */
    public void reload() {
        this.cache.clear();
    }
}
