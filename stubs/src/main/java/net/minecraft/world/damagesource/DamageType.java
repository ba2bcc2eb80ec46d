package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

/** Stand-in for the game's DamageType: a kind of damage by message id, with the damage-type tags it belongs to. */
public class DamageType {
    private final String msgId;
    private final Set<TagKey<DamageType>> tags;

    @SafeVarargs
    public DamageType(String msgId, TagKey<DamageType>... tags) {
        this.msgId = msgId;
        this.tags = Set.of(tags);
    }

    /** msgId. */
    public String msgId() {
        return msgId;
    }

    /** Plain: whether this type is in the tag. */
    public boolean isIn(TagKey<DamageType> tag) {
        return tags.contains(tag);
    }

    @Override
    public String toString() {
        return "DamageType[" + msgId + "]";
    }
}
