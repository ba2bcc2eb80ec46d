package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Stand-in for the game's EntityType: a kind of entity with its factory and size;
 * create (m_20615_) makes a new entity of the kind. PLAYER and ITEM are the game's own kinds.
 */
public class EntityType<T extends Entity> {
    /** The player kind (players are made by the player list, not by the factory). */
    public static final EntityType<Player> PLAYER =
            Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("minecraft:player");
    /** Dropped items. */
    public static final EntityType<ItemEntity> ITEM =
            Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("minecraft:item");

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final String id;
    private final String descriptionId;

    public EntityType(EntityFactory<T> factory, EntityDimensions dimensions, String id) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.id = id;
        String name = id == null ? "unknown" : id;
        this.descriptionId = "entity." + (name.contains(":") ? name.replace(':', '.') : "minecraft." + name);
    }

    /** create(level): a new entity of this kind from the factory (null for kinds without one). */
    public T m_20615_(Level level) {
        return factory.create(this, level);
    }

    /** Plain: the size every entity of this kind starts with. */
    public EntityDimensions getDimensions() {
        return dimensions;
    }

    /** Plain: "entity.<namespace>.<path>", the display name's translation key. */
    public String getDescriptionId() {
        return descriptionId;
    }

    @Override
    public String toString() {
        return "EntityType[" + id + "]";
    }

    /**
     * Stand-in for the game's EntityType.Builder: collects the settings of a new kind (the factory and size are
     * kept; category, tracking range, update interval and fire immunity are taken and not kept, nothing reads them).
     */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** of(factory, category). */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        /** sized(width, height). */
        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /** clientTrackingRange(chunks). */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        /** updateInterval(ticks). */
        public Builder<T> m_20717_(int interval) {
            return this;
        }

        /** fireImmune(). */
        public Builder<T> m_20719_() {
            return this;
        }

        /** build(id). */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, dimensions, id);
        }
    }

    /** Stand-in for the game's EntityType.EntityFactory: makes an entity of a kind in a level. */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
