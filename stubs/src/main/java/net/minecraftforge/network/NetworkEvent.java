package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Stand-in for the game's NetworkEvent; its Context is what a message handler gets (sender, work queued on the
 * receiving side; marking a packet handled is accepted and not kept).
 */
public class NetworkEvent extends Event {
    public static class Context {
        private final ServerPlayer sender;
        private final Executor receiver;

        /** sender: the sending player for client-to-server messages, null on the client; receiver: that side's main thread. */
        public Context(ServerPlayer sender, Executor receiver) {
            this.sender = sender;
            this.receiver = receiver;
        }

        /** Work is queued on the receiving side's main thread; it runs at the start of that side's next tick. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            return CompletableFuture.runAsync(work, receiver);
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
