package net.minecraft.world.item;

/**
 * Stand-in for the game's Tier: material values of a tiered tool.
 */
public interface Tier {
    int getUses();

    float getAttackDamageBonus();

    int getEnchantmentValue();
}
