package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for the game's CompoundTag: named tags; missing keys read as 0 / false / "" / empty. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    /** put(key, tag). */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) {
            // A null tag throws NullPointerException here, while the game's put throws
            // IllegalArgumentException with the same message.
            throw new NullPointerException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, tag);
    }

    /** putInt. */
    public void m_128405_(String key, int value) {
        tags.put(key, new NumericTag(TAG_INT, value));
    }

    /** putBoolean (kept as a byte). */
    public void m_128379_(String key, boolean value) {
        tags.put(key, new NumericTag(TAG_BYTE, (byte) (value ? 1 : 0)));
    }

    /** putFloat. */
    public void m_128350_(String key, float value) {
        tags.put(key, new NumericTag(TAG_FLOAT, value));
    }

    /** putLong. */
    public void m_128356_(String key, long value) {
        tags.put(key, new NumericTag(TAG_LONG, value));
    }

    /** putDouble. */
    public void m_128347_(String key, double value) {
        tags.put(key, new NumericTag(TAG_DOUBLE, value));
    }

    /** putString. */
    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putUUID (kept as four ints). */
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** hasUUID. */
    public boolean m_128403_(String key) {
        Tag tag = tags.get(key);
        return tag instanceof IntArrayTag && ((IntArrayTag) tag).getAsIntArray().length == 4;
    }

    /** getUUID: throws if the key holds no UUID, as the game does. */
    public UUID m_128342_(String key) {
        Tag tag = tags.get(key);
        if (!(tag instanceof IntArrayTag) || ((IntArrayTag) tag).getAsIntArray().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of length 4");
        }
        int[] a = ((IntArrayTag) tag).getAsIntArray();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    /** contains(key). */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type): type 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        byte id = tag.getId();
        if (id == type) {
            return true;
        }
        return type == TAG_ANY_NUMERIC && tag instanceof NumericTag;
    }

    private Number number(String key) {
        Tag tag = tags.get(key);
        return tag instanceof NumericTag ? ((NumericTag) tag).getValue() : null;
    }

    /** getInt. */
    public int m_128451_(String key) {
        Number n = number(key);
        return n == null ? 0 : n.intValue();
    }

    /** getLong. */
    public long m_128454_(String key) {
        Number n = number(key);
        return n == null ? 0L : n.longValue();
    }

    /** getFloat. */
    public float m_128457_(String key) {
        Number n = number(key);
        return n == null ? 0.0F : n.floatValue();
    }

    /** getDouble. */
    public double m_128459_(String key) {
        Number n = number(key);
        return n == null ? 0.0D : n.doubleValue();
    }

    /** getBoolean: any non-zero number is true. */
    public boolean m_128471_(String key) {
        Number n = number(key);
        return n != null && n.byteValue() != 0;
    }

    /** getString. */
    public String m_128461_(String key) {
        Tag tag = tags.get(key);
        return tag instanceof StringTag ? ((StringTag) tag).getAsString() : "";
    }

    /** getCompound: the held compound, or a new empty one (not stored) when missing. */
    public CompoundTag m_128469_(String key) {
        Tag tag = tags.get(key);
        return tag instanceof CompoundTag ? (CompoundTag) tag : new CompoundTag();
    }

    /** getList(key, elementType): the held list if its elements have that type, else a new empty one. */
    public ListTag m_128437_(String key, int elementType) {
        Tag tag = tags.get(key);
        if (tag instanceof ListTag) {
            ListTag list = (ListTag) tag;
            if (list.isEmpty() || list.getElementType() == elementType) {
                return list;
            }
        }
        return new ListTag();
    }

    /** remove(key). */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** copy(): a deep copy. */
    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            copy.tags.put(e.getKey(), e.getValue().m_6426_());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof CompoundTag && tags.equals(((CompoundTag) o).tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Entries come out in insertion order with keys never quoted, whereas the game's text form
        // sorts the keys and quotes any that need it.
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            sb.append(first ? "" : ",").append(e.getKey()).append(':').append(e.getValue());
            first = false;
        }
        return sb.append('}').toString();
    }
}
