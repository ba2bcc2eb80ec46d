package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

/**
 * Stand-in for the game's EnchantmentCategory: which items an enchantment fits.
 */
public enum EnchantmentCategory {
    /**
     * The game defines more categories than these two.
     */
    WEAPON {
        @Override
        public boolean canEnchant(Item item) {
            return item instanceof SwordItem;
        }
    },
    BREAKABLE {
        @Override
        public boolean canEnchant(Item item) {
            return item.canBeDepleted();
        }
    };

    public abstract boolean canEnchant(Item item);
}
