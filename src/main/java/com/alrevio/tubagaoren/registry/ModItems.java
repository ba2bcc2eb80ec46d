/*
 * Registers the mod's eight items in a DeferredRegister under the tubagaoren namespace. Four come
 * from their own item classes and two are plain Item instances configured through Item.Properties.
 * The last two are spawn eggs tied to entity types from ModEntities.
 */
package com.alrevio.tubagaoren.registry;

import com.alrevio.tubagaoren.item.AwakenedEarthboundHammerItem;
import com.alrevio.tubagaoren.item.EarthboundHammerItem;
import com.alrevio.tubagaoren.item.EarthheartStoneItem;
import com.alrevio.tubagaoren.item.LoamroseGauntletItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems
{
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "tubagaoren");

    /**
     * The constructor reference serves as the supplier, so each item class is instantiated only
     * when the item registry fires.
     */
    public static final RegistryObject<Item> EARTHBOUND_HAMMER = ITEMS.register("earthbound_hammer",
            EarthboundHammerItem::new);

    public static final RegistryObject<Item> AWAKENED_EARTHBOUND_HAMMER = ITEMS.register("awakened_earthbound_hammer",
            AwakenedEarthboundHammerItem::new);

    public static final RegistryObject<Item> EARTHHEART_STONE = ITEMS.register("earthheart_stone",
            EarthheartStoneItem::new);

    public static final RegistryObject<Item> LOAMROSE_GAUNTLET = ITEMS.register("loamrose_gauntlet",
            LoamroseGauntletItem::new);

    /**
     * A plain Item with no subclass; both plain items set Rarity.EPIC, and this one adds m_41486_,
     * while TIEJIU_SCRIPTURE passes 1 to m_41487_.
     */
    public static final RegistryObject<Item> ALIEN_EARTH_CORE = ITEMS.register("alien_earth_core",
            () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));

    public static final RegistryObject<Item> TIEJIU_SCRIPTURE = ITEMS.register("tiejiu_scripture",
            () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC).m_41487_(1)));

    /**
     * ForgeSpawnEggItem takes the RegistryObject itself as a supplier, so the entity type need not
     * exist yet when this item is built; the two ints are the egg's base and spot colours.
     */
    public static final RegistryObject<Item> TUBA_GAOREN_SPAWN_EGG = ITEMS.register("tuba_gaoren_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.TUBA_GAOREN, 0x6E4B2A,
                    0x6D8C45, new Item.Properties().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> TIEJIU_SPAWN_EGG = ITEMS.register("tiejiu_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.TIEJIU, 0x3A3028,
                    0x8E6BC4, new Item.Properties().m_41497_(Rarity.EPIC)));

    private ModItems()
    {
    }
}
