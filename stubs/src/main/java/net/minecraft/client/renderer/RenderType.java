package net.minecraft.client.renderer;

/**
 * Stand-in for the game's RenderType.
 */
public abstract class RenderType {
}
