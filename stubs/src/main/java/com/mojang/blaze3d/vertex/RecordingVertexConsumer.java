/*
 * Saves each finished vertex with the most recent position, UV, colour and light given; colour
 * starts opaque white and values carry over between vertices.
 */
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Stand-in buffer for the game's vertex buffers: records every finished vertex so a test can read what was drawn. */
public class RecordingVertexConsumer implements VertexConsumer {
    /** One finished vertex. */
    public record Vertex(float x, float y, float z, float u, float v, float r, float g, float b, float a, int light) {
    }

    public final List<Vertex> vertices = new ArrayList<>();
    private float x;
    private float y;
    private float z;
    private float u;
    private float v;
    private float r = 1.0F;
    private float g = 1.0F;
    private float b = 1.0F;
    private float a = 1.0F;
    private int light;

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        this.r = red;
        this.g = green;
        this.b = blue;
        this.a = alpha;
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int packedLight) {
        this.light = packedLight;
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(new Vertex(x, y, z, u, v, r, g, b, a, light));
    }

    public void clear() {
        vertices.clear();
    }
}
