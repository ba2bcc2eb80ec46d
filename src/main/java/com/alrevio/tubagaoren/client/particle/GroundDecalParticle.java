/*
 * A flat textured ring drawn on the horizontal plane that widens and fades over 18 ticks. The
 * constructor turns the radius and opacity hints into bounded targets, and the third hint is
 * unused. Each `m_5989_` tick sets the size and alpha from the fraction of life spent. `m_5744_`
 * builds its own four-vertex quad in the x-z plane, offset from the camera and turned by a random
 * angle.
 */
package com.alrevio.tubagaoren.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Flat ground ring that expands and fades over its lifetime. */
public final class GroundDecalParticle extends TextureSheetParticle {
    private final float targetRadius;
    private final float opacity;

    public GroundDecalParticle(
        final ClientLevel level,
        final double x,
        final double y,
        final double z,
        final double radiusHint,
        final double opacityHint,
        final double ignored,
        final SpriteSet sprites
    ) {
        // Placed 0.025 above the given y with zero velocity; the decal never moves.
        super(level, x, y + 0.025, z, 0.0, 0.0, 0.0);
        m_108335_(sprites);
        // `Math.abs` lets negative hints act like positive ones, and the radius is held to 1..18
        // and the opacity to 0.20..1.0.
        this.targetRadius = (float) Mth.m_14008_(Math.abs(radiusHint), 1.0, 18.0);
        this.opacity = (float) Mth.m_14008_(Math.abs(opacityHint), 0.20, 1.0);
        f_107225_ = 18;
        f_107663_ = 0.05f;
        // Starts invisible and tiny, so nothing shows before the first tick sets a real size and
        // alpha.
        f_107230_ = 0.0f;
        f_107231_ = f_107223_.m_188501_() * (float) Math.PI * 2.0f;
        f_107219_ = false;
        m_107253_(0.50f, 0.40f, 0.27f);
    }

    @Override
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        // `t` runs from 1/18 to 1; `grow` reaches 1 at t = 0.8 and stays there, e.g. t = 0.4 gives
        // grow 0.5 and an argument of π/4. The alpha argument `(1-t)π` makes opacity bell-shaped
        // and brings it back to zero as t reaches 1.
        final float t = f_107224_ / (float) f_107225_;
        final float grow = Mth.m_14036_(t * 1.25f, 0.0f, 1.0f);
        f_107663_ = targetRadius * Mth.m_14031_(grow * (float) Math.PI / 2.0f);
        f_107230_ = opacity * Mth.m_14031_((1.0f - t) * (float) Math.PI) * 0.92f;
    }

    @Override
    public void m_5744_(
        final VertexConsumer buffer,
        final Camera camera,
        final float partialTick
    ) {
        // Previous and current positions are interpolated by `partialTick`, then taken relative to
        // the camera position, since the vertices are written in camera-relative space.
        final Vec3 p = camera.m_90583_();
        final float x = (float) (Mth.m_14139_(partialTick, f_107209_, f_107212_) - p.m_7096_());
        final float y = (float) (Mth.m_14139_(partialTick, f_107210_, f_107213_) - p.m_7098_());
        final float z = (float) (Mth.m_14139_(partialTick, f_107211_, f_107214_) - p.m_7094_());
        final float size = m_5902_(partialTick);
        final float cos = Mth.m_14089_(f_107231_);
        final float sin = Mth.m_14031_(f_107231_);
        final int light = m_6355_(partialTick);
        final float u0 = m_5970_();
        final float u1 = m_5952_();
        final float v0 = m_5951_();
        final float v1 = m_5950_();

        // All four corners share one y and sit at ±size in x and z, turned by the decal's angle,
        // so `size` acts as the half-width of a horizontal square.
        vertex(buffer, x + rotateX(-size, -size, cos, sin), y, z + rotateZ(-size, -size, cos, sin), u1, v1, light);
        vertex(buffer, x + rotateX(-size,  size, cos, sin), y, z + rotateZ(-size,  size, cos, sin), u1, v0, light);
        vertex(buffer, x + rotateX( size,  size, cos, sin), y, z + rotateZ( size,  size, cos, sin), u0, v0, light);
        vertex(buffer, x + rotateX( size, -size, cos, sin), y, z + rotateZ( size, -size, cos, sin), u0, v1, light);
    }

    private void vertex(
        final VertexConsumer buffer,
        final float x,
        final float y,
        final float z,
        final float u,
        final float v,
        final int light
    ) {
        // Each vertex carries the colour set by `m_107253_` and the current alpha `f_107230_`.
        buffer.m_5483_(x, y, z).m_7421_(u, v)
            .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_)
            .m_85969_(light).m_5752_();
    }

    /**
     * Together with `rotateZ`, turns the point (x, z) by the angle whose cos and sin are computed
     * once per render call.
     */
    private static float rotateX(
        final float x,
        final float z,
        final float cos,
        final float sin
    ) {
        return x * cos - z * sin;
    }

    private static float rotateZ(
        final float x,
        final float z,
        final float cos,
        final float sin
    ) {
        return x * sin + z * cos;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }
}
