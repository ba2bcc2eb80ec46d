package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's CreativeModeTab: a titled tab holding the stacks it displays.
 */
public class CreativeModeTab {
    private final Component displayName;
    private final List<ItemStack> displayItems = new ArrayList<>();

    public CreativeModeTab(Component displayName) {
        this.displayName = displayName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    /** The stacks shown in the tab, filled by BuildCreativeModeTabContentsEvent. */
    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }
}
