/*
 * Bakes only the two player layers, unlike the game's EntityModelSet, which bakes every registered
 * layer; other layers throw here, and the parts carry no cubes.
 */
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the game's EntityModelSet: bakes the player layers into fresh ModelPart trees (wide or slim arm pivots). */
public class EntityModelSet {
    public ModelPart m_171103_(ModelLayerLocation layer) {
        if (layer.equals(ModelLayers.f_171162_)) {
            return player(false);
        }
        if (layer.equals(ModelLayers.f_171166_)) {
            return player(true);
        }
        throw new IllegalArgumentException("No model for layer " + layer);
    }

    private static ModelPart player(boolean slim) {
        Map<String, ModelPart> parts = new HashMap<>();
        float armY = slim ? 2.5F : 2.0F;
        parts.put("head", part(0.0F, 0.0F, 0.0F));
        parts.put("hat", part(0.0F, 0.0F, 0.0F));
        parts.put("body", part(0.0F, 0.0F, 0.0F));
        parts.put("jacket", part(0.0F, 0.0F, 0.0F));
        parts.put("right_arm", part(-5.0F, armY, 0.0F));
        parts.put("left_arm", part(5.0F, armY, 0.0F));
        parts.put("right_sleeve", part(-5.0F, armY, 0.0F));
        parts.put("left_sleeve", part(5.0F, armY, 0.0F));
        parts.put("right_leg", part(-1.9F, 12.0F, 0.0F));
        parts.put("left_leg", part(1.9F, 12.0F, 0.0F));
        return new ModelPart(parts);
    }

    private static ModelPart part(float x, float y, float z) {
        ModelPart part = new ModelPart(Map.of());
        part.setPos(x, y, z);
        return part;
    }
}
