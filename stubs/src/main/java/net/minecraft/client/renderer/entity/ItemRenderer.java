package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.ItemStack;

/** Stand-in for the game's ItemRenderer: records each item drawn (thrown items, held items) with its pose. */
public class ItemRenderer {
    /** One item drawn this frame. */
    public record DrawnItem(ItemStack stack, Matrix4f pose, int light) {
    }

    public final List<DrawnItem> drawn = new ArrayList<>();

    public void renderStatic(ItemStack stack, PoseStack pose, int light) {
        drawn.add(new DrawnItem(stack, new Matrix4f(pose.last().pose()), light));
    }
}
