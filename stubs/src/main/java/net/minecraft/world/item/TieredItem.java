package net.minecraft.world.item;

/**
 * Stand-in for the game's TieredItem: an item made of a Tier (durability default, enchantability).
 */
public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(properties.defaultDurability(tier.getUses()));
        this.tier = tier;
    }

    @Override
    public int m_6473_() {
        return tier.getEnchantmentValue();
    }
}
