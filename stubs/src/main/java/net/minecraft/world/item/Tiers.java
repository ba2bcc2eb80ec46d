package net.minecraft.world.item;

/**
 * Stand-in for the game's Tiers: the vanilla tool materials the mod uses.
 */
public enum Tiers implements Tier {
    /**
     * Mining level, speed and repair item of the game's tiers are left out.
     */
    IRON(250, 2.0F, 14),
    DIAMOND(1561, 3.0F, 10);

    private final int uses;
    private final float damage;
    private final int enchantmentValue;

    Tiers(int uses, float damage, int enchantmentValue) {
        this.uses = uses;
        this.damage = damage;
        this.enchantmentValue = enchantmentValue;
    }

    @Override
    public int getUses() {
        return uses;
    }

    @Override
    public float getAttackDamageBonus() {
        return damage;
    }

    @Override
    public int getEnchantmentValue() {
        return enchantmentValue;
    }
}
