/*
 * A plain item with default properties and no overrides.
 */
package com.alrevio.tubagaoren.item;

import net.minecraft.world.item.Item;

public final class EarthheartStoneItem extends Item {
    public EarthheartStoneItem() {
        super(new Item.Properties());
    }
}
