package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for the game's ClientLevel: the client's copy of the overworld. It sees the server level's blocks, holds
 * the client twins of the server entities, ticks them, and turns addParticle calls into particles.
 */
public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final ServerLevel source;

    public ClientLevel(Minecraft minecraft, ServerLevel source) {
        super(true);
        this.minecraft = minecraft;
        this.source = source;
        setSurfaceY(source.getSurfaceY());
    }

    /** Blocks come from the integrated server's level (the game syncs chunks). */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        return source.m_8055_(pos);
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
        minecraft.particleEngine.createParticle(particle, x, y, z, xd, yd, zd);
    }
}
