package net.minecraft.world.effect;

/**
 * Stand-in for the game's MobEffects: the vanilla effects the mod applies or checks.
 */
public class MobEffects {
    /** Slowness: lowers movement speed by 15% per level. */
    public static final MobEffect f_19597_ = new MobEffect("slowness");
    /** Invisibility: the entity is invisible while it lasts. */
    public static final MobEffect f_19609_ = new MobEffect("invisibility");
    /** Poison: 1 damage every 25 ticks (halved per level), never below 1 health. */
    public static final MobEffect f_19614_ = new MobEffect("poison");
}
