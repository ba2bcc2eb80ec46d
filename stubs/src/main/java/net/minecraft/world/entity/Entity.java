package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the game's Entity: id, UUID, position, rotation, velocity, bounding box from the
 * dimensions, movement with block collision (onGround, horizontalCollision, fall distance),
 * synched data, flags, persistent data and NBT save/load. Plain tick() moves nothing; the kinds
 * that move (living entities, items, projectiles) call move() themselves.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;

    /** tickCount. */
    public int f_19797_;
    /** random. */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    /** entityData. */
    protected final SynchedEntityData f_19804_;

    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;

    private boolean onGround;
    /** horizontalCollision. */
    public boolean f_19862_;
    private boolean verticalCollision;
    /** hurtMarked: velocity changed by a hit, to be sent to the client. */
    public boolean f_19864_;
    /** hasImpulse. */
    public boolean f_19812_;
    /** fallDistance. */
    public float f_19789_;
    /** noPhysics. */
    public boolean f_19794_;
    /** invulnerableTime. */
    public int f_19802_;

    private boolean noGravity;
    private boolean invisible;
    private boolean glowingTag;
    private boolean shiftKeyDown;
    private boolean removed;
    private Component customName;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.dimensions = type.getDimensions();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
        this.eyeHeight = this.m_6431_(Pose.STANDING, this.dimensions);
    }

    // ---- identity ----

    /** Plain: the entity's type. */
    public EntityType<?> getType() {
        return type;
    }

    /** getId. */
    public int m_19879_() {
        return id;
    }

    /** Plain: setId (client twins take the server entity's id). */
    public void setId(int id) {
        this.id = id;
    }

    /** getUUID. */
    public UUID m_20148_() {
        return uuid;
    }

    /** Plain: setUUID (client twins and loading). */
    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** level(). */
    public Level m_9236_() {
        return level;
    }

    /** damageSources(): the level's damage sources. */
    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    /** Forge: the entity's own data tag, saved with it ("ForgeData"). */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // ---- synched data and lifecycle hooks ----

    /** defineSynchedData: subclasses define their synched values. */
    protected abstract void m_8097_();

    /** onSyncedDataUpdated: a synched value changed (on the side where it changed). */
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    /** Plain: the synched data (the client copies it into twins). */
    public SynchedEntityData getEntityData() {
        return f_19804_;
    }

    /** tick: the base entity only keeps its timers; movement belongs to the kinds that move. */
    public void m_8119_() {
        if (position.f_82480_ < level.m_141937_() - 64) {
            m_146870_();
        }
    }

    /** startSeenByPlayer. */
    public void m_6457_(ServerPlayer player) {
    }

    /** stopSeenByPlayer. */
    public void m_6452_(ServerPlayer player) {
    }

    /** getAddEntityPacket: the spawn packet (the loopback client makes twins directly, so none). */
    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    /** hurt: a plain entity takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** causeFallDamage: plain entities take none. */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /** isPushable. */
    public boolean m_6094_() {
        return false;
    }

    /** isPickable: whether rays and projectiles can hit it. */
    public boolean m_6087_() {
        return false;
    }

    /** isAttackable. */
    public boolean m_6097_() {
        return true;
    }

    /** isAlive. */
    public boolean m_6084_() {
        return !removed;
    }

    /** discard. */
    public void m_146870_() {
        removed = true;
    }

    /** isRemoved. */
    public boolean m_213877_() {
        return removed;
    }

    /** isSpectator. */
    public boolean m_5833_() {
        return false;
    }

    /** isAlliedTo(entity): no teams here. */
    public boolean m_7307_(Entity other) {
        return false;
    }

    // ---- position and box ----

    /** getX. */
    public double m_20185_() {
        return position.f_82479_;
    }

    /** getY. */
    public double m_20186_() {
        return position.f_82480_;
    }

    /** getZ. */
    public double m_20189_() {
        return position.f_82481_;
    }

    /** position. */
    public Vec3 m_20182_() {
        return position;
    }

    /** blockPosition. */
    public BlockPos m_20183_() {
        return blockPosition;
    }

    /** setPos(x, y, z): moves the entity and its box. */
    public void m_6034_(double x, double y, double z) {
        if (position.f_82479_ != x || position.f_82480_ != y || position.f_82481_ != z) {
            position = new Vec3(x, y, z);
            blockPosition = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }
        bb = dimensions.m_20384_(x, y, z);
    }

    /** moveTo(x, y, z, yRot, xRot). */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_146922_(yRot);
        setXRot(xRot);
        m_6034_(x, y, z);
    }

    /** teleportTo(x, y, z). */
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /** getBoundingBox. */
    public AABB m_20191_() {
        return bb;
    }

    /** getBbWidth. */
    public float m_20205_() {
        return dimensions.f_20377_;
    }

    /** getBbHeight. */
    public float m_20206_() {
        return dimensions.f_20378_;
    }

    /** getPose. */
    public Pose m_20089_() {
        return pose;
    }

    /** getDimensions(pose): the type's size unless overridden. */
    public EntityDimensions m_6972_(Pose pose) {
        return type.getDimensions();
    }

    /** getStandingEyeHeight(pose, dimensions). */
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    /** refreshDimensions: asks m_6972_ again and rebuilds the box and eye height. */
    public void m_6210_() {
        EntityDimensions fresh = m_6972_(pose);
        dimensions = fresh;
        eyeHeight = m_6431_(pose, fresh);
        bb = fresh.m_20384_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    /** getEyeY. */
    public double m_20188_() {
        return position.f_82480_ + eyeHeight;
    }

    /** getEyePosition. */
    public Vec3 m_146892_() {
        return new Vec3(position.f_82479_, m_20188_(), position.f_82481_);
    }

    /** distanceTo(entity). */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** distanceToSqr(entity). */
    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    /** distanceToSqr(Vec3). */
    public double m_20238_(Vec3 point) {
        return position.m_82557_(point);
    }

    // ---- rotation ----

    /** getYRot. */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot. */
    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    /** Plain: getXRot (pitch). */
    public float getXRot() {
        return xRot;
    }

    /** Plain: setXRot (pitch), clamped to +-90. */
    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
        }
    }

    /** getLookAngle: unit vector from pitch and yaw. */
    public Vec3 m_20154_() {
        return Vec3.m_82498_(xRot, yRot);
    }

    // ---- velocity and movement ----

    /** getDeltaMovement. */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement(Vec3). */
    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    /** setDeltaMovement(x, y, z). */
    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    /** push(x, y, z): adds to the velocity. */
    public void m_5997_(double x, double y, double z) {
        deltaMovement = deltaMovement.m_82520_(x, y, z);
        f_19812_ = true;
    }

    /** onGround. */
    public boolean m_20096_() {
        return onGround;
    }

    /** setNoGravity. */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** Plain: isNoGravity. */
    public boolean isNoGravity() {
        return noGravity;
    }

    /**
     * move(type, movement): moves by the vector, stopped by blocks whose collision shape is not
     * empty (unless noPhysics). Sets onGround, horizontalCollision, verticalCollision, clears the
     * blocked parts of the velocity, counts fall distance and calls causeFallDamage on landing.
     */
    public void m_6478_(MoverType moverType, Vec3 movement) {
        if (f_19794_) {
            m_6034_(position.f_82479_ + movement.f_82479_, position.f_82480_ + movement.f_82480_,
                    position.f_82481_ + movement.f_82481_);
            return;
        }
        Vec3 allowed = collide(movement);
        m_6034_(position.f_82479_ + allowed.f_82479_, position.f_82480_ + allowed.f_82480_,
                position.f_82481_ + allowed.f_82481_);
        boolean blockedX = !sameAmount(movement.f_82479_, allowed.f_82479_);
        boolean blockedZ = !sameAmount(movement.f_82481_, allowed.f_82481_);
        f_19862_ = blockedX || blockedZ;
        verticalCollision = !sameAmount(movement.f_82480_, allowed.f_82480_);
        onGround = verticalCollision && movement.f_82480_ < 0.0D;

        if (onGround) {
            if (f_19789_ > 0.0F) {
                float distance = f_19789_;
                f_19789_ = 0.0F;
                m_142535_(distance, 1.0F, m_269291_().fall());
            }
        } else if (allowed.f_82480_ < 0.0D) {
            f_19789_ -= (float) allowed.f_82480_;
        }

        Vec3 motion = deltaMovement;
        if (blockedX || blockedZ || verticalCollision) {
            deltaMovement = new Vec3(blockedX ? 0.0D : motion.f_82479_, verticalCollision ? 0.0D : motion.f_82480_,
                    blockedZ ? 0.0D : motion.f_82481_);
        }
    }

    private static boolean sameAmount(double wanted, double got) {
        return Math.abs(wanted - got) < 1.0E-7D;
    }

    /**
     * The part of the movement the blocks let through: Y first, then the larger horizontal axis.
     * When walking into a block it may step up onto it (maxUpStep) if that gets further.
     */
    private Vec3 collide(Vec3 movement) {
        Vec3 allowed = collideBox(bb, movement);
        float step = maxUpStep();
        boolean blockedHorizontally = !sameAmount(movement.f_82479_, allowed.f_82479_)
                || !sameAmount(movement.f_82481_, allowed.f_82481_);
        boolean grounded = onGround || movement.f_82480_ < 0.0D && !sameAmount(movement.f_82480_, allowed.f_82480_);
        if (step <= 0.0F || !blockedHorizontally || !grounded) {
            return allowed;
        }
        double rise = collideBox(bb, new Vec3(0.0D, step, 0.0D)).f_82480_;
        AABB raised = bb.move(0.0D, rise, 0.0D);
        Vec3 across = collideBox(raised, new Vec3(movement.f_82479_, 0.0D, movement.f_82481_));
        AABB moved = raised.move(across.f_82479_, 0.0D, across.f_82481_);
        double drop = collideBox(moved, new Vec3(0.0D, -rise + Math.min(movement.f_82480_, 0.0D), 0.0D)).f_82480_;
        if (across.m_165925_() > allowed.m_165925_() + 1.0E-7D) {
            return new Vec3(across.f_82479_, rise + drop, across.f_82481_);
        }
        return allowed;
    }

    /** Plain: how high the entity steps up onto blocks while walking (plain entities do not). */
    public float maxUpStep() {
        return 0.0F;
    }

    private Vec3 collideBox(AABB box, Vec3 movement) {
        List<AABB> blocks = level.blockCollisions(box.m_82369_(movement));
        if (blocks.isEmpty()) {
            return movement;
        }
        double dx = movement.f_82479_;
        double dy = movement.f_82480_;
        double dz = movement.f_82481_;
        if (dy != 0.0D) {
            dy = clip(blocks, box, 1, dy);
            box = box.move(0.0D, dy, 0.0D);
        }
        boolean zFirst = Math.abs(dx) < Math.abs(dz);
        if (zFirst && dz != 0.0D) {
            dz = clip(blocks, box, 2, dz);
            box = box.move(0.0D, 0.0D, dz);
        }
        if (dx != 0.0D) {
            dx = clip(blocks, box, 0, dx);
            box = box.move(dx, 0.0D, 0.0D);
        }
        if (!zFirst && dz != 0.0D) {
            dz = clip(blocks, box, 2, dz);
        }
        return new Vec3(dx, dy, dz);
    }

    /** Shortens a movement along one axis (0 x, 1 y, 2 z) so the box stops at the first block. */
    private static double clip(List<AABB> blocks, AABB box, int axis, double amount) {
        for (AABB block : blocks) {
            if (!overlapsOn(block, box, (axis + 1) % 3) || !overlapsOn(block, box, (axis + 2) % 3)) {
                continue;
            }
            if (amount > 0.0D && max(box, axis) <= min(block, axis) + 1.0E-7D) {
                amount = Math.min(amount, min(block, axis) - max(box, axis));
            } else if (amount < 0.0D && min(box, axis) >= max(block, axis) - 1.0E-7D) {
                amount = Math.max(amount, max(block, axis) - min(box, axis));
            }
        }
        return amount;
    }

    private static boolean overlapsOn(AABB a, AABB b, int axis) {
        return min(a, axis) < max(b, axis) - 1.0E-7D && max(a, axis) > min(b, axis) + 1.0E-7D;
    }

    private static double min(AABB box, int axis) {
        return axis == 0 ? box.f_82288_ : axis == 1 ? box.f_82289_ : box.f_82290_;
    }

    private static double max(AABB box, int axis) {
        return axis == 0 ? box.f_82291_ : axis == 1 ? box.f_82292_ : box.f_82293_;
    }

    // ---- riding (no vehicles in the stand-in) ----

    /** isPassenger: nothing rides here. */
    public boolean m_20159_() {
        return false;
    }

    /** getVehicle: nothing rides here. */
    public Entity m_20202_() {
        return null;
    }

    /** stopRiding. */
    public void m_8127_() {
    }

    // ---- flags, name, sound ----

    /** isShiftKeyDown. */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** Plain: setShiftKeyDown (sneaking). */
    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** isVisuallySwimming: nobody swims here. */
    public boolean m_6067_() {
        return false;
    }

    /** setInvisible. */
    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    /** Plain: isInvisible. */
    public boolean isInvisible() {
        return invisible;
    }

    /** setGlowingTag. */
    public void m_146915_(boolean glowing) {
        this.glowingTag = glowing;
    }

    /** hasCustomName. */
    public boolean m_8077_() {
        return customName != null;
    }

    /** setCustomName. */
    public void m_6593_(Component name) {
        this.customName = name;
    }

    /** getDisplayName: the custom name, else the type's translated name. */
    public Component m_5446_() {
        return customName != null ? customName : Component.m_237115_(type.getDescriptionId());
    }

    /** Plain: the sound category this entity plays in. */
    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /** playSound(sound, volume, pitch): played in the level at the entity. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, sound, getSoundSource(),
                volume, pitch);
    }

    // ---- NBT ----

    /** addAdditionalSaveData. */
    protected abstract void m_7380_(CompoundTag tag);

    /** readAdditionalSaveData. */
    protected abstract void m_7378_(CompoundTag tag);

    /** Plain: saveWithoutId: the entity's state plus the subclass's additional data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.m_128347_("PosX", position.f_82479_);
        tag.m_128347_("PosY", position.f_82480_);
        tag.m_128347_("PosZ", position.f_82481_);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", onGround);
        tag.m_128362_("UUID", uuid);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Invisible", invisible);
        tag.m_128379_("Glowing", glowingTag);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    /** Plain: load: restores what saveWithoutId wrote, then the subclass's data, then the size. */
    public void load(CompoundTag tag) {
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), tag.m_128457_("YRot"),
                tag.m_128457_("XRot"));
        f_19789_ = tag.m_128457_("FallDistance");
        onGround = tag.m_128471_("OnGround");
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        noGravity = tag.m_128471_("NoGravity");
        invisible = tag.m_128471_("Invisible");
        glowingTag = tag.m_128471_("Glowing");
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData").m_6426_();
        }
        m_7378_(tag);
        m_6210_();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", " + position + "]";
    }
}
