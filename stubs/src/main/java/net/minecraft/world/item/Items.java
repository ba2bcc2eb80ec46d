package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for the game's Items: the vanilla items the mod uses, registered under "minecraft:".
 */
public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item f_41905_ = register("stone", new Item(new Item.Properties()));
    public static final Item f_42615_ = register("written_book", new Item(new Item.Properties().m_41487_(16)));

    private static Item register(String path, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", path), item);
        return item;
    }
}
