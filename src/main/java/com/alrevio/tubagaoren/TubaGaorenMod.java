/*
 * Mod entry point: the constructor attaches the item, entity and particle registers to the mod
 * event bus and schedules network registration for common setup. The id helper builds resource
 * locations in the tubagaoren namespace.
 */
package com.alrevio.tubagaoren;

import com.alrevio.tubagaoren.network.ModNetwork;
import com.alrevio.tubagaoren.registry.ModEntities;
import com.alrevio.tubagaoren.registry.ModItems;
import com.alrevio.tubagaoren.registry.ModParticles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("tubagaoren")
public final class TubaGaorenMod
{
    public TubaGaorenMod()
    {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModParticles.PARTICLES.register(modBus);
        modBus.addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event)
    {
        // enqueueWork defers ModNetwork.register to the main thread, since common setup handlers
        // run in parallel.
        event.enqueueWork(ModNetwork::register);
    }

    /**
     * For example id("warning_stone") gives tubagaoren:warning_stone, the key LoadingTest looks
     * up.
     */
    public static ResourceLocation id(String path)
    {
        return new ResourceLocation("tubagaoren", path);
    }
}
