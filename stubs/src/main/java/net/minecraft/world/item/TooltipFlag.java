package net.minecraft.world.item;

/**
 * Stand-in for the game's TooltipFlag: whether advanced tooltips are shown.
 */
public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
