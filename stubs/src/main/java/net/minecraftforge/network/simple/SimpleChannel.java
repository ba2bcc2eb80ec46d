/*
 * Unlike Forge's channel, this stub sends nothing over a connection. Each message is encoded, then
 * decoded and handled at once on the sender's thread, and it reaches only the one local client or
 * the integrated server.
 */
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Stand-in for the game's SimpleChannel: a loopback between the integrated server and the one client. Each
 * message is written (discriminator + encoder) into a FriendlyByteBuf, read back by id on the other side and
 * handed to its handler with a NetworkEvent.Context, whose queued work runs on the receiving side's next tick.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> protocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, MessageType<?>> byId = new HashMap<>();
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> protocolVersion,
                         Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public synchronized <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                                 Function<FriendlyByteBuf, M> decoder,
                                                 BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Channel " + name + ": discriminator " + index + " out of 0..255");
        }
        if (byId.containsKey(index)) {
            throw new IllegalArgumentException("Channel " + name + ": discriminator " + index + " already used");
        }
        if (byClass.containsKey(type)) {
            throw new IllegalArgumentException("Channel " + name + ": " + type.getName() + " already registered");
        }
        MessageType<M> message = new MessageType<>(index, encoder, decoder, handler);
        byId.put(index, message);
        byClass.put(type, message);
    }

    /** Client to server: handled on the integrated server with the client's player as sender. */
    public <M> void sendToServer(M message) {
        FriendlyByteBuf buffer = encode(message);
        Minecraft client = Minecraft.m_91087_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (client == null || client.f_91074_ == null || server == null) {
            throw new IllegalStateException("Channel " + name + ": no connection to a server");
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.m_20148_().equals(client.f_91074_.m_20148_())) {
                deliver(buffer, player, server);
                return;
            }
        }
        throw new IllegalStateException("Channel " + name + ": the client's player is not on the server");
    }

    /** Server to client: reaches the client when its player is among the target's players. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf buffer = encode(message);
        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91074_ == null) {
            return;
        }
        Player local = client.f_91074_;
        // Target players other than the local client's are skipped, so they never get the message.
        for (ServerPlayer player : target.players()) {
            if (player.m_20148_().equals(local.m_20148_())) {
                deliver(buffer, null, client);
                return;
            }
        }
    }

    private void deliver(FriendlyByteBuf buffer, ServerPlayer sender, Executor receiver) {
        // The protocol version is checked on every delivery and a refusal throws, whereas Forge
        // checks versions once, when the connection is made.
        checkVersions();
        int index = buffer.m_130242_();
        MessageType<?> type = byId.get(index);
        if (type == null) {
            throw new IllegalStateException("Channel " + name + ": unknown discriminator " + index);
        }
        type.receive(buffer, new NetworkEvent.Context(sender, receiver));
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        MessageType<M> type = (MessageType<M>) byClass.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Channel " + name + ": message class " + message.getClass().getName()
                    + " is not registered");
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(type.index);
        type.encoder.accept(message, buffer);
        return buffer;
    }

    private void checkVersions() {
        String version = protocolVersion.get();
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Channel " + name + ": protocol version " + version + " refused");
        }
    }

    private static final class MessageType<M> {
        final int index;
        final BiConsumer<M, FriendlyByteBuf> encoder;
        final Function<FriendlyByteBuf, M> decoder;
        final BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        MessageType(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.index = index;
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
        }

        void receive(FriendlyByteBuf buffer, NetworkEvent.Context context) {
            M message = decoder.apply(buffer);
            handler.accept(message, () -> context);
        }
    }
}
