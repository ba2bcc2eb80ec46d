package net.minecraftforge.client.event;

import java.util.Set;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Stand-in for Forge's EntityRenderersEvent: renderer registration and access to the built player renderers. */
public abstract class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event {
    /** Mods register a renderer provider per entity type. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            EntityRenderers.register(type, provider);
        }
    }

    /** Posted once the renderers exist: gives the player renderers by skin name and the model set. */
    public static class AddLayers extends EntityRenderersEvent {
        public Set<String> getSkins() {
            return EntityRenderers.playerRenderers().keySet();
        }

        public PlayerRenderer getSkin(String skin) {
            return EntityRenderers.playerRenderers().get(skin);
        }

        public EntityModelSet getEntityModels() {
            return EntityRenderers.context().getModelSet();
        }
    }
}
