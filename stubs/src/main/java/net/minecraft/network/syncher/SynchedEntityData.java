package net.minecraft.network.syncher;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

/**
 * Stand-in for the game's SynchedEntityData: the entity's synched values; a change of value calls the
 * entity's onSyncedDataUpdated (m_7350_). Client twins are kept in step with copyFrom.
 */
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Entity entity;
    private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: a new key for the given entity class (ids are unique across all classes here). */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    /** define: the key's initial value. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key)) {
            throw new IllegalArgumentException("Duplicate id value for " + key);
        }
        values.put(key, value);
    }

    /** get. */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) {
            throw new IllegalArgumentException("Unknown data key " + key + " for " + entity);
        }
        return (T) values.get(key);
    }

    /** set: stores a changed value and tells the entity. */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key)) {
            throw new IllegalArgumentException("Unknown data key " + key + " for " + entity);
        }
        if (!Objects.equals(values.get(key), value)) {
            values.put(key, value);
            entity.m_7350_(key);
        }
    }

    /** Plain: copies every value of another entity's data (the server twin) into this one, as the client does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyFrom(SynchedEntityData other) {
        for (Map.Entry<EntityDataAccessor<?>, Object> e : other.values.entrySet()) {
            EntityDataAccessor key = e.getKey();
            Object value = e.getValue() == null ? null : key.getSerializer().copy(e.getValue());
            if (!values.containsKey(key)) {
                values.put(key, value);
                entity.m_7350_(key);
            } else if (value instanceof net.minecraft.world.item.ItemStack) {
                values.put(key, value);
            } else {
                m_135381_(key, value);
            }
        }
    }
}
