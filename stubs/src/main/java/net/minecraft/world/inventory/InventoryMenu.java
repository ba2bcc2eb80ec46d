package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Stand-in for the game's InventoryMenu: the player's own menu, one slot per inventory index.
 */
public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png");

    public InventoryMenu(Inventory inventory) {
        for (int i = 0; i < inventory.m_6643_(); i++) {
            addSlot(new Slot(inventory, i));
        }
    }
}
