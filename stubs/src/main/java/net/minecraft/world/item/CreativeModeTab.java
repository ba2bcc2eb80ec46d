package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's CreativeModeTab: a tab holding the stacks it displays.
 */
public class CreativeModeTab {
    private final List<ItemStack> displayItems = new ArrayList<>();

    /** The stacks shown in the tab, filled by BuildCreativeModeTabContentsEvent. */
    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }
}
