package net.minecraft.network.protocol;

/** Stand-in for the game's Packet: a marker for packets handled by a listener type T (loopback only). */
public interface Packet<T> {
}
