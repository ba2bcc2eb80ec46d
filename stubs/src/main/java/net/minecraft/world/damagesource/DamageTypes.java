package net.minecraft.world.damagesource;

/** Stand-in for the game's DamageTypes: the damage kinds the stand-in game deals. */
public final class DamageTypes {
    public static final DamageType FALL = new DamageType("fall");
    public static final DamageType MOB_ATTACK = new DamageType("mob");
    public static final DamageType PLAYER_ATTACK = new DamageType("player");
    public static final DamageType THROWN = new DamageType("thrown");
    public static final DamageType MAGIC = new DamageType("magic");

    private DamageTypes() {
    }
}
