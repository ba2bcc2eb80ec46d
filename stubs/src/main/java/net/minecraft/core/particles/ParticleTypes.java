package net.minecraft.core.particles;

/** Stand-in for the game's ParticleTypes: the vanilla particle types the mod sends. */
public final class ParticleTypes {
    /** block (carries a block state). */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<BlockParticleOption>(false) {
    };
    public static final SimpleParticleType f_123766_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123789_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123798_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123810_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_276452_ = new SimpleParticleType(false);

    private ParticleTypes() {
    }
}
