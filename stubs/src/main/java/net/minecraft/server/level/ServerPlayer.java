package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/**
 * Stand-in for the game's ServerPlayer: the server's player, with its server, level,
 * advancements and the boss bars sent to it, and the plain right-click actions: useItem(hand) (with an
 * item), interactOn(entity, hand) (on an entity) and useItemOn(pos, hand) (on a block).
 */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    /** Boss bars sent to this player (ServerBossEvent.addPlayer); the client shows the visible ones. */
    public final List<ServerBossEvent> bossBars = new ArrayList<>();
    private final PlayerAdvancements advancements;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
        this.advancements = new PlayerAdvancements();
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) this.m_9236_();
    }

    public PlayerAdvancements m_8960_() {
        return this.advancements;
    }

    /**
     * Using the item in a hand: RightClickItem (cancel stops it), cooldown check, then the item's
     * use; the returned stack replaces the held one.
     */
    public InteractionResult useItem(InteractionHand hand) {
        if (this.m_5833_()) {
            return InteractionResult.PASS;
        }
        ItemStack stack = this.m_21120_(hand);
        if (stack.m_41619_() || this.m_36335_().m_41519_(stack.getItem())) {
            return InteractionResult.PASS;
        }
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(this, hand))) {
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> result = stack.getItem().m_7203_(this.m_9236_(), this, hand);
        ItemStack after = result.getObject();
        if (after != stack || after.m_41619_()) {
            this.m_21008_(hand, after.m_41619_() ? ItemStack.f_41583_ : after);
            if (!this.m_6117_() || after.m_41619_()) {
                this.m_5810_();
            }
        }
        return result.getResult();
    }

    /** Using a hand on an entity: EntityInteract (cancel stops it); no entity here has an interaction of its own. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (!this.m_5833_() && !target.m_213877_()) {
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand));
        }
        return InteractionResult.PASS;
    }

    /**
     * Using a hand on a block: RightClickBlock (cancel stops it); no block here has a use of its own,
     * so the item's use follows.
     */
    public InteractionResult useItemOn(BlockPos pos, InteractionHand hand) {
        if (this.m_5833_() || this.m_9236_().m_8055_(pos).m_60795_()) {
            return InteractionResult.PASS;
        }
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, hand))) {
            return InteractionResult.PASS;
        }
        return useItem(hand);
    }
}
