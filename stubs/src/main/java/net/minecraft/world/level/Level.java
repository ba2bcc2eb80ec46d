package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * Stand-in for the game's Level: a flat world (solid below surfaceY, air above) with set blocks kept
 * in a map, the entities of the level, game time, game rules, and the sounds played recorded in a list.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ =
            ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("minecraft", "dimension")),
                    new ResourceLocation("minecraft", "overworld"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    /** Every sound played in this level, in order. */
    public final List<PlayedSound> playedSounds = new ArrayList<>();

    private final GameRules gameRules = new GameRules();
    private final WorldBorder worldBorder = new WorldBorder();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private DamageSources damageSources;
    private int surfaceY = 64;
    private int highestSetBlockY = Integer.MIN_VALUE;
    protected long gameTime;

    /** One sound played through the level. */
    public record PlayedSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    protected Level(boolean isClientSide) {
        this.f_46443_ = isClientSide;
    }

    // ---- time, rules, dimension ----

    public long m_46467_() {
        return this.gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public GameRules m_46469_() {
        return this.gameRules;
    }

    public ResourceKey<Level> m_46472_() {
        return f_46428_;
    }

    public RandomSource m_213780_() {
        return this.f_46441_;
    }

    public WorldBorder m_6857_() {
        return this.worldBorder;
    }

    public DamageSources m_269111_() {
        if (this.damageSources == null) {
            this.damageSources = new DamageSources();
        }
        return this.damageSources;
    }

    public int m_151558_() {
        return 320;
    }

    @Override
    public int m_141937_() {
        return -64;
    }

    // ---- blocks ----

    /** Ground level of the flat world: blocks below this y are solid, from it up is air. */
    public int getSurfaceY() {
        return this.surfaceY;
    }

    public void setSurfaceY(int surfaceY) {
        this.surfaceY = surfaceY;
    }

    /** The flat world's block at a position nobody has set. */
    protected BlockState flatBlock(int y) {
        if (y < m_141937_() || y >= this.surfaceY) {
            return Blocks.AIR.m_49966_();
        }
        if (y == m_141937_()) {
            return Blocks.f_50752_.m_49966_();
        }
        if (y == this.surfaceY - 1) {
            return Blocks.f_50440_.m_49966_();
        }
        if (y >= this.surfaceY - 4) {
            return Blocks.f_50493_.m_49966_();
        }
        return Blocks.f_50069_.m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = this.blocks.get(pos.m_121878_());
        return state != null ? state : flatBlock(pos.m_123342_());
    }

    /** Places a block (the game's setBlock); air removes any block entity there. */
    public boolean setBlock(BlockPos pos, BlockState state) {
        long key = pos.m_121878_();
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        this.blocks.put(key, state);
        if (state.m_60795_()) {
            this.blockEntities.remove(key);
        } else {
            this.highestSetBlockY = Math.max(this.highestSetBlockY, pos.m_123342_());
        }
        return true;
    }

    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).getFluidState();
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return this.blockEntities.get(pos.m_121878_());
    }

    /** Breaks the block into air; drops are not produced by this stand-in. */
    public boolean m_46953_(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        return setBlock(pos.m_7949_(), Blocks.AIR.m_49966_());
    }

    public LevelChunk m_46745_(BlockPos pos) {
        return new LevelChunk();
    }

    /** The position just above the highest block of the column that counts for the heightmap type. */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        int x = pos.m_123341_();
        int z = pos.m_123343_();
        int top = Math.min(m_151558_() - 1, Math.max(this.surfaceY, this.highestSetBlockY + 1));
        for (int y = top; y >= m_141937_(); y--) {
            BlockState state = m_8055_(new BlockPos(x, y, z));
            if (countsForHeightmap(type, state)) {
                return new BlockPos(x, y + 1, z);
            }
        }
        return new BlockPos(x, m_141937_(), z);
    }

    private static boolean countsForHeightmap(Heightmap.Types type, BlockState state) {
        switch (type) {
            case WORLD_SURFACE:
                return !state.m_60795_();
            case OCEAN_FLOOR:
                return state.blocksMotion();
            default:
                return state.blocksMotion() || !state.getFluidState().m_76178_();
        }
    }

    /** Boxes of the blocks whose collision shape meets the given box. */
    public List<AABB> blockCollisions(AABB box) {
        List<AABB> result = new ArrayList<>();
        int minX = (int) Math.floor(box.f_82288_) - 1;
        int minY = (int) Math.floor(box.f_82289_) - 1;
        int minZ = (int) Math.floor(box.f_82290_) - 1;
        int maxX = (int) Math.floor(box.f_82291_) + 1;
        int maxY = (int) Math.floor(box.f_82292_) + 1;
        int maxZ = (int) Math.floor(box.f_82293_) + 1;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB part : m_8055_(pos).m_60812_(this, pos).toAabbs()) {
                        AABB moved = new AABB(part.f_82288_ + x, part.f_82289_ + y, part.f_82290_ + z,
                                part.f_82291_ + x, part.f_82292_ + y, part.f_82293_ + z);
                        if (moved.intersects(box)) {
                            result.add(moved);
                        }
                    }
                }
            }
        }
        return result;
    }

    public boolean m_45772_(AABB box) {
        return blockCollisions(box).isEmpty();
    }

    public boolean m_45756_(Entity entity, AABB box) {
        return blockCollisions(box).isEmpty();
    }

    public boolean m_45786_(Entity entity) {
        return m_45756_(entity, entity.m_20191_());
    }

    // ---- entities ----

    /** Puts an entity into the level without any event (used for players and client twins). */
    public void addEntity(Entity entity) {
        this.entitiesById.put(entity.m_19879_(), entity);
        this.entitiesByUuid.put(entity.m_20148_(), entity);
    }

    public void removeEntity(Entity entity) {
        this.entitiesById.remove(entity.m_19879_());
        this.entitiesByUuid.remove(entity.m_20148_());
    }

    /** One entity tick: tickCount up and tick() for each live entity, then removed ones dropped. */
    public void tickEntities() {
        for (Entity entity : getAllEntities()) {
            if (entity.m_213877_()) {
                continue;
            }
            entity.f_19797_++;
            entity.m_8119_();
        }
        for (Entity entity : getAllEntities()) {
            if (entity.m_213877_()) {
                removeEntity(entity);
            }
        }
    }

    /** Snapshot of every entity in the level, in the order they were added. */
    public List<Entity> getAllEntities() {
        return new ArrayList<>(this.entitiesById.values());
    }

    /** The entity with this id, or null (also once it is removed). */
    public Entity m_6815_(int id) {
        Entity entity = this.entitiesById.get(id);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    /** The entity with this UUID, or null (also once it is removed). */
    public Entity getEntityByUuid(UUID uuid) {
        Entity entity = uuid == null ? null : this.entitiesByUuid.get(uuid);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    /** Adds an entity to the level; the server side posts EntityJoinLevelEvent first. */
    public boolean m_7967_(Entity entity) {
        addEntity(entity);
        return true;
    }

    public List<? extends Player> m_6907_() {
        return playersOf(Player.class);
    }

    protected <T extends Player> List<T> playersOf(Class<T> type) {
        List<T> players = new ArrayList<>();
        for (Entity entity : this.entitiesById.values()) {
            if (type.isInstance(entity)) {
                players.add(type.cast(entity));
            }
        }
        return players;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().intersects(box)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) {
                    result.add(cast);
                }
            }
        }
        return result;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    /** Nearest living, non-spectator player within maxDistance (any distance when negative). */
    public Player m_45930_(Entity entity, double maxDistance) {
        return getNearestPlayer(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), maxDistance);
    }

    private Player getNearestPlayer(double x, double y, double z, double maxDistance) {
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player player : m_6907_()) {
            if (player.m_5833_() || !player.m_6084_()) {
                continue;
            }
            double dx = player.m_20185_() - x;
            double dy = player.m_20186_() - y;
            double dz = player.m_20189_() - z;
            double dist = dx * dx + dy * dy + dz * dz;
            if ((maxDistance < 0.0 || dist < maxDistance * maxDistance) && dist < best) {
                best = dist;
                nearest = player;
            }
        }
        return nearest;
    }

    // ---- sounds and particles ----

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume,
                pitch);
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        this.playedSounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }
}
