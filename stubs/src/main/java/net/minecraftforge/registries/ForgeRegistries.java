/*
 * Only these three registries exist here, as plain in-memory maps, whereas Forge's class offers
 * many more.
 */
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/**
 * Stand-in for the game's ForgeRegistries: the registries the mod fills (items, entity types, particle types).
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES =
            new ForgeRegistry<>(new ResourceLocation("minecraft", "entity_type"));
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(new ResourceLocation("minecraft", "item"));
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES =
            new ForgeRegistry<>(new ResourceLocation("minecraft", "particle_type"));

    private ForgeRegistries() {
    }
}
