package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Stand-in for the game's DamageSources: makes the damage sources of a level. */
public class DamageSources {
    private final DamageSource fall = new DamageSource(DamageTypes.FALL);
    private final DamageSource magic = new DamageSource(DamageTypes.MAGIC);

    /** mobAttack(mob). */
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob);
    }

    /** playerAttack(player). */
    public DamageSource m_269075_(Player player) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, player);
    }

    /** thrown(projectile, thrower). */
    public DamageSource m_269390_(Entity projectile, Entity thrower) {
        return new DamageSource(DamageTypes.THROWN, projectile, thrower);
    }

    /** Plain: fall damage (landing). */
    public DamageSource fall() {
        return fall;
    }

    /** Plain: magic damage (poison and the like). */
    public DamageSource magic() {
        return magic;
    }
}
