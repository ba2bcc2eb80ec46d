/*
 * Gauntlet weapon whose right-click action depends on the player's state. It also has a bound
 * "mirror" form that MirrorGauntletManager tracks. m_7203_ maps the player to FALLING_BLOSSOM,
 * BURROW or HEAVY. The first two run at once through ForgeGameplayEvents on the server. HEAVY
 * starts a use, and m_5551_ turns that use into performGauntletHeavy after at least four ticks. A
 * stack flagged as a bound mirror is kept out of hits, use, enchanting and the normal tooltip.
 * m_6883_ also empties such a stack once it leaves its holder's m_21206_ stack or belongs to
 * someone else.
 */
package com.alrevio.tubagaoren.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.mojang.blaze3d.vertex.PoseStack;
import com.alrevio.tubagaoren.client.LoamroseFirstPersonAnimator;
import com.alrevio.tubagaoren.combat.MirrorGauntletManager;
import com.alrevio.tubagaoren.event.ForgeGameplayEvents;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class LoamroseGauntletItem extends Item {
    /**
     * Immutable and built once, so every stack shares the same two modifiers.
     */
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public LoamroseGauntletItem() {
        super(new Properties().m_41503_(250));
        // Two additive modifiers, +6.0 and -0.25, reusing the parent's f_41374_ and f_41375_
        // identifiers.
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Loamrose damage", 6.0D, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Loamrose speed", -0.25D, AttributeModifier.Operation.ADDITION));
        this.modifiers = builder.build();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only MAINHAND gets the modifiers; every other slot falls back to the parent.
        return slot == EquipmentSlot.MAINHAND ? modifiers : super.m_7167_(slot);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // A mirror stack does nothing on hit and returns false. Otherwise each hit costs 1
        // durability through m_41622_, with a callback that calls m_21166_(MAINHAND) on the
        // entity.
        if (MirrorGauntletManager.isBoundMirror(stack)) return false;
        stack.m_41622_(1, attacker, living -> living.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Offhand use and mirror stacks fail immediately, so only an unbound main-hand gauntlet
        // reaches intent selection.
        if (hand != InteractionHand.MAIN_HAND || MirrorGauntletManager.isBoundMirror(stack))
            return InteractionResultHolder.m_19100_(stack);
        // The intent is computed on both sides from the same player state, so client and server
        // normally agree on whether a use starts.
        UseIntent intent = determineUseIntent(player);
        if (player instanceof ServerPlayer serverPlayer) {
            // For the specials, the server result follows the boolean that the begin call returns;
            // only HEAVY starts a use.
            return switch (intent) {
                case FALLING_BLOSSOM ->
                        ForgeGameplayEvents.beginFallingBlossom(serverPlayer, stack)
                                ? InteractionResultHolder.m_19090_(stack)
                                : InteractionResultHolder.m_19100_(stack);
                case BURROW ->
                        ForgeGameplayEvents.beginBurrow(serverPlayer, stack)
                                ? InteractionResultHolder.m_19090_(stack)
                                : InteractionResultHolder.m_19100_(stack);
                case HEAVY -> {
                    player.m_6672_(hand);
                    yield InteractionResultHolder.m_19096_(stack);
                }
            };
        }

        // Client side: start using for a heavy charge, pass for the specials.
        if (intent == UseIntent.HEAVY) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        // Specials always answer m_19090_ on the client, whatever the server's begin call decides.
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Precedence among the values comes from the check order in determineUseIntent, not from the
     * enum order.
     */
    private enum UseIntent { FALLING_BLOSSOM, BURROW, HEAVY }

    private static UseIntent determineUseIntent(Player player) {
        // Checks run in order: a false m_20096_ yields FALLING_BLOSSOM even if m_6144_ is also
        // true; HEAVY results only when neither earlier test fires.
        if (!player.m_20096_()) return UseIntent.FALLING_BLOSSOM;
        if (player.m_6144_()) return UseIntent.BURROW;
        return UseIntent.HEAVY;
    }

    /**
     * Called when the player stops using the item; a hold of at least
     * four ticks performs the heavy strike on the server.
     */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remainingUseTicks) {
        if (MirrorGauntletManager.isBoundMirror(stack)) return;
        if (!(entity instanceof ServerPlayer player) || level.f_46443_) return;
        // used is 72000 minus the remaining ticks, e.g. remaining 71990 gives 10, which passes the
        // four-tick minimum.
        int used = m_8105_(stack) - remainingUseTicks;
        if (used < 4) return;
        ForgeGameplayEvents.performGauntletHeavy(player, stack);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean selected) {
        // The parent runs first; the rest is server-only and touches bound mirrors alone.
        super.m_6883_(stack, level, entity, slotId, selected);
        if (level.f_46443_ || !(entity instanceof ServerPlayer player)) return;
        if (!MirrorGauntletManager.isBoundMirror(stack)) return;
        // The comparison is by object identity with player.m_21206_(), so a mirror in any other
        // slot is emptied. A mirror that belongsTo rejects for this player is emptied too, by
        // setting its count to 0.
        if (stack != player.m_21206_() || !MirrorGauntletManager.belongsTo(stack, player)) {
            stack.m_41764_(0);
        }
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public int m_6473_() {
        return 14;
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        // Only a single, unbound stack qualifies.
        return stack.m_41613_() == 1 && !MirrorGauntletManager.isBoundMirror(stack);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        // Mirrors are never eligible; otherwise WEAPON and BREAKABLE enchantments are allowed on
        // top of what the parent permits.
        return !MirrorGauntletManager.isBoundMirror(stack) && (enchantment.f_44672_ == EnchantmentCategory.WEAPON || enchantment.f_44672_ == EnchantmentCategory.BREAKABLE || super.canApplyAtEnchantingTable(stack, enchantment));
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // A mirror shows a single italic line and returns before the five-line description is
        // added.
        if (MirrorGauntletManager.isBoundMirror(stack)) {
            tooltip.add(Component.m_237115_("tooltip.tubagaoren.loamrose_gauntlet.mirror").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            return;
        }
        tooltip.add(Component.m_237115_("tooltip.tubagaoren.loamrose_gauntlet.1").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip.tubagaoren.loamrose_gauntlet.2").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.tubagaoren.loamrose_gauntlet.3").m_130940_(ChatFormatting.DARK_GREEN));
        tooltip.add(Component.m_237115_("tooltip.tubagaoren.loamrose_gauntlet.4").m_130940_(ChatFormatting.DARK_RED));
        tooltip.add(Component.m_237115_("tooltip.tubagaoren.loamrose_gauntlet.5").m_130940_(ChatFormatting.DARK_AQUA));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player,
                                                   HumanoidArm arm, ItemStack itemInHand,
                                                   float partialTick, float equipProgress,
                                                   float swingProgress) {
                // The animator's boolean is returned unchanged, so it alone decides whether this
                // hand transform counts as applied.
                return LoamroseFirstPersonAnimator.apply(poseStack, player, arm, itemInHand,
                        partialTick, equipProgress, swingProgress);
            }
        });
    }
}
