package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

/** Stand-in for the game's ModelPart: a posed part (pivot and rotations) with named children; no cubes are drawn. */
public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return part;
    }

    public void m_104315_(ModelPart other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
        this.f_104203_ = other.f_104203_;
        this.f_104204_ = other.f_104204_;
        this.f_104205_ = other.f_104205_;
    }

    /** Sets pivot and zero rotations (the game's baked default pose). */
    public void setPos(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
