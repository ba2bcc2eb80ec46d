/*
 * Keeps an off-hand copy, a mirror, of the real gauntlet held in the main hand, marked by
 * BOUND_MIRROR in its tag and stamped with its owner's UUID. serverTick first purges mirrors that
 * have ended up anywhere other than an owned off-hand, then, while a living player holds a real
 * gauntlet, fills an empty off-hand with a new mirror or resyncs an existing one; otherwise it
 * empties any mirror left in the off-hand. Mirrors are destroyed by setting their count to 0, not
 * by replacing the slot.
 */
package com.alrevio.tubagaoren.combat;

import com.alrevio.tubagaoren.registry.ModItems;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class MirrorGauntletManager {

    public static final String BOUND_MIRROR = "tubagaoren:bound_mirror";
    public static final String MIRROR_OWNER = "tubagaoren:mirror_owner";
    public static final String MIRROR_SOURCE_SLOT = "tubagaoren:mirror_source_slot";

    public static boolean isGauntlet(ItemStack stack) {
        return stack.m_150930_(ModItems.LOAMROSE_GAUNTLET.get());
    }

    /**
     * A gauntlet with no tag, or with BOUND_MIRROR absent or false, counts as real.
     */
    public static boolean isBoundMirror(ItemStack stack) {
        return isGauntlet(stack)
                && stack.m_41782_()
                && stack.m_41783_().m_128471_(BOUND_MIRROR);
    }

    public static boolean isRealGauntlet(ItemStack stack) {
        return isGauntlet(stack) && !isBoundMirror(stack);
    }

    /**
     * The main hand must hold a real gauntlet; the off-hand may hold either a real one or a
     * mirror.
     */
    public static boolean hasCombatPair(LivingEntity entity) {
        return isRealGauntlet(entity.m_21205_())
                && isGauntlet(entity.m_21206_());
    }

    public static void serverTick(ServerPlayer player) {
        purgeEscapedMirrors(player);

        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();

        if (isRealGauntlet(main) && player.m_6084_()) {
            // A real gauntlet or other item in the off-hand is left as it is; only an empty slot
            // gets a mirror.
            if (off.m_41619_()) {
                player.m_21008_(
                        InteractionHand.OFF_HAND,
                        createMirror(main, player.m_20148_())
                );
            } else if (isBoundMirror(off)) {
                synchronizeMirror(main, off, player.m_20148_());
            }
            return;
        }

        // The main hand holds no real gauntlet or the player is not alive, so a leftover mirror is
        // emptied.
        if (isBoundMirror(off)) {
            off.m_41764_(0);
        }
    }

    public static ItemStack createMirror(ItemStack source, UUID owner) {
        ItemStack mirror = source.m_41777_();
        mirror.m_41764_(1);
        synchronizeMirror(source, mirror, owner);
        return mirror;
    }

    public static void synchronizeMirror(ItemStack source, ItemStack mirror, UUID owner) {
        // The source tag is copied, so the mirror carries the source's tag data plus the mirror
        // keys without changing the source; damage and a count of 1 are matched on every sync.
        CompoundTag tag = source.m_41782_()
                ? source.m_41783_().m_6426_()
                : new CompoundTag();
        tag.m_128379_(BOUND_MIRROR, true);
        tag.m_128362_(MIRROR_OWNER, owner);
        tag.m_128405_(MIRROR_SOURCE_SLOT, 40);
        mirror.m_41751_(tag);
        mirror.m_41721_(source.m_41773_());
        mirror.m_41764_(1);
    }

    /**
     * Needs the owner key to be present and equal to this player's UUID.
     */
    public static boolean belongsTo(ItemStack mirror, ServerPlayer player) {
        return isBoundMirror(mirror)
                && mirror.m_41783_().m_128403_(MIRROR_OWNER)
                && player.m_20148_().equals(
                mirror.m_41783_().m_128342_(MIRROR_OWNER)
        );
    }

    public static void purgeEscapedMirrors(ServerPlayer player) {
        Inventory inv = player.m_150109_();

        // Any mirror in these inventory lists has left the off-hand and is emptied, whoever owns
        // it.
        for (ItemStack stack : inv.f_35974_) {
            if (isBoundMirror(stack)) {
                stack.m_41764_(0);
            }
        }

        for (ItemStack stack : inv.f_35975_) {
            if (isBoundMirror(stack)) {
                stack.m_41764_(0);
            }
        }

        ItemStack off = player.m_21206_();
        // An off-hand mirror stamped for another player is removed even while this player holds a
        // real gauntlet.
        if (isBoundMirror(off) && !belongsTo(off, player)) {
            off.m_41764_(0);
        }
    }

    public static void clear(ServerPlayer player) {
        purgeEscapedMirrors(player);

        // Unlike serverTick, this also empties the player's own off-hand mirror.
        if (isBoundMirror(player.m_21206_())) {
            player.m_21206_().m_41764_(0);
        }
    }

    private MirrorGauntletManager() {
    }
}
