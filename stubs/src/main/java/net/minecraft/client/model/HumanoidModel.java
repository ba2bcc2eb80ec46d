/*
 * Poses a humanoid's head and limbs from look angles and walk; unlike the game's HumanoidModel,
 * this stub ignores crouching, riding, held-item arm poses and the attack swing, and always zeroes
 * the body rotation.
 */
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/** Stand-in for the game's HumanoidModel: head, body, arms and legs; setupAnim turns the head to the look and swings limbs with the walk. */
public class HumanoidModel<T extends net.minecraft.world.entity.LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        this.f_102808_ = root.getChild("head");
        this.f_102809_ = root.getChild("hat");
        this.f_102810_ = root.getChild("body");
        this.f_102811_ = root.getChild("right_arm");
        this.f_102812_ = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float deg = (float) Math.PI / 180.0F;
        f_102808_.f_104204_ = netHeadYaw * deg;
        f_102808_.f_104203_ = headPitch * deg;
        f_102808_.f_104205_ = 0.0F;
        f_102810_.f_104203_ = 0.0F;
        f_102810_.f_104204_ = 0.0F;
        f_102810_.f_104205_ = 0.0F;
        // Arms and legs swing in opposite phase with the walk; arms also sway slightly while idle.
        float swing = Mth.m_14089_(limbSwing * 0.6662F);
        float idle = Mth.m_14031_(ageInTicks * 0.067F) * 0.05F;
        f_102811_.f_104203_ = -swing * limbSwingAmount;
        f_102812_.f_104203_ = swing * limbSwingAmount;
        f_102811_.f_104204_ = 0.0F;
        f_102812_.f_104204_ = 0.0F;
        f_102811_.f_104205_ = Mth.m_14089_(ageInTicks * 0.09F) * 0.05F + 0.05F;
        f_102812_.f_104205_ = -f_102811_.f_104205_;
        f_102811_.f_104203_ += idle;
        f_102812_.f_104203_ -= idle;
        rightLeg.f_104203_ = swing * 1.4F * limbSwingAmount;
        leftLeg.f_104203_ = -swing * 1.4F * limbSwingAmount;
        f_102809_.m_104315_(f_102808_);
    }
}
