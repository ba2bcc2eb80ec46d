package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Stand-in for the game's NetworkEvent; its Context is what a message handler gets (sender, queued work;
 * marking a packet handled is accepted and not kept).
 */
public class NetworkEvent extends Event {
    public static class Context {
        private final ServerPlayer sender;

        /** sender: the sending player for client-to-server messages, null on the client. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Work runs at once: the loopback delivers on the game thread already. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
