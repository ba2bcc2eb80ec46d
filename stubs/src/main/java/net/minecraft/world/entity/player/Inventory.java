package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for the game's Inventory: 36 main slots (0-8 the hotbar, one selected), 4 armor slots and
 * the off hand, addressed as one container of 41 slots; each tick every stack gets inventoryTick.
 */
public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = filled(36);
    public final List<ItemStack> f_35975_ = filled(4);
    public final List<ItemStack> offhand = filled(1);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    /**
     * Unlike the game's NonNullList, these fixed-size lists accept null in set.
     */
    private static List<ItemStack> filled(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? f_35974_.get(selected) : ItemStack.f_41583_;
    }

    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + offhand.size();
    }

    public ItemStack m_8020_(int slot) {
        List<ItemStack> list = listFor(slot);
        return list == null ? ItemStack.f_41583_ : list.get(indexIn(slot));
    }

    public void m_6836_(int slot, ItemStack stack) {
        List<ItemStack> list = listFor(slot);
        if (list != null) {
            list.set(indexIn(slot), stack);
        }
    }

    /** Calls each stack's inventoryTick, the selected hotbar slot flagged as selected. */
    public void tick() {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (!stack.m_41619_()) {
                // The game flags a stack in any compartment whose own index equals selected, so
                // armor or off hand at that index too; here only the hotbar slot is flagged.
                stack.getItem().m_6883_(stack, player.m_9236_(), player, indexIn(i), i == selected);
            }
        }
    }

    /** Empties every slot, returning what was held (the death drops). */
    public List<ItemStack> removeAll() {
        List<ItemStack> removed = new ArrayList<>();
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (!stack.m_41619_()) {
                removed.add(stack);
                m_6836_(i, ItemStack.f_41583_);
            }
        }
        return removed;
    }

    private List<ItemStack> listFor(int slot) {
        if (slot < 0) {
            return null;
        }
        if (slot < f_35974_.size()) {
            return f_35974_;
        }
        if (slot < f_35974_.size() + f_35975_.size()) {
            return f_35975_;
        }
        return slot < m_6643_() ? offhand : null;
    }

    private int indexIn(int slot) {
        if (slot < f_35974_.size()) {
            return slot;
        }
        if (slot < f_35974_.size() + f_35975_.size()) {
            return slot - f_35974_.size();
        }
        return slot - f_35974_.size() - f_35975_.size();
    }
}
