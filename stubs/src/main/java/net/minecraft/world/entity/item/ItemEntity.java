package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Stand-in for the game's ItemEntity: a dropped stack lying in the world; server side it falls
 * (gravity 0.04), slides to a stop and counts down its pick-up delay; it vanishes after 6000 ticks.
 */
public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.m_135353_(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final int LIFETIME = 6000;

    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        this.m_6034_(x, y, z);
        this.m_146922_(this.f_19796_.m_188501_() * 360.0F);
        this.m_20334_(this.f_19796_.m_188500_() * 0.2D - 0.1D, 0.2D, this.f_19796_.m_188500_() * 0.2D - 0.1D);
        this.setItem(stack);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_);
    }

    /** getItem. */
    public ItemStack m_32055_() {
        return this.f_19804_.m_135370_(DATA_ITEM);
    }

    /** Plain: setItem. */
    public void setItem(ItemStack stack) {
        this.f_19804_.m_135381_(DATA_ITEM, stack);
    }

    /** setPickUpDelay(ticks). */
    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        if (m_9236_().f_46443_) {
            return;
        }
        if (m_32055_().m_41619_()) {
            m_146870_();
            return;
        }
        if (!isNoGravity()) {
            m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        m_6478_(MoverType.SELF, m_20184_());
        // A fixed 0.6 on the ground stands in for block friction, where the game reads the
        // friction of the block below.
        double friction = m_20096_() ? 0.6D * 0.98D : 0.98D;
        m_20256_(m_20184_().m_82542_(friction, 0.98D, friction));
        if (m_20096_() && m_20184_().f_82480_ < 0.0D) {
            m_20256_(m_20184_().m_82542_(1.0D, -0.5D, 1.0D));
        }
        if (++age >= LIFETIME) {
            m_146870_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only age and delay are saved here, while the game's item entity also saves its stack
        // under "Item" and discards an empty one on load.
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
    }
}
