package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;

/** Stand-in for the game's EntityRendererProvider: makes a renderer from the shared renderer context. */
@FunctionalInterface
public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
    EntityRenderer<T> m_174009_(Context context);

    /** What renderers are built with: the model set and the item renderer. */
    public static class Context {
        private final EntityModelSet modelSet;
        private final ItemRenderer itemRenderer;

        public Context(EntityModelSet modelSet, ItemRenderer itemRenderer) {
            this.modelSet = modelSet;
            this.itemRenderer = itemRenderer;
        }

        public EntityModelSet getModelSet() {
            return modelSet;
        }

        public ItemRenderer getItemRenderer() {
            return itemRenderer;
        }
    }
}
