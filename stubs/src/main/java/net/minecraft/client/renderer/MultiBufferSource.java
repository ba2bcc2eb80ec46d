package net.minecraft.client.renderer;

/** Stand-in for the game's MultiBufferSource: the buffers a frame draws into; nothing reads from it here, draws are recorded by the dispatchers. */
public interface MultiBufferSource {
}
