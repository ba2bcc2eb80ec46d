package net.minecraft.client.particle;

/** Stand-in for the game's ParticleRenderType: the sheet a particle is batched into (only a name here). */
public interface ParticleRenderType {
    ParticleRenderType f_107431_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "PARTICLE_SHEET_TRANSLUCENT";
        }
    };
}
