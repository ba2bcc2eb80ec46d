package net.minecraft.core.particles;

/** Stand-in for the game's ParticleType: a registrable kind of particle (the particle limiter is not modelled). */
public abstract class ParticleType<T extends ParticleOptions> {
    protected ParticleType(boolean overrideLimiter) {
    }
}
