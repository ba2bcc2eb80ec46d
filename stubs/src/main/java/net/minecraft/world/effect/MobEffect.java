package net.minecraft.world.effect;

/**
 * Stand-in for the game's MobEffect: a named status effect kind (its work is done in LivingEntity).
 */
public class MobEffect {
    private final String name;

    public MobEffect(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
