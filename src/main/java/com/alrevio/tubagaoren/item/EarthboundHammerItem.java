/*
 * Charge-and-release hammer weapon. m_7203_ starts a use unless the m_36335_ check blocks it or
 * HAMMER_TICKS in the player's persistent data is above zero. While the use is held, m_5929_ sends
 * ash particles and threshold sounds on the server. On release, m_5551_ passes the held tick count
 * to ForgeGameplayEvents.beginHammerHeavy. Melee hits also go to
 * ForgeGameplayEvents.onHammerLightHit. The awakened flag fixed at construction is passed to both
 * calls and picks the tooltip key prefix.
 */
package com.alrevio.tubagaoren.item;

import com.alrevio.tubagaoren.event.ForgeGameplayEvents;
import com.alrevio.tubagaoren.registry.ModItems;
import com.alrevio.tubagaoren.registry.ModParticles;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class EarthboundHammerItem extends SwordItem {
    /**
     * Charge thresholds in ticks held: a release below QUICK does nothing, and the three values
     * mark the particle-count bands and the sound cues in m_5929_.
     */
    public static final int QUICK_CHARGE_TICKS = 8;
    public static final int HEAVY_CHARGE_TICKS = 28;
    public static final int FULL_CHARGE_TICKS = 56;
    /**
     * Set once by the constructor; subclasses choose it through the protected constructor.
     */
    private final boolean awakened;

    public EarthboundHammerItem() {
        // Base hammer: iron tier, 8 damage, -3.45 speed, 2031 durability, not awakened.
        this(Tiers.IRON, 8, -3.45F, 2031, false);
    }

    protected EarthboundHammerItem(Tier tier, int attackDamage, float attackSpeed, int durability, boolean awakened) {
        super(tier, attackDamage, attackSpeed, new Item.Properties().m_41487_(1).m_41503_(durability).m_41497_(Rarity.EPIC));
        this.awakened = awakened;
    }

    public final boolean isAwakened() {
        return this.awakened;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.SPEAR;
    }

    public int m_8105_(ItemStack stack) {
        // Starting count that m_5929_ and m_5551_ subtract the remaining value from to get ticks
        // held; at 20 ticks per second it is an hour, so in practice only a release ends the
        // charge.
        return 72000;
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // No new charge begins while the persistent HAMMER_TICKS counter is still positive.
        if (player.m_36335_().m_41519_(this) || player.getPersistentData().m_128451_(ForgeGameplayEvents.HAMMER_TICKS) > 0)
            return InteractionResultHolder.m_19100_(stack);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseDuration) {
        int used = m_8105_(stack) - remainingUseDuration;
        // Effects fire only on the server, from 8 held ticks on, and only on every 4th tick; used
        // 8, 12, 16 pass, while used 10 returns early.
        if (level.f_46443_ || used < QUICK_CHARGE_TICKS || used % 4 != 0 || !(living instanceof ServerPlayer player) || !(level instanceof ServerLevel serverLevel))
            return;
        // Particle bands: used 12 gives 2, 28 up to 55 gives 4, and 56 or more gives 7.
        int count = used >= FULL_CHARGE_TICKS ? 7 : used >= HEAVY_CHARGE_TICKS ? 4 : 2;
        serverLevel.m_8767_(ModParticles.EARTH_ASH.get(), player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), count, 0.55D, 0.30D, 0.55D, 0.035D);
        // Sound plays only at the exact threshold ticks, with pitch 0.72, 0.88, then 1.05; all
        // three values are multiples of 4, so they survive the modulo check above.
        if (used == QUICK_CHARGE_TICKS || used == HEAVY_CHARGE_TICKS || used == FULL_CHARGE_TICKS) {
            float pitch = used == QUICK_CHARGE_TICKS ? 0.72F : used == HEAVY_CHARGE_TICKS ? 0.88F : 1.05F;
            serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.75F, pitch);
        }
    }

    public void m_5551_(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
        int used = m_8105_(stack) - timeLeft;
        // Releases under 8 ticks do nothing; longer ones pass the raw count, e.g. a 30-tick hold
        // passes 30, and beginHammerHeavy grades it.
        if (level.f_46443_ || used < QUICK_CHARGE_TICKS || !(living instanceof ServerPlayer player)) return;
        ForgeGameplayEvents.beginHammerHeavy(player, stack, used, this.awakened);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The parent result is returned unchanged; the light-hit hook runs only server-side and
        // only for player attackers.
        boolean result = super.m_7579_(stack, target, attacker);
        if (!attacker.m_9236_().f_46443_ && attacker instanceof ServerPlayer player) ForgeGameplayEvents.onHammerLightHit(player, target, this.awakened);
        return result;
    }

    @Override
    public boolean m_6832_(ItemStack toRepair, ItemStack repair) {
        // EARTHHEART_STONE repairs the hammer in addition to anything the parent accepts.
        return repair.m_150930_(ModItems.EARTHHEART_STONE.get()) || super.m_6832_(toRepair, repair);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // The prefix selects one of two key sets, each read as four lines, desc1 to desc4.
        String prefix = this.awakened ? "item.tubagaoren.awakened_earthbound_hammer" : "item.tubagaoren.earthbound_hammer";
        tooltip.add(Component.m_237115_(prefix + ".desc1").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_(prefix + ".desc2").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(prefix + ".desc3").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_(prefix + ".desc4").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
