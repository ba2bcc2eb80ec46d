/*
 * Moves, ages and colours a particle; unlike the game's Particle, collision only tests whether the
 * block cell ahead on each axis is air, not the particle's box against block collision shapes, so
 * any non-air block stops it.
 */
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/** Stand-in for the game's Particle: position, motion with gravity and friction, simple block collision, age and colour. */
public abstract class Particle {
    private static final double SIZE = 0.2;

    protected final ClientLevel level;
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected boolean f_107218_;
    protected boolean f_107219_ = true;
    protected boolean removed;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    protected float f_107230_ = 1.0F;
    protected float f_107231_;
    protected float f_107204_;
    protected float f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
        this.f_107209_ = x;
        this.f_107210_ = y;
        this.f_107211_ = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    /**
     * The game's constructor adds random jitter to the given motion and rescales it; this stub
     * keeps xd, yd and zd as passed.
     */
    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
    }

    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
        if (f_107218_) {
            f_107215_ *= 0.7;
            f_107217_ *= 0.7;
        }
    }

    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTick);

    public abstract ParticleRenderType m_7556_();

    public void m_107274_() {
        removed = true;
    }

    public void m_107253_(float r, float g, float b) {
        f_107227_ = r;
        f_107228_ = g;
        f_107229_ = b;
    }

    /** Moves by the motion; with physics, a non-air block stops the particle on that axis (landing sets onGround). */
    public void m_6257_(double dx, double dy, double dz) {
        if (!f_107219_) {
            f_107212_ += dx;
            f_107213_ += dy;
            f_107214_ += dz;
            return;
        }
        double ny = f_107213_ + dy;
        if (solid(f_107212_, ny, f_107214_)) {
            ny = dy < 0.0 ? Math.floor(ny) + 1.0 : f_107213_;
            f_107218_ = dy < 0.0;
            f_107216_ = 0.0;
        } else {
            f_107218_ = false;
        }
        f_107213_ = ny;
        double nx = f_107212_ + dx;
        if (solid(nx + Math.signum(dx) * SIZE / 2, f_107213_, f_107214_)) {
            nx = f_107212_;
            f_107215_ = 0.0;
        }
        f_107212_ = nx;
        double nz = f_107214_ + dz;
        if (solid(f_107212_, f_107213_, nz + Math.signum(dz) * SIZE / 2)) {
            nz = f_107214_;
            f_107217_ = 0.0;
        }
        f_107214_ = nz;
    }

    private boolean solid(double x, double y, double z) {
        return !level.m_8055_(new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z))).m_60795_();
    }

    /** Packed light; the stand-in has no lighting, so particles are full bright. */
    protected int m_6355_(float partialTick) {
        return 15728880;
    }

    /** Current position (for drivers and tests). */
    public net.minecraft.world.phys.Vec3 position() {
        return new net.minecraft.world.phys.Vec3(f_107212_, f_107213_, f_107214_);
    }
}
