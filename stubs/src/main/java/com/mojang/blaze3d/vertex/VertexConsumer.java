package com.mojang.blaze3d.vertex;

/** Stand-in for the game's VertexConsumer: receives vertex attributes one vertex at a time. */
public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_85950_(float red, float green, float blue, float alpha);

    VertexConsumer m_85969_(int packedLight);

    void m_5752_();
}
