package net.minecraft.nbt;

/** Stand-in for the game's numeric tags (byte, short, int, long, float, double) in one class. */
public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    public NumericTag(byte id, Number value) {
        this.id = id;
        // Nothing checks the Number's boxed type against id; each of the game's numeric tag
        // classes holds one fixed primitive type.
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    public Number getValue() {
        return value;
    }

    @Override
    public NumericTag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag && ((NumericTag) o).id == id && ((NumericTag) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return id * 31 + value.hashCode();
    }

    @Override
    public String toString() {
        switch (id) {
            case TAG_BYTE:
                return value + "b";
            case TAG_SHORT:
                return value + "s";
            case TAG_LONG:
                return value + "L";
            case TAG_FLOAT:
                return value + "f";
            case TAG_DOUBLE:
                return value + "d";
            default:
                return String.valueOf(value);
        }
    }
}
