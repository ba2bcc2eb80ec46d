/*
 * Declares the mod's five entity types in a DeferredRegister under the tubagaoren namespace. Each
 * RegistryObject holds a supplier that builds its EntityType only when the registry fires, so
 * these fields hold no value before then. Three of the types use MobCategory.MONSTER and two use
 * MISC.
 */
package com.alrevio.tubagaoren.registry;

import com.alrevio.tubagaoren.TubaGaorenMod;
import com.alrevio.tubagaoren.entity.EarthRoseEntity;
import com.alrevio.tubagaoren.entity.TiejiuArtifactEntity;
import com.alrevio.tubagaoren.entity.TiejiuEntity;
import com.alrevio.tubagaoren.entity.TubaGaorenEntity;
import com.alrevio.tubagaoren.entity.WarningStoneProjectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities
{
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "tubagaoren");

    /**
     * The string given to m_20712_ repeats the registry path, here tuba_gaoren, and every entry in
     * this class follows that pattern.
     */
    public static final RegistryObject<EntityType<TubaGaorenEntity>> TUBA_GAOREN = ENTITIES.register("tuba_gaoren",
            () -> EntityType.Builder.m_20704_(TubaGaorenEntity::new, MobCategory.MONSTER)
                    .m_20699_(4.5F, 10.0F)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20719_()
                    .m_20712_(TubaGaorenMod.id("tuba_gaoren").toString()));

    public static final RegistryObject<EntityType<EarthRoseEntity>> EARTH_ROSE = ENTITIES.register("earth_rose",
            () -> EntityType.Builder.m_20704_(EarthRoseEntity::new, MobCategory.MONSTER).m_20699_(2.15F, 1.85F).m_20702_(12).m_20717_(1).m_20719_()
                    .m_20712_(TubaGaorenMod.id("earth_rose").toString()));

    public static final RegistryObject<EntityType<TiejiuEntity>> TIEJIU =
            ENTITIES.register("tiejiu",
                    () -> EntityType.Builder.m_20704_(TiejiuEntity::new, MobCategory.MONSTER)
                            .m_20699_(4.2F, 11.2F)
                            .m_20702_(24)
                            .m_20717_(1)
                        .m_20719_()
                            .m_20712_(TubaGaorenMod.id("tiejiu").toString()));

    /**
     * Placed in MISC rather than MONSTER, as is WARNING_STONE below.
     */
    public static final RegistryObject<EntityType<TiejiuArtifactEntity>> TIEJIU_ARTIFACT =
            ENTITIES.register("tiejiu_artifact",
                    () -> EntityType.Builder.m_20704_(TiejiuArtifactEntity::new, MobCategory.MISC)
                            .m_20699_(2.4F, 2.4F)
                            .m_20702_(24).m_20717_(1).m_20719_()
                            .m_20712_(TubaGaorenMod.id("tiejiu_artifact").toString()));

    /**
     * The explicit type argument on m_20704_ fixes the builder's type to WarningStoneProjectile;
     * unlike the other four chains, this one has no m_20719_ call.
     */
    public static final RegistryObject<EntityType<WarningStoneProjectile>> WARNING_STONE = ENTITIES.register("warning_stone",
            () -> EntityType.Builder.<WarningStoneProjectile>m_20704_(WarningStoneProjectile::new, MobCategory.MISC).m_20699_(0.55F, 0.55F).m_20702_(10).m_20717_(1)
                    .m_20712_(TubaGaorenMod.id("warning_stone").toString()));

    /**
     * Holds static fields only and is never instantiated.
     */
    private ModEntities()
    {
    }
}
