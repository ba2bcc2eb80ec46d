package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

/**
 * Stand-in for the game's NetworkHooks: the spawn packet of a modded entity (the client twin sync makes twins
 * itself, so the packet carries nothing).
 */
public final class NetworkHooks {
    private NetworkHooks() {
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity();
    }

    /** The spawn packet. */
    public static final class SpawnEntity implements Packet<ClientGamePacketListener> {
    }
}
