package net.minecraft.network.protocol.game;

/** Stand-in for the game's ClientGamePacketListener: the client side of play packets (marker only). */
public interface ClientGamePacketListener {
}
