package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/**
 * Stand-in for the game's LivingFallEvent: posted when a living entity lands; cancelling skips fall damage.
 */
public class LivingFallEvent extends LivingEvent {
    public LivingFallEvent(LivingEntity entity) {
        super(entity);
    }
}
