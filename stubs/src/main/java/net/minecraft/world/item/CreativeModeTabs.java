package net.minecraft.world.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the game's CreativeModeTabs: keys of the vanilla tabs the mod fills, and the tabs.
 */
public class CreativeModeTabs {
    private static final ResourceKey<?> REGISTRY =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "creative_mode_tab"));
    private static final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> TABS = new LinkedHashMap<>();

    public static final ResourceKey<CreativeModeTab> f_256797_ = tab("combat");
    public static final ResourceKey<CreativeModeTab> f_256968_ = tab("ingredients");
    public static final ResourceKey<CreativeModeTab> f_256731_ = tab("spawn_eggs");

    private static ResourceKey<CreativeModeTab> tab(String name) {
        ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(REGISTRY, new ResourceLocation("minecraft", name));
        TABS.put(key, new CreativeModeTab());
        return key;
    }

    /** Every tab by key, in order; the loader fires BuildCreativeModeTabContentsEvent for each. */
    public static Map<ResourceKey<CreativeModeTab>, CreativeModeTab> tabs() {
        return Collections.unmodifiableMap(TABS);
    }

    public static CreativeModeTab getTab(ResourceKey<CreativeModeTab> key) {
        return TABS.get(key);
    }
}
