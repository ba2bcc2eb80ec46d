package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

/** Stand-in for the game's EntityDataSerializers: the value kinds entity data can hold. */
public class EntityDataSerializers {
    /** INT. */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() { };
    /** BOOLEAN. */
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() { };
    /** Plain: floats (a living entity's health). */
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() { };
    /** Plain: item stacks (ItemEntity, thrown items), copied when sent. */
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = new EntityDataSerializer<>() {
        @Override
        public ItemStack copy(ItemStack value) {
            return value.m_41777_();
        }
    };

    private EntityDataSerializers() {
    }
}
