/*
 * Health is kept in synched data and clamped to the max-health attribute, and hurt runs through
 * the invulnerability window, armor and Forge events before death and drops; effects, item use,
 * movement and pushing all run from the server side of the tick.
 */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Stand-in for the game's LivingEntity: attributes from DefaultAttributes, synched health, hurt
 * with invulnerable time, armor, knockback and LivingHurtEvent, death with LivingDeathEvent and
 * LivingDropsEvent, effects, hands, item use (onUseTick each tick, releaseUsing on release) and
 * fall damage with LivingFallEvent.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID =
            SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.FLOAT);
    private static final UUID SLOWNESS_MODIFIER_ID = UUID.nameUUIDFromBytes("effect.slowness".getBytes());

    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private boolean effectsDirty;

    public int f_20916_;
    public int hurtDuration;
    public float f_20883_;
    public float f_20885_;
    public int deathTime;
    protected boolean dead;
    protected float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected ItemStack useItem = ItemStack.f_41583_;
    protected int useItemRemaining;
    private InteractionHand usingHand = InteractionHand.MAIN_HAND;

    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        if (supplier != null) {
            supplier.getBaseValues().forEach((attribute, value) -> attributes.put(attribute, new AttributeInstance(attribute, value)));
        }
        this.m_21153_(this.m_21233_());
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
    }

    // ---- attributes and health ----

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        // A missing attribute gives its default value here, while the game's attribute map throws
        // an IllegalArgumentException for an attribute the entity does not have.
        return instance == null ? attribute.getDefaultValue() : instance.getValue();
    }

    public float m_21223_() {
        return this.f_19804_.m_135370_(DATA_HEALTH_ID);
    }

    public float m_21233_() {
        return (float) getAttributeValue(Attributes.f_22276_);
    }

    public void m_21153_(float health) {
        this.f_19804_.m_135381_(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, this.m_21233_())));
    }

    public boolean isDeadOrDying() {
        return this.m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !this.m_213877_() && this.m_21223_() > 0.0F;
    }

    @Override
    public boolean m_6094_() {
        return this.m_6084_() && !this.m_5833_();
    }

    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    public RandomSource m_217043_() {
        return this.f_19796_;
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    public boolean m_21255_() {
        return false;
    }

    public boolean m_5803_() {
        return false;
    }

    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    public boolean m_6779_(LivingEntity target) {
        if (target == null || !target.m_6084_() || target.m_5833_()) {
            return false;
        }
        return !(target instanceof Player player) || !player.m_7500_();
    }

    /** Sight line from eye to eye, blocked by any non-air block on the way. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != this.m_9236_()) {
            return false;
        }
        double fromX = this.m_20185_();
        double fromY = this.m_20188_();
        double fromZ = this.m_20189_();
        double dx = other.m_20185_() - fromX;
        double dy = other.m_20188_() - fromY;
        double dz = other.m_20189_() - fromZ;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance > 128.0D) {
            return false;
        }
        int steps = (int) Math.ceil(distance * 4.0D);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            BlockPos pos = BlockPos.m_274561_(fromX + dx * t, fromY + dy * t, fromZ + dz * t);
            // Any non-air block ends the sight line here, even one with no collision shape; the
            // game clips only against collision shapes, so grass or flowers do not block its line
            // of sight.
            if (!this.m_9236_().m_8055_(pos).m_60795_()) {
                return false;
            }
        }
        return true;
    }

    // ---- damage and death ----

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Forge posts LivingAttackEvent before these checks, and cancelling it stops the hit; this
        // stub posts none.
        if (this.m_9236_().f_46443_ || this.m_213877_() || this.isDeadOrDying()) {
            return false;
        }
        boolean fullHit = true;
        if (this.f_19802_ > 10) {
            if (amount <= this.lastHurt) {
                return false;
            }
            this.actuallyHurt(source, amount - this.lastHurt);
            this.lastHurt = amount;
            fullHit = false;
        } else {
            this.lastHurt = amount;
            this.f_19802_ = 20;
            this.actuallyHurt(source, amount);
            this.hurtDuration = 10;
            this.f_20916_ = this.hurtDuration;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) {
            this.setLastHurtByMob(living);
        }
        if (fullHit && attacker != null) {
            double dx = attacker.m_20185_() - this.m_20185_();
            double dz = attacker.m_20189_() - this.m_20189_();
            if (dx * dx + dz * dz < 1.0E-4D) {
                dx = (this.f_19796_.m_188500_() - this.f_19796_.m_188500_()) * 0.01D;
                dz = (this.f_19796_.m_188500_() - this.f_19796_.m_188500_()) * 0.01D;
            }
            this.knockback(0.4D, dx, dz);
        }
        if (this.isDeadOrDying()) {
            this.m_6667_(source);
        }
        return true;
    }

    /** Posts LivingHurtEvent (amount may change, cancel stops it), applies armor, lowers health. */
    protected void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        amount = event.getAmount();
        if (amount <= 0.0F) {
            return;
        }
        // Damage-type tags are not checked here, so poison's magic damage is reduced by armor too,
        // while the game lets damage in the bypasses-armor tag skip armor.
        amount = damageAfterArmor(amount);
        if (amount != 0.0F) {
            this.m_21153_(this.m_21223_() - amount);
        }
    }

    private float damageAfterArmor(float damage) {
        float armor = (float) getAttributeValue(Attributes.f_22284_);
        float toughness = (float) getAttributeValue(Attributes.f_22285_);
        if (armor <= 0.0F) {
            return damage;
        }
        float perPoint = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(armor - damage / perPoint, 20.0F));
        return damage * (1.0F - effective / 25.0F);
    }

    /** Pushes away from (x, z) relative to this entity, weakened by knockback resistance. */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0D - getAttributeValue(Attributes.f_22278_);
        double length = Math.sqrt(x * x + z * z);
        if (strength <= 0.0D || length < 1.0E-7D) {
            return;
        }
        this.f_19812_ = true;
        Vec3 motion = this.m_20184_();
        double pushX = x / length * strength;
        double pushZ = z / length * strength;
        double y = this.m_20096_() ? Math.min(0.4D, motion.f_82480_ / 2.0D + strength) : motion.f_82480_;
        this.m_20334_(motion.f_82479_ / 2.0D - pushX, y, motion.f_82481_ / 2.0D - pushZ);
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (this.m_213877_() || this.dead) {
            return;
        }
        this.dead = true;
        if (!this.m_9236_().f_46443_) {
            List<ItemEntity> drops = new ArrayList<>();
            this.dropAllDeathLoot(source, drops);
            LivingDropsEvent event = new LivingDropsEvent(this, drops);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                for (ItemEntity drop : event.getDrops()) {
                    this.m_9236_().m_7967_(drop);
                }
            }
        }
    }

    /** Adds the entity's own death drops to the list (none by default). */
    protected void dropAllDeathLoot(DamageSource source, List<ItemEntity> drops) {
    }

    /** After death the body stays 20 ticks, then is removed. */
    protected void tickDeath() {
        this.deathTime++;
        if (this.deathTime >= 20 && !this.m_213877_()) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingFallEvent(this))) {
            return false;
        }
        // The event's distance and multiplier are not read back here; Forge uses the values the
        // event holds after posting.
        int damage = (int) Math.ceil((distance - 3.0F) * multiplier);
        if (damage <= 0) {
            return false;
        }
        this.m_6469_(source, damage);
        return true;
    }

    // ---- effects ----

    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        // A weaker amplifier is simply refused here, while the game keeps it as a hidden effect
        // that takes over when the stronger one ends.
        if (old != null && (effect.getAmplifier() < old.getAmplifier()
                || effect.getAmplifier() == old.getAmplifier() && effect.getDuration() <= old.getDuration())) {
            return false;
        }
        activeEffects.put(effect.getEffect(), effect);
        if (effect.getEffect() == MobEffects.f_19597_) {
            AttributeInstance speed = getAttribute(Attributes.f_22279_);
            if (speed != null) {
                speed.removeModifier(SLOWNESS_MODIFIER_ID);
                speed.addTransientModifier(new AttributeModifier(SLOWNESS_MODIFIER_ID, "effect.slowness",
                        -0.15D * (effect.getAmplifier() + 1), AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
        effectsDirty = true;
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public boolean removeEffect(MobEffect effect) {
        if (activeEffects.remove(effect) == null) {
            return false;
        }
        if (effect == MobEffects.f_19597_) {
            AttributeInstance speed = getAttribute(Attributes.f_22279_);
            if (speed != null) {
                speed.removeModifier(SLOWNESS_MODIFIER_ID);
            }
        }
        effectsDirty = true;
        return true;
    }

    private void tickEffects() {
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            if (effect.getEffect() == MobEffects.f_19614_) {
                int interval = 25 >> effect.getAmplifier();
                if ((interval <= 0 || effect.getDuration() % interval == 0) && this.m_21223_() > 1.0F) {
                    this.m_6469_(this.m_269291_().magic(), 1.0F);
                }
            }
            if (!effect.tickDown()) {
                removeEffect(effect.getEffect());
            }
        }
        if (effectsDirty) {
            effectsDirty = false;
            this.m_6842_(this.m_21023_(MobEffects.f_19609_));
        }
    }

    // ---- hands and item use ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return handItems[slot == EquipmentSlot.MAINHAND ? 0 : 1];
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        handItems[slot == EquipmentSlot.MAINHAND ? 0 : 1] = stack;
    }

    private static EquipmentSlot slotFor(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return getItemBySlot(slotFor(hand));
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        setItemSlot(slotFor(hand), stack);
    }

    public ItemStack m_21205_() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    /** Item break feedback is a client effect only; nothing to do in the stand-in. */
    public void m_21166_(EquipmentSlot slot) {
    }

    public void m_21190_(InteractionHand hand) {
        m_21166_(slotFor(hand));
    }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        if (!this.swinging || this.swingTime >= 3 || this.swingTime < 0) {
            this.swingTime = -1;
            this.swinging = true;
            this.swingingArm = hand;
        }
    }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = this.m_21120_(hand);
        if (stack.m_41619_() || this.m_6117_()) {
            return;
        }
        this.useItem = stack;
        // No use-start event is posted, and a duration of zero or less is not refused here; Forge
        // lets the event change the duration and does not start use when it is zero or less.
        this.useItemRemaining = stack.getItem().m_8105_(stack);
        this.usingHand = hand;
    }

    public boolean m_6117_() {
        return !this.useItem.m_41619_();
    }

    public ItemStack m_21211_() {
        return this.useItem;
    }

    public int m_21252_() {
        return this.m_6117_() ? this.useItem.getItem().m_8105_(this.useItem) - this.useItemRemaining : 0;
    }

    /** Letting go of use: the item's releaseUsing with the remaining count, then use stops. */
    public void releaseUsingItem() {
        if (!this.useItem.m_41619_()) {
            this.useItem.getItem().m_5551_(this.useItem, this.m_9236_(), this, this.useItemRemaining);
        }
        this.m_5810_();
    }

    public void m_5810_() {
        this.useItem = ItemStack.f_41583_;
        this.useItemRemaining = 0;
    }

    private void updatingUsingItem() {
        if (!this.m_6117_()) {
            return;
        }
        if (this.m_21120_(this.usingHand) != this.useItem) {
            this.m_5810_();
            return;
        }
        this.useItem.getItem().m_5929_(this.m_9236_(), this, this.useItem, this.useItemRemaining);
        // On reaching zero the use only stops here, while the game, on the server and for items
        // not used on release, then calls the item's finishing step, such as eating or drinking.
        if (--this.useItemRemaining <= 0) {
            this.m_5810_();
        }
    }

    /** Copies what the client twin shows of a server living entity: hands, item use, hurt, swing. */
    public void copyLivingStateFrom(LivingEntity source) {
        ItemStack main = source.m_21205_().m_41777_();
        ItemStack off = source.m_21206_().m_41777_();
        this.setItemSlot(EquipmentSlot.MAINHAND, main);
        this.setItemSlot(EquipmentSlot.OFFHAND, off);
        if (source.m_6117_()) {
            this.useItem = source.useItem == source.m_21205_() ? main
                    : source.useItem == source.m_21206_() ? off : source.useItem.m_41777_();
        } else {
            this.useItem = ItemStack.f_41583_;
        }
        this.useItemRemaining = source.useItemRemaining;
        this.usingHand = source.usingHand;
        this.f_20883_ = source.f_20883_;
        this.f_20885_ = source.f_20885_;
        this.deathTime = source.deathTime;
        if (source.f_20916_ > this.f_20916_) {
            this.f_20916_ = source.f_20916_;
            this.hurtDuration = source.hurtDuration;
        }
        if (source.swinging && source.swingTime <= 0) {
            this.swinging = true;
            this.swingTime = source.swingTime;
            this.swingingArm = source.swingingArm;
        }
        this.activeEffects.clear();
        this.activeEffects.putAll(source.activeEffects);
    }

    // ---- tick ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.f_20916_ > 0) {
            this.f_20916_--;
        }
        if (this.swinging && ++this.swingTime >= 6) {
            this.swingTime = 0;
            this.swinging = false;
        }
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (this.f_19802_ > 0) {
            this.f_19802_--;
        }
        if (this.lastHurtByMob != null && (!this.lastHurtByMob.m_6084_() || this.f_19797_ - this.lastHurtByMobTimestamp > 100)) {
            this.lastHurtByMob = null;
        }
        if (this.isDeadOrDying()) {
            this.tickDeath();
            return;
        }
        this.tickEffects();
        this.updatingUsingItem();
        this.serverAiStep();
        this.travel();
        this.pushEntities();
    }

    /** Moves by the velocity (gravity 0.08 unless disabled), then applies air drag and ground friction. */
    protected void travel() {
        this.m_6478_(MoverType.SELF, this.m_20184_());
        Vec3 motion = this.m_20184_();
        // Ground friction is fixed here; the game multiplies the friction of the block beneath by
        // 0.91, which gives 0.546 only for ordinary blocks and much less drag on ice.
        double friction = this.m_20096_() ? 0.546D : 0.91D;
        double y = this.isNoGravity() ? motion.f_82480_ * 0.98D : (motion.f_82480_ - 0.08D) * 0.98D;
        double x = motion.f_82479_ * friction;
        double z = motion.f_82481_ * friction;
        this.m_20334_(Math.abs(x) < 0.003D ? 0.0D : x, Math.abs(y) < 0.003D ? 0.0D : y, Math.abs(z) < 0.003D ? 0.0D : z);
    }

    private void pushEntities() {
        for (Entity other : this.m_9236_().m_6443_(Entity.class, this.m_20191_(), e -> e != this && e.m_6094_())) {
            this.m_7324_(other);
        }
    }

    /** Pushes an overlapping entity: each of the two that is pushable moves away from the other. */
    protected void m_7324_(Entity other) {
        double dx = other.m_20185_() - this.m_20185_();
        double dz = other.m_20189_() - this.m_20189_();
        double max = Math.max(Math.abs(dx), Math.abs(dz));
        if (max < 0.01D || this.f_19794_ || other.f_19794_) {
            return;
        }
        double length = Math.sqrt(max);
        double scale = Math.min(1.0D, 1.0D / length) * 0.05D / length;
        dx *= scale;
        dz *= scale;
        if (other.m_6094_()) {
            other.m_5997_(dx, 0.0D, dz);
        }
        if (this.m_6094_()) {
            this.m_5997_(-dx, 0.0D, -dz);
        }
    }

    /** Server-side thinking each tick (mobs run their goal selectors here). */
    protected void serverAiStep() {
    }

    // ---- save data ----

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", this.m_21223_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            this.m_21153_(tag.m_128457_("Health"));
        }
    }
}
