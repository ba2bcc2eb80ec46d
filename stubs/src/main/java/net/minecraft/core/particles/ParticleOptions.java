package net.minecraft.core.particles;

/** Stand-in for the game's ParticleOptions: what a particle is (its type plus any data). */
public interface ParticleOptions {
    /** Plain: the particle type, used to find the client provider. */
    ParticleType<?> getType();
}
