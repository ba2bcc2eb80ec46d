package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

/**
 * Stand-in for Forge's ForgeSpawnEggItem: a spawn egg whose entity type is looked up lazily from a
 * supplier (a RegistryObject) and that spawns that entity into the level.
 */
public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor,
                             int highlightColor, Item.Properties properties) {
        super(properties);
        this.type = type;
    }

    public EntityType<? extends Mob> getType() {
        return type.get();
    }

    /** Spawns the egg's entity centred on pos; returns it, or null when the level refused it. */
    public Entity spawn(ServerLevel level, BlockPos pos) {
        Entity entity = getType().m_20615_(level);
        if (entity == null) {
            return null;
        }
        float yaw = level.f_46441_.m_188501_() * 360.0F - 180.0F;
        entity.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yaw, 0.0F);
        return level.m_7967_(entity) ? entity : null;
    }
}
