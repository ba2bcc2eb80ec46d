package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the game's InventoryMenu: the player's own menu; only its block atlas location is used.
 */
public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
}
