package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

/**
 * Stand-in for the game's NetworkHooks: the spawn packet of a modded entity (the client twin sync makes twins
 * itself, so the packet just names the entity).
 */
public final class NetworkHooks {
    private NetworkHooks() {
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity(entity);
    }

    /** The spawn packet: which entity the client should create. */
    public static final class SpawnEntity implements Packet<ClientGamePacketListener> {
        private final Entity entity;

        SpawnEntity(Entity entity) {
            this.entity = entity;
        }

        public Entity getEntity() {
            return entity;
        }
    }
}
