/*
 * Client setup on the mod bus. It binds renderers to the mod's entity types and swaps each player
 * skin renderer's model for a LoamrosePlayerModel. It also registers particle providers that build
 * an AtomBillboardParticle of a given kind, or a GroundDecalParticle for the shockwave. Each
 * handler runs during its own registration event.
 */
package com.alrevio.tubagaoren.client;

import com.alrevio.tubagaoren.client.model.LoamrosePlayerModel;
import com.alrevio.tubagaoren.client.particle.AtomBillboardParticle;
import com.alrevio.tubagaoren.client.particle.GroundDecalParticle;
import com.alrevio.tubagaoren.client.render.EarthRoseRenderer;
import com.alrevio.tubagaoren.client.render.TiejiuArtifactRenderer;
import com.alrevio.tubagaoren.client.render.TiejiuRenderer;
import com.alrevio.tubagaoren.client.render.TubaGaorenRenderer;
import com.alrevio.tubagaoren.registry.ModEntities;
import com.alrevio.tubagaoren.registry.ModParticles;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tubagaoren", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.TUBA_GAOREN.get(), TubaGaorenRenderer::new);
        event.registerEntityRenderer(ModEntities.EARTH_ROSE.get(), EarthRoseRenderer::new);
        event.registerEntityRenderer(ModEntities.TIEJIU.get(), TiejiuRenderer::new);
        event.registerEntityRenderer(ModEntities.TIEJIU_ARTIFACT.get(), TiejiuArtifactRenderer::new);
        // The warning stone has no custom renderer and is drawn as a thrown item.
        event.registerEntityRenderer(ModEntities.WARNING_STONE.get(), ThrownItemRenderer::new);
    }

    @SubscribeEvent
    public static void installPlayerModels(EntityRenderersEvent.AddLayers event) {
        // Each skin name gets its own replacement model; a name with no PlayerRenderer is skipped.
        for (String skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            if (renderer == null) {
                continue;
            }
            // Only the exact name "slim" selects the slim layer constant and slim flag; any other
            // skin name uses the other layer. The chosen layer is baked through
            // event.getEntityModels().
            boolean slim = "slim".equals(skin);
            LoamrosePlayerModel replacement = new LoamrosePlayerModel(
                event.getEntityModels().m_171103_(slim ? ModelLayers.f_171166_ : ModelLayers.f_171162_),
                slim
            );
            LoamrosePlayerModel.install(renderer, replacement);
        }
    }

    @SubscribeEvent
    public static void particles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.EARTH_SMOKE.get(), sprites -> provider(sprites, AtomBillboardParticle.Kind.SMOKE));
        event.registerSpriteSet(ModParticles.EARTH_WISP.get(), sprites -> provider(sprites, AtomBillboardParticle.Kind.WISP));
        event.registerSpriteSet(ModParticles.EARTH_ASH.get(), sprites -> provider(sprites, AtomBillboardParticle.Kind.ASH));
        event.registerSpriteSet(ModParticles.EARTH_DEBRIS.get(), sprites -> provider(sprites, AtomBillboardParticle.Kind.DEBRIS));
        // GROUND_DUST reuses the WISP kind, so it renders like EARTH_WISP under a separate
        // particle type.
        event.registerSpriteSet(ModParticles.GROUND_DUST.get(), sprites -> provider(sprites, AtomBillboardParticle.Kind.WISP));
        // The shockwave is built directly rather than through provider, because it is a
        // GroundDecalParticle rather than a billboard kind.
        event.registerSpriteSet(ModParticles.EARTH_SHOCKWAVE.get(), sprites ->
            (options, level, x, y, z, vx, vy, vz) ->
                new GroundDecalParticle(level, x, y, z, vx, vy, vz, sprites));
    }

    /**
     * Builds a provider for one billboard kind. The particle options are ignored, and the captured
     * sprite set and kind go into each new particle.
     */
    private static ParticleProvider<SimpleParticleType> provider(
        SpriteSet sprites,
        AtomBillboardParticle.Kind kind
    ) {
        return (options, level, x, y, z, vx, vy, vz) ->
            new AtomBillboardParticle(level, x, y, z, vx, vy, vz, sprites, kind);
    }

    private ClientModEvents() {
    }
}
