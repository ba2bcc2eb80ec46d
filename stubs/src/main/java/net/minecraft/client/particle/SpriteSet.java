package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

/** Stand-in for the game's SpriteSet: the sprites listed in a particle definition. */
public interface SpriteSet {
    /** Sprite for a particle at this point of its life (first sprite at age 0, last at the end). */
    TextureAtlasSprite get(int age, int lifetime);

    TextureAtlasSprite get(RandomSource random);
}
