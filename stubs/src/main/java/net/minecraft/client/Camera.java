package net.minecraft.client;

import org.joml.Quaternionf;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Stand-in for the game's Camera: eye position and view rotation of the frame (after the mods' angle changes). */
public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();
    private float yaw;
    private float pitch;
    private float roll;

    /** Puts the camera at the entity's eyes, looking along its rotation. */
    public void setup(Entity entity, float partialTick) {
        position = entity.m_146892_();
        setAngles(entity.m_146908_(), entity.getXRot(), 0.0F);
    }

    /** Angles in degrees; yaw 0 looks towards +z, positive pitch looks down. */
    public void setAngles(float yaw, float pitch, float roll) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
        float rad = (float) Math.PI / 180.0F;
        rotation.rotationYXZ(-yaw * rad, pitch * rad, 0.0F).rotateZ(roll * rad);
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }
}
