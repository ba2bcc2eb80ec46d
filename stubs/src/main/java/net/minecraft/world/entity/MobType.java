package net.minecraft.world.entity;

/**
 * Stand-in for the game's MobType: the creature kind a living entity reports (only the default here).
 */
public class MobType {
    public static final MobType f_21640_ = new MobType();
}
