package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's ItemCooldowns: per-item cooldowns counted in the owner's ticks.
 */
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) {
        return getRemaining(item) > 0;
    }

    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new int[] {tickCount, tickCount + ticks});
    }

    /** Ticks left on the item's cooldown, 0 when there is none. */
    public int getRemaining(Item item) {
        int[] span = cooldowns.get(item);
        return span == null ? 0 : Math.max(0, span[1] - tickCount);
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(span -> span[1] <= tickCount);
    }
}
