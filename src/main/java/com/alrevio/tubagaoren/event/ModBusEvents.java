/*
 * Mod-bus setup handlers. One registers an attribute set for each of the three mod entities, built
 * from that entity's createAttributes() and finished with m_22265_(). The other adds the mod's
 * items to three vanilla creative tabs, three items to each of the first two tabs and the two
 * spawn eggs to the third.
 */
package com.alrevio.tubagaoren.event;

import com.alrevio.tubagaoren.entity.EarthRoseEntity;
import com.alrevio.tubagaoren.entity.TiejiuEntity;
import com.alrevio.tubagaoren.entity.TubaGaorenEntity;
import com.alrevio.tubagaoren.registry.ModEntities;
import com.alrevio.tubagaoren.registry.ModItems;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tubagaoren", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModBusEvents {
    private ModBusEvents() {
    }

    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.TUBA_GAOREN.get(), TubaGaorenEntity.createAttributes().m_22265_());
        event.put(ModEntities.EARTH_ROSE.get(), EarthRoseEntity.createAttributes().m_22265_());
        event.put(ModEntities.TIEJIU.get(), TiejiuEntity.createAttributes().m_22265_());
    }

    @SubscribeEvent
    public static void creativeTabs(BuildCreativeModeTabContentsEvent event) {
        // The tab key is compared by reference against each vanilla tab in turn. Any other tab
        // receives nothing, and each listed tab gets only its own three or two items.
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            event.m_246326_(ModItems.EARTHBOUND_HAMMER.get());
            event.m_246326_(ModItems.AWAKENED_EARTHBOUND_HAMMER.get());
            event.m_246326_(ModItems.LOAMROSE_GAUNTLET.get());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256968_) {
            event.m_246326_(ModItems.EARTHHEART_STONE.get());
            event.m_246326_(ModItems.ALIEN_EARTH_CORE.get());
            event.m_246326_(ModItems.TIEJIU_SCRIPTURE.get());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.m_246326_(ModItems.TUBA_GAOREN_SPAWN_EGG.get());
            event.m_246326_(ModItems.TIEJIU_SPAWN_EGG.get());
        }
    }
}
