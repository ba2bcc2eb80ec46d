package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for the game's TextureAtlasSprite: a named texture and its UV rectangle on the (virtual) particle atlas. */
public record TextureAtlasSprite(ResourceLocation name, float u0, float u1, float v0, float v1) {
}
