package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for the game's BlockRenderDispatcher: records each block model drawn, with a copy of its pose matrix. */
public class BlockRenderDispatcher {
    /** One block drawn. */
    public record DrawnBlock(BlockState state, Matrix4f pose, int light, int overlay) {
    }

    public final List<DrawnBlock> drawn = new ArrayList<>();

    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        drawn.add(new DrawnBlock(state, new Matrix4f(pose.last().pose()), light, overlay));
    }
}
