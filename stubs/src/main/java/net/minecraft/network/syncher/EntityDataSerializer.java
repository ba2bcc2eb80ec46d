package net.minecraft.network.syncher;

/** Stand-in for the game's EntityDataSerializer: how a synched value is copied to the other side. */
public interface EntityDataSerializer<T> {
    /** Plain: a copy of the value as the other side receives it (immutable values are shared). */
    default T copy(T value) {
        return value;
    }
}
