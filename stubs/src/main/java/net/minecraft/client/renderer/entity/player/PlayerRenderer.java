package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for the game's PlayerRenderer: one per skin ("default" wide arms, "slim"), posing a PlayerModel. */
public class PlayerRenderer extends net.minecraft.client.renderer.entity.LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        // Adds no render layers, unlike the game's constructor.
        super(context, new PlayerModel<>(context.getModelSet().m_171103_(slim ? ModelLayers.f_171166_ : ModelLayers.f_171162_), slim), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) {
        // The game returns the player's own skin instead.
        return new ResourceLocation("minecraft", "textures/entity/player/" + player.getModelName() + ".png");
    }
}
