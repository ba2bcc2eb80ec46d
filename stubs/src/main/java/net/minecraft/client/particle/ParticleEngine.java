/*
 * Creates, ticks and draws particles through providers registered per type; unlike the game,
 * sprites sit on a virtual 64 by 64 atlas with no images, there is no render-type grouping or
 * per-type particle cap, and each reload builds new providers instead of refilling the sprite sets
 * of providers made once.
 */
package net.minecraft.client.particle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for the game's ParticleEngine: keeps the sprite-set providers registered by mods, loads each sprite-set type's
 * definition (assets/&lt;ns&gt;/particles/&lt;name&gt;.json, its "textures" list) on reload, creates particles
 * through the providers, ticks them and draws them into a vertex consumer.
 */
public class ParticleEngine {
    /** Builds a provider once the sprite set of its type is loaded. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    private static final int ATLAS_CELLS = 64;
    private static final Map<ParticleType<?>, SpriteParticleRegistration<?>> SPRITE_BASED = new LinkedHashMap<>();

    private final ClientLevel level;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ResourceLocation, TextureAtlasSprite> atlas = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Particle> added = new ArrayList<>();

    public ParticleEngine(ClientLevel level) {
        this.level = level;
        reload();
    }

    public static <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        SPRITE_BASED.put(type, registration);
    }

    /** Resource reload: every sprite-based type needs a definition with a texture list, as in the game. */
    public void reload() {
        providers.clear();
        atlas.clear();
        for (Map.Entry<ParticleType<?>, SpriteParticleRegistration<?>> entry : SPRITE_BASED.entrySet()) {
            ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(entry.getKey());
            if (id == null) {
                throw new IllegalStateException("Particle type without registry name: " + entry.getKey());
            }
            List<TextureAtlasSprite> sprites = loadDefinition(id);
            providers.put(entry.getKey(), entry.getValue().m_107419_(new LoadedSpriteSet(sprites)));
        }
    }

    private List<TextureAtlasSprite> loadDefinition(ResourceLocation id) {
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Missing texture list for particle " + id + " (no " + path + ")");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                JsonArray textures = json.has("textures") ? json.getAsJsonArray("textures") : null;
                if (textures == null || textures.isEmpty()) {
                    throw new IllegalStateException("Missing texture list for particle " + id);
                }
                for (JsonElement texture : textures) {
                    sprites.add(sprite(new ResourceLocation(texture.getAsString())));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to load description for particle " + id, e);
        }
        return sprites;
    }

    /** Each distinct texture gets its own cell on a virtual square atlas. */
    private TextureAtlasSprite sprite(ResourceLocation name) {
        // The game stitches real images; here the first texture gets u and v from 0 to 1/64, and
        // the 65th starts the second row at v 1/64.
        return atlas.computeIfAbsent(name, key -> {
            int index = atlas.size();
            float cell = 1.0F / ATLAS_CELLS;
            float u0 = (index % ATLAS_CELLS) * cell;
            float v0 = (index / ATLAS_CELLS) * cell;
            return new TextureAtlasSprite(key, u0, u0 + cell, v0, v0 + cell);
        });
    }

    /** Creates and adds the particle for these options; null when the type has no provider. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null) {
            return null;
        }
        Particle particle = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        if (particle != null) {
            added.add(particle);
        }
        return particle;
    }

    public void tick() {
        particles.addAll(added);
        added.clear();
        for (Particle particle : particles) {
            particle.m_5989_();
        }
        particles.removeIf(particle -> particle.removed);
    }

    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        for (Particle particle : particles) {
            particle.m_5744_(buffer, camera, partialTick);
        }
    }

    /** Live particles (created ones join at the next tick, as in the game). */
    public List<Particle> particles() {
        List<Particle> all = new ArrayList<>(particles);
        all.addAll(added);
        return all;
    }

    /** Sprite set filled from a particle definition. */
    private static final class LoadedSpriteSet implements SpriteSet {
        private final List<TextureAtlasSprite> sprites;

        LoadedSpriteSet(List<TextureAtlasSprite> sprites) {
            this.sprites = sprites;
        }

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            // The game's sprite set takes age * (size - 1) / lifetime unclamped, so a zero
            // lifetime fails there; this stub caps at the last sprite and divides by at least 1.
            return sprites.get(Math.min(sprites.size() - 1, age * (sprites.size() - 1) / Math.max(1, lifetime)));
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return sprites.get(random.m_188503_(sprites.size()));
        }
    }
}
