/*
 * A textured camera-facing particle whose behaviour is fixed by its `Kind`. The constructor sets
 * per kind the lifetime limit `f_107225_`, size, the vertical constant `f_107226_`, the velocity
 * multiplier `f_172258_`, starting alpha, colour and the `f_107219_` flag. Each `m_5989_` tick
 * ages the particle, removes it at the limit, moves it and damps its velocity. The same tick
 * recomputes alpha from a fade-in and fade-out envelope, grows SMOKE and WISP, and turns the
 * angle.
 */
package com.alrevio.tubagaoren.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

/**
 * A camera-facing smoke, wisp, ash flake, or debris chunk with per-kind tint,
 * fade, gravity, drag and spin.
 */
public final class AtomBillboardParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final Kind kind;
    private final float baseSize;

    public AtomBillboardParticle(
        final ClientLevel level,
        final double x,
        final double y,
        final double z,
        final double vx,
        final double vy,
        final double vz,
        final SpriteSet sprites,
        final Kind kind
    ) {
        super(level, x, y, z, vx, vy, vz);
        this.sprites = sprites;
        this.kind = kind;
        // Sprite chosen from `sprites` here and again each tick with `m_108339_`, so the set is
        // kept in a field.
        m_108335_(sprites);
        f_107215_ = vx;
        f_107216_ = vy;
        f_107217_ = vz;
        // Random angle in 0..2π, copied to `f_107204_` so the previous and current angle match at
        // spawn.
        f_107231_ = f_107223_.m_188501_() * (float) Math.PI * 2f;
        f_107204_ = f_107231_;
        // Lifetime is a base plus a random extra, e.g. SMOKE 34 plus `m_188503_(25)`. SMOKE and
        // WISP have a negative `f_107226_` so subtracting it each tick pushes them up, ASH and
        // DEBRIS fall, and only those two set `f_107219_` true.
        switch (kind) {
            case SMOKE -> {
                f_107225_ = 34 + f_107223_.m_188503_(25);
                baseSize = 1.45f + f_107223_.m_188501_() * 1.75f;
                f_107226_ = -0.012f;
                f_172258_ = 0.93f;
                f_107230_ = 0.72f;
                m_107253_(0.34f, 0.28f, 0.20f);
                f_107219_ = false;
            }
            case WISP -> {
                f_107225_ = 24 + f_107223_.m_188503_(22);
                baseSize = 0.95f + f_107223_.m_188501_() * 1.10f;
                f_107226_ = -0.018f;
                f_172258_ = 0.90f;
                f_107230_ = 0.58f;
                m_107253_(0.42f, 0.34f, 0.24f);
                f_107219_ = false;
            }
            case ASH -> {
                f_107225_ = 26 + f_107223_.m_188503_(32);
                baseSize = 0.12f + f_107223_.m_188501_() * 0.24f;
                f_107226_ = 0.014f;
                f_172258_ = 0.96f;
                f_107230_ = 0.92f;
                m_107253_(0.32f, 0.29f, 0.25f);
                f_107219_ = true;
            }
            case DEBRIS -> {
                f_107225_ = 18 + f_107223_.m_188503_(20);
                baseSize = 0.18f + f_107223_.m_188501_() * 0.38f;
                f_107226_ = 0.075f;
                f_172258_ = 0.91f;
                f_107230_ = 1.0f;
                m_107253_(0.58f, 0.48f, 0.34f);
                f_107219_ = true;
            }
            // Throws for any `Kind` constant without a case here.
            default -> throw new IllegalStateException("Unhandled particle kind " + kind);
        }
        // `baseSize` is kept apart from `f_107663_` because the tick rescales the size from it.
        f_107663_ = baseSize;
    }

    @Override
    public void m_5989_() {
        // Position and angle are saved before moving so rendering can interpolate from the
        // previous tick.
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        f_107204_ = f_107231_;
        // Post-increment compares the old count, so with a limit of 34 the particle is removed on
        // the tick that starts with the counter at 34.
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
        // DEBRIS with `f_107218_` set loses a further 38% of horizontal speed each tick.
        if (f_107218_ && kind == Kind.DEBRIS) {
            f_107215_ *= 0.62;
            f_107217_ *= 0.62;
        }
        // Alpha envelope: `in` reaches 1 at 1/7 of the lifetime and `out` starts falling in the
        // last quarter; at age 0.9 `out` is 0.4, so SMOKE alpha is 0.4*0.72 = 0.288. ASH and
        // DEBRIS use 0.95 here, not their constructor alpha.
        final float age = f_107224_ / (float) f_107225_;
        final float in = Mth.m_14036_(age * 7.0f, 0.0f, 1.0f);
        final float out = Mth.m_14036_((1.0f - age) * 4.0f, 0.0f, 1.0f);
        f_107230_ = Math.min(in, out) * (kind == Kind.SMOKE ? 0.72f : kind == Kind.WISP ? 0.58f : 0.95f);
        if (kind == Kind.SMOKE || kind == Kind.WISP) {
            // SMOKE and WISP grow from 0.65x toward 1.83x `baseSize` over their life.
            f_107663_ = baseSize * (0.65f + age * 1.18f);
            // Spin direction is re-rolled every tick, so SMOKE and WISP jitter around their angle
            // while ASH and DEBRIS turn steadily by 0.12 per tick.
            f_107231_ += (kind == Kind.WISP ? 0.028f : 0.012f) * (f_107223_.m_188499_() ? 1.0f : -1.0f);
        } else {
            f_107231_ += 0.12f;
        }
        m_108339_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public enum Kind {
        SMOKE,
        WISP,
        ASH,
        DEBRIS
    }
}
