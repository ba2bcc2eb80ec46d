package net.minecraft.world.item;

import net.minecraft.ChatFormatting;

/**
 * Stand-in for the game's Rarity: the name colour of an item.
 */
public enum Rarity {
    COMMON(ChatFormatting.WHITE),
    RARE(ChatFormatting.AQUA),
    EPIC(ChatFormatting.LIGHT_PURPLE);

    public final ChatFormatting color;

    Rarity(ChatFormatting color) {
        this.color = color;
    }
}
