package net.minecraft.client.particle;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Stand-in for the game's SingleQuadParticle: draws one quad facing the camera, turned by the particle's roll. */
public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.m_90583_();
        float x = (float) (Mth.m_14139_(partialTick, f_107209_, f_107212_) - cam.m_7096_());
        float y = (float) (Mth.m_14139_(partialTick, f_107210_, f_107213_) - cam.m_7098_());
        float z = (float) (Mth.m_14139_(partialTick, f_107211_, f_107214_) - cam.m_7094_());
        // Corners in the quad's own plane, turned by the roll, then by the camera so the quad faces the viewer.
        Quaternionf facing = new Quaternionf(camera.rotation());
        if (f_107231_ != 0.0F) {
            facing.rotateZ(Mth.m_14179_(partialTick, f_107204_, f_107231_));
        }
        float size = m_5902_(partialTick);
        Vector3f[] corners = {
            new Vector3f(-1.0F, -1.0F, 0.0F),
            new Vector3f(-1.0F, 1.0F, 0.0F),
            new Vector3f(1.0F, 1.0F, 0.0F),
            new Vector3f(1.0F, -1.0F, 0.0F)
        };
        float u0 = m_5970_();
        float u1 = m_5952_();
        float v0 = m_5951_();
        float v1 = m_5950_();
        float[][] uv = {{u1, v1}, {u1, v0}, {u0, v0}, {u0, v1}};
        int light = m_6355_(partialTick);
        for (int i = 0; i < 4; i++) {
            Vector3f c = corners[i];
            c.rotate(facing).mul(size).add(x, y, z);
            buffer.m_5483_(c.x(), c.y(), c.z()).m_7421_(uv[i][0], uv[i][1])
                .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        }
    }

    /**
     * The game's class also overrides scale to multiply this size by the factor; this stub has no
     * such override, so the size stays as the constructor set it.
     */
    public float m_5902_(float partialTick) {
        return f_107663_;
    }

    protected abstract float m_5970_();

    protected abstract float m_5952_();

    protected abstract float m_5951_();

    protected abstract float m_5950_();
}
