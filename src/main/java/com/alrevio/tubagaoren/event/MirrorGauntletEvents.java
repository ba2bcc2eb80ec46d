/*
 * Forge-bus handlers that keep any stack for which MirrorGauntletManager.isBoundMirror is true
 * from leaving the player. Tosses are cancelled and the entity discarded. Item entities with such
 * a stack are cancelled when they join a level, unless the level's f_46443_ flag is set. Such
 * stacks are stripped from death drops. On container open and close they are wiped from the slots
 * and from m_142621_, except for the owner's current offhand stack. Offhand interactions with them
 * are cancelled. After a toss and after each container sanitize the manager's serverTick runs for
 * the player, and player cloning clears the manager's record.
 */
package com.alrevio.tubagaoren.event;

import com.alrevio.tubagaoren.combat.MirrorGauntletManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tubagaoren", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MirrorGauntletEvents {
    private MirrorGauntletEvents() {
    }

    @SubscribeEvent
    public static void itemToss(ItemTossEvent event) {
        // The stack is read from the tossed entity, so the check applies to what was actually
        // thrown.
        if (!MirrorGauntletManager.isBoundMirror(event.getEntity().m_32055_())) return;
        event.setCanceled(true);
        event.getEntity().m_146870_();
        if (event.getPlayer() instanceof ServerPlayer player) MirrorGauntletManager.serverTick(player);
    }

    @SubscribeEvent
    public static void itemEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof ItemEntity entity)) return;
        if (!MirrorGauntletManager.isBoundMirror(entity.m_32055_())) return;
        event.setCanceled(true);
        entity.m_146870_();
    }

    @SubscribeEvent
    public static void livingDrops(LivingDropsEvent event) {
        event.getDrops().removeIf(drop -> MirrorGauntletManager.isBoundMirror(drop.m_32055_()));
    }

    @SubscribeEvent
    public static void openContainer(PlayerContainerEvent.Open event) {
        sanitizeContainer(event);
    }

    @SubscribeEvent
    public static void closeContainer(PlayerContainerEvent.Close event) {
        sanitizeContainer(event);
    }

    private static void sanitizeContainer(PlayerContainerEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Read once before the loop. The check below uses identity (==), so only that exact stack
        // object survives, and only if it belongs to this player. An equal copy in another slot is
        // still cleared.
        ItemStack legalOffhand = player.m_21206_();
        // The stack from m_142621_ is replaced with an empty stack whenever it is a bound mirror,
        // whoever owns it.
        if (MirrorGauntletManager.isBoundMirror(event.getContainer().m_142621_())) {
            event.getContainer().m_142503_(ItemStack.f_41583_);
        }
        for (Slot slot : event.getContainer().f_38839_) {
            ItemStack stack = slot.m_7993_();
            if (!MirrorGauntletManager.isBoundMirror(stack)) continue;
            if (stack == legalOffhand && MirrorGauntletManager.belongsTo(stack, player)) continue;
            slot.m_5852_(ItemStack.f_41583_);
        }
        // Runs after the slots have been cleared, so the manager sees the container as already
        // stripped.
        MirrorGauntletManager.serverTick(player);
    }

    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        // Only a ServerPlayer clone is cleared. A clone that is not a ServerPlayer leaves the
        // manager untouched.
        if (event.getEntity() instanceof ServerPlayer player) MirrorGauntletManager.clear(player);
    }

    @SubscribeEvent
    public static void interactEntity(PlayerInteractEvent.EntityInteract event) {
        cancelMirrorOffhandUse(event.getHand(), event.getItemStack(), event);
    }

    @SubscribeEvent
    public static void interactBlock(PlayerInteractEvent.RightClickBlock event) {
        cancelMirrorOffhandUse(event.getHand(), event.getItemStack(), event);
    }

    @SubscribeEvent
    public static void interactItem(PlayerInteractEvent.RightClickItem event) {
        cancelMirrorOffhandUse(event.getHand(), event.getItemStack(), event);
    }

    private static void cancelMirrorOffhandUse(
            InteractionHand hand,
            ItemStack stack,
            Event event
    ) {
        // Only the off hand is blocked, and main-hand use of a bound mirror passes through.
        if (hand == InteractionHand.OFF_HAND && MirrorGauntletManager.isBoundMirror(stack)) {
            event.setCanceled(true);
        }
    }
}
