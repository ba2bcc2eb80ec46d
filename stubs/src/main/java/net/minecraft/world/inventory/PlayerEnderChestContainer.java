package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for the game's PlayerEnderChestContainer: a player's 27 ender chest slots.
 */
public class PlayerEnderChestContainer implements Container {
    private final List<ItemStack> items = new ArrayList<>();

    public PlayerEnderChestContainer() {
        for (int i = 0; i < 27; i++) {
            items.add(ItemStack.f_41583_);
        }
    }

    public int m_6643_() {
        return items.size();
    }

    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    /**
     * Stores the stack as given; the game also caps its count.
     */
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }
}
