package net.minecraft.client.renderer.texture;

/** Stand-in for the game's OverlayTexture: the packed overlay coordinate for "no hurt/white overlay". */
public class OverlayTexture {
    public static final int f_118083_ = 10 << 16;

    private OverlayTexture() {
    }
}
