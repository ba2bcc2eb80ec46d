package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Stand-in for the game's EntityRenderers: the renderer providers registered per entity type, the renderers built
 * from them (once, with one shared context) and the player renderers per skin ("default", "slim").
 */
public final class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();
    private static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new HashMap<>();
    private static final EntityRendererProvider.Context CONTEXT = new EntityRendererProvider.Context(new EntityModelSet(), new ItemRenderer());
    private static Map<String, PlayerRenderer> players;

    private EntityRenderers() {
    }

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
        RENDERERS.remove(type);
    }

    public static EntityRendererProvider.Context context() {
        return CONTEXT;
    }

    /** The player renderers by skin name, built on first use and kept (mods change them in AddLayers). */
    public static Map<String, PlayerRenderer> playerRenderers() {
        if (players == null) {
            players = new LinkedHashMap<>();
            players.put("default", new PlayerRenderer(CONTEXT, false));
            players.put("slim", new PlayerRenderer(CONTEXT, true));
        }
        return players;
    }

    /** Renderer drawing this entity: a player by its skin, others by their type's provider; null when none is registered. */
    @SuppressWarnings("unchecked")
    public static EntityRenderer<Entity> rendererFor(Entity entity) {
        if (entity instanceof AbstractClientPlayer player) {
            EntityRenderer<?> renderer = playerRenderers().get(player.getModelName());
            return (EntityRenderer<Entity>) (renderer != null ? renderer : playerRenderers().get("default"));
        }
        EntityType<?> type = entity.getType();
        EntityRenderer<?> renderer = RENDERERS.get(type);
        if (renderer == null) {
            EntityRendererProvider<?> provider = PROVIDERS.get(type);
            if (provider == null) {
                return null;
            }
            renderer = provider.m_174009_(CONTEXT);
            RENDERERS.put(type, renderer);
        }
        return (EntityRenderer<Entity>) renderer;
    }
}
