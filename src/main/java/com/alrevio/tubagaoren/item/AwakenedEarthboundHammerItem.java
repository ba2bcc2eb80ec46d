/*
 * Awakened hammer variant: it builds the base hammer with diamond tier, higher stats and the
 * awakened flag set, and m_5812_ returns true for every stack.
 */
package com.alrevio.tubagaoren.item;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tiers;

public final class AwakenedEarthboundHammerItem extends EarthboundHammerItem {
    public AwakenedEarthboundHammerItem() {
        super(Tiers.DIAMOND, 10, -2.85F, 3072, true);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
