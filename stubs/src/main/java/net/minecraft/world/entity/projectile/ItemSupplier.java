package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

/** Stand-in for the game's ItemSupplier: an entity drawn as an item (thrown item renderer). */
public interface ItemSupplier {
    /** getItem: the stack to draw. */
    ItemStack m_7846_();
}
