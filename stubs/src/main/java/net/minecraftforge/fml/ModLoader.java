/*
 * Unlike Forge's loader, this stub finds mods only through META-INF/mods.toml files on the class
 * path. It walks each file's grandparent folder for class files that merely contain the @Mod or
 * @Mod.EventBusSubscriber descriptor text. It then constructs the mods, registers the subscribers
 * and posts a fixed sequence of events on the calling thread.
 */
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Stand-in for the game's mod loader (FML): finds the mods named by META-INF/mods.toml, registers their
 * @Mod.EventBusSubscriber classes, constructs them with the mod bus, then fires the loading events in order.
 */
public final class ModLoader {
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static final Map<String, Object> MODS = new LinkedHashMap<>();
    private static boolean loaded;

    private ModLoader() {
    }

    /** Loads every mod once; later calls do nothing. */
    public static synchronized void loadMods() {
        if (loaded) {
            return;
        }
        loaded = true;
        bootstrapVanilla();
        ClassLoader loader = ModLoader.class.getClassLoader();
        Set<String> modIds = new LinkedHashSet<>();
        Set<Class<?>> candidates = findCandidates(loader, modIds);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> c : candidates) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && modIds.contains(mod.value())) {
                MODS.put(mod.value(), construct(c));
            }
            Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || modIds.contains(subscriber.modid()))) {
                subscribers.add(c);
            }
        }
        for (String id : modIds) {
            if (!MODS.containsKey(id)) {
                throw new IllegalStateException("mods.toml names mod '" + id + "' but no @Mod(\"" + id + "\") class found");
            }
        }
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                IEventBus bus = subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS;
                bus.register(c);
            }
        }

        // Only these three registries get a RegisterEvent here, whereas Forge fires one for every
        // registry.
        modBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.PARTICLE_TYPES));
        modBus.post(new FMLCommonSetupEvent());
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        modBus.post(attributes);
        attributes.getAttributes().forEach(DefaultAttributes::put);
        // Each tab's contents event fires once, at load, whereas Forge fires it whenever a tab's
        // contents are built.
        for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> tab : CreativeModeTabs.tabs().entrySet()) {
            modBus.post(new BuildCreativeModeTabContentsEvent(tab.getKey(), tab.getValue()));
        }
        if (FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            modBus.post(new RegisterKeyMappingsEvent());
            modBus.post(new RegisterParticleProvidersEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new EntityRenderersEvent.AddLayers());
        }
    }

    /** The vanilla content holders register their entries when first initialised; do it before the mods. */
    private static void bootstrapVanilla() {
        for (Class<?> holder : new Class<?>[] { Items.class, EntityType.class, ParticleTypes.class }) {
            try {
                Class.forName(holder.getName(), true, holder.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Object construct(Class<?> modClass) {
        try {
            Constructor<?> constructor = modClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), e);
        }
    }

    /** Each META-INF/mods.toml gives mod ids; its classpath root is scanned for classes carrying @Mod or @Mod.EventBusSubscriber. */
    private static Set<Class<?>> findCandidates(ClassLoader loader, Set<String> modIds) {
        Set<String> classNames = new LinkedHashSet<>();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            if (!tomls.hasMoreElements()) {
                throw new IllegalStateException("No META-INF/mods.toml on the class path");
            }
            while (tomls.hasMoreElements()) {
                URL toml = tomls.nextElement();
                try (InputStream in = toml.openStream()) {
                    Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    // Only the first modId in each mods.toml is taken, whereas Forge reads every
                    // [[mods]] entry.
                    if (m.find()) {
                        modIds.add(m.group(1));
                    }
                }
                scanDirectory(Paths.get(toml.toURI()).getParent().getParent(), classNames);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Set<Class<?>> classes = new LinkedHashSet<>();
        for (String name : classNames) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Scanned class not loadable: " + name, e);
            }
        }
        return classes;
    }

    private static void scanDirectory(Path root, Set<String> classNames) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (file.toString().endsWith(".class") && Files.isRegularFile(file) && marked(Files.readAllBytes(file))) {
                    classNames.add(className(root.relativize(file).toString().replace(File.separatorChar, '/')));
                }
            }
        }
    }

    private static String className(String relative) {
        return relative.substring(0, relative.length() - ".class".length()).replace('/', '.');
    }

    /** Whether the class file's constant pool names the @Mod or @Mod.EventBusSubscriber annotation. */
    private static boolean marked(byte[] classFile) {
        String text = new String(classFile, StandardCharsets.ISO_8859_1);
        return text.contains(MOD_DESC) || text.contains(SUBSCRIBER_DESC);
    }
}
