package net.minecraft.world.item.enchantment;

/**
 * Stand-in for the game's Enchantment: an enchantment with the category of items it fits.
 */
public abstract class Enchantment {
    public final EnchantmentCategory f_44672_;

    protected Enchantment(EnchantmentCategory category) {
        this.f_44672_ = category;
    }
}
