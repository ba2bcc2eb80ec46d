/*
 * Defines one Forge SimpleChannel and four messages for gauntlet combat: two empty requests sent
 * from client to server, and two records that the server broadcasts back. register gives each
 * message type a discriminator from nextId and must run before any send. The sendX helpers build
 * the packets, and each handler defers its work to the main thread with enqueueWork. The server
 * handlers act for the sending player through GauntletAttackTracker.beginLight and
 * ForgeGameplayEvents.performChaseStep. The two record packets are passed to ClientPacketHandlers
 * only on the client side.
 */
package com.alrevio.tubagaoren.network;

import com.alrevio.tubagaoren.TubaGaorenMod;
import com.alrevio.tubagaoren.client.ClientPacketHandlers;
import com.alrevio.tubagaoren.combat.GauntletAttackTracker;
import com.alrevio.tubagaoren.combat.MirrorGauntletManager;
import com.alrevio.tubagaoren.event.ForgeGameplayEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork
{
    /**
     * Both sides must report this same string, because the channel accepts a peer only when its
     * version matches through PROTOCOL::equals; changing it locks out peers that still report the
     * old value.
     */
    private static final String PROTOCOL = "3";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            TubaGaorenMod.id("main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);
    /**
     * Counter for message discriminators; it starts at 0, so the four messages get 0 to 3 in the
     * order register calls them.
     */
    private static int nextId;

    private ModNetwork()
    {
    }

    /**
     * The ids depend only on the order of these calls, so client and server must run the same
     * sequence; a second call would register the messages again as 4 to 7.
     */
    public static void register()
    {
        CHANNEL.registerMessage(nextId++, BeginGauntletPunchPacket.class,
                BeginGauntletPunchPacket::encode, BeginGauntletPunchPacket::decode,
                BeginGauntletPunchPacket::handle);
        CHANNEL.registerMessage(nextId++, ChaseStepPacket.class,
                ChaseStepPacket::encode, ChaseStepPacket::decode, ChaseStepPacket::handle);
        CHANNEL.registerMessage(nextId++, GauntletAttackPacket.class,
                GauntletAttackPacket::encode, GauntletAttackPacket::decode,
                GauntletAttackPacket::handle);
        CHANNEL.registerMessage(nextId++, GauntletHitPacket.class,
                GauntletHitPacket::encode, GauntletHitPacket::decode, GauntletHitPacket::handle);
    }

    public static void sendBeginGauntletPunch()
    {
        CHANNEL.sendToServer(new BeginGauntletPunchPacket());
    }

    public static void sendChaseStep()
    {
        CHANNEL.sendToServer(new ChaseStepPacket());
    }

    /**
     * Reaches every client tracking the player plus the player itself; the record's sequence,
     * right flag, kind and combo are copied field by field, and duration is sent as one byte.
     */
    public static void sendGauntletAttack(ServerPlayer player,
                                          GauntletAttackTracker.AttackRecord record,
                                          int duration)
    {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new GauntletAttackPacket(player.m_19879_(), record.sequence(), record.right(),
                        record.kind(), record.combo(), duration));
    }

    /**
     * Routed by the attacker rather than the target, so a client that tracks only the target does
     * not receive it; the contact vector is split into its three components.
     */
    public static void sendGauntletHit(ServerPlayer attacker, LivingEntity target,
                                       GauntletAttackTracker.AttackRecord record,
                                       float strength, Vec3 contact)
    {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> attacker),
                new GauntletHitPacket(attacker.m_19879_(), target.m_19879_(), record.sequence(),
                        record.right(), record.kind(), record.combo(), strength,
                        contact.f_82479_, contact.f_82480_, contact.f_82481_));
    }

    /**
     * Carries no data: encode writes nothing and decode returns a fresh instance, so the packet's
     * arrival alone triggers the step.
     */
    public static final class ChaseStepPacket
    {
        private static void encode(ChaseStepPacket packet, FriendlyByteBuf buffer)
        {
        }

        private static ChaseStepPacket decode(FriendlyByteBuf buffer)
        {
            return new ChaseStepPacket();
        }

        private static void handle(ChaseStepPacket packet, Supplier<NetworkEvent.Context> supplier)
        {
            NetworkEvent.Context context = supplier.get();
            // The lambda runs later on the main thread, while setPacketHandled below runs at once,
            // before it.
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                // getSender is null when no server player sent the packet, and then the step is
                // skipped; null is the only check made here.
                if (player != null)
                    ForgeGameplayEvents
                            .performChaseStep(player);
            });
            context.setPacketHandled(true);
        }
    }

    public static final class BeginGauntletPunchPacket
    {
        private static void encode(BeginGauntletPunchPacket packet, FriendlyByteBuf buffer)
        {
        }

        private static BeginGauntletPunchPacket decode(FriendlyByteBuf buffer)
        {
            return new BeginGauntletPunchPacket();
        }

        private static void handle(BeginGauntletPunchPacket packet,
                                   Supplier<NetworkEvent.Context> supplier)
        {
            NetworkEvent.Context context = supplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                // The punch begins only if a sender exists, passes the three state checks from
                // m_6084_, m_5833_ and m_6117_, and isRealGauntlet accepts the value from
                // m_21205_; otherwise the request is dropped without a reply.
                if (player != null && player.m_6084_() && !player.m_5833_()
                        && !player.m_6117_() && MirrorGauntletManager
                        .isRealGauntlet(player.m_21205_()))
                    GauntletAttackTracker.beginLight(player);
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Notice of an attack start, sent from server to client; kind, combo and duration travel as
     * single bytes and are read back unsigned, so each must stay within 0 to 255, e.g. a duration
     * of 300 arrives as 44.
     */
    public record GauntletAttackPacket(int entityId, int sequence, boolean right,
                                       int kind, int combo, int duration)
    {
        private static void encode(GauntletAttackPacket packet, FriendlyByteBuf buffer)
        {
            buffer.m_130130_(packet.entityId);
            buffer.m_130130_(packet.sequence);
            buffer.writeBoolean(packet.right);
            buffer.writeByte(packet.kind);
            buffer.writeByte(packet.combo);
            buffer.writeByte(packet.duration);
        }

        /**
         * Must read in exactly the order encode writes: two values through m_130242_ to match the
         * two m_130130_ writes, then the boolean, then the three bytes.
         */
        private static GauntletAttackPacket decode(FriendlyByteBuf buffer)
        {
            return new GauntletAttackPacket(buffer.m_130242_(), buffer.m_130242_(),
                    buffer.readBoolean(), buffer.readUnsignedByte(), buffer.readUnsignedByte(),
                    buffer.readUnsignedByte());
        }

        private static void handle(GauntletAttackPacket packet,
                                   Supplier<NetworkEvent.Context> supplier)
        {
            NetworkEvent.Context context = supplier.get();
            // The inner supplier is invoked only on the client, so a dedicated server never
            // touches ClientPacketHandlers.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    () -> ClientPacketHandlers.handleAttack(packet)));
            context.setPacketHandled(true);
        }
    }

    /**
     * Same layout as GauntletAttackPacket with a target id in second place, plus strength as a
     * float and the contact point as three doubles; kind and combo have the same 0 to 255 limit.
     */
    public record GauntletHitPacket(int attackerId, int targetId, int sequence, boolean right,
                                    int kind, int combo, float strength,
                                    double x, double y, double z)
    {
        private static void encode(GauntletHitPacket packet, FriendlyByteBuf buffer)
        {
            buffer.m_130130_(packet.attackerId);
            buffer.m_130130_(packet.targetId);
            buffer.m_130130_(packet.sequence);
            buffer.writeBoolean(packet.right);
            buffer.writeByte(packet.kind);
            buffer.writeByte(packet.combo);
            buffer.writeFloat(packet.strength);
            buffer.writeDouble(packet.x);
            buffer.writeDouble(packet.y);
            buffer.writeDouble(packet.z);
        }

        /**
         * Order must mirror encode: three m_130242_ values, the boolean, two unsigned bytes, the
         * float, then x, y and z.
         */
        private static GauntletHitPacket decode(FriendlyByteBuf buffer)
        {
            return new GauntletHitPacket(buffer.m_130242_(), buffer.m_130242_(),
                    buffer.m_130242_(), buffer.readBoolean(), buffer.readUnsignedByte(),
                    buffer.readUnsignedByte(), buffer.readFloat(),
                    buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        }

        private static void handle(GauntletHitPacket packet,
                                   Supplier<NetworkEvent.Context> supplier)
        {
            NetworkEvent.Context context = supplier.get();
            // Passed to ClientPacketHandlers.handleHit on the main thread, and only on the client.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    () -> ClientPacketHandlers.handleHit(packet)));
            context.setPacketHandled(true);
        }
    }
}
