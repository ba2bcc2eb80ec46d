package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ItemStack;

/** Stand-in for the game's EnchantmentHelper: which enchantments the enchanting table may offer for a stack. */
public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** The table offers an enchantment only for an enchantable stack of an item with an enchantment value that accepts it. */
    public static boolean canEnchantAtTable(ItemStack stack, Enchantment enchantment) {
        return stack.isEnchantable() && stack.getItem().m_6473_() > 0
                && stack.getItem().canApplyAtEnchantingTable(stack, enchantment);
    }
}
