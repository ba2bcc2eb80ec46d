package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * Stand-in for the game's ServerLevel: the server's flat overworld. Ticks its entities, posts
 * EntityJoinLevelEvent for fresh entities, tells entities which players see them (within the
 * game's default view distance), records the particles it sends, keeps world data and the village
 * positions structure searches answer from.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    /** Players see an entity within 10 chunks, the game's default view distance. */
    private static final double TRACKING_RANGE = 160.0;

    /** Every particle batch sent to clients, in order. */
    public final List<SentParticle> sentParticles = new ArrayList<>();

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final List<BlockPos> villages = new ArrayList<>();
    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();

    /** One sendParticles call. */
    public record SentParticle(ParticleOptions particle, double x, double y, double z, int count, double xDist,
            double yDist, double zDist, double speed) {
    }

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return this.server;
    }

    public DimensionDataStorage m_8895_() {
        return this.dataStorage;
    }

    /** The world seed: fixed, the flat world does not use it. */
    public long m_7328_() {
        return 0L;
    }

    public Entity m_8791_(UUID uuid) {
        return getEntityByUuid(uuid);
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return playersOf(ServerPlayer.class);
    }

    /** Posts EntityJoinLevelEvent; a cancelled event keeps the entity out. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || getEntityByUuid(entity.m_20148_()) != null) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        addEntity(entity);
        return true;
    }

    /** Adds a joining player (the game's addNewPlayer); posts EntityJoinLevelEvent like any entity. */
    public boolean addNewPlayer(ServerPlayer player) {
        return m_7967_(player);
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double xDist,
            double yDist, double zDist, double speed) {
        this.sentParticles.add(new SentParticle(particle, x, y, z, count, xDist, yDist, zDist, speed));
        return count;
    }

    /** Makes a village known to structure searches (its centre). */
    public void addVillage(BlockPos pos) {
        this.villages.add(pos.m_7949_());
    }

    /** Nearest known village by horizontal distance, or null when none is known. */
    public BlockPos m_215011_(TagKey<?> structures, BlockPos origin, int searchRadius, boolean skipKnown) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos village : this.villages) {
            double dx = village.m_123341_() - origin.m_123341_();
            double dz = village.m_123343_() - origin.m_123343_();
            double dist = dx * dx + dz * dz;
            if (dist < bestDist) {
                bestDist = dist;
                best = village;
            }
        }
        return best;
    }

    /** One level tick: game time, then each entity (tickCount, tick), then removed ones dropped and tracking. */
    public void tick() {
        this.gameTime++;
        tickEntities();
        updateTracking();
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        Set<ServerPlayer> watchers = this.seenBy.remove(entity);
        if (watchers != null) {
            for (ServerPlayer player : watchers) {
                entity.m_6452_(player);
            }
        }
    }

    /** Calls startSeenByPlayer / stopSeenByPlayer as players come within or leave range of each entity. */
    public void updateTracking() {
        List<ServerPlayer> players = m_6907_();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer) {
                continue;
            }
            Set<ServerPlayer> watchers = this.seenBy.computeIfAbsent(entity, e -> new HashSet<>());
            for (ServerPlayer player : players) {
                double dx = player.m_20185_() - entity.m_20185_();
                double dz = player.m_20189_() - entity.m_20189_();
                boolean inRange = !player.m_213877_() && dx * dx + dz * dz <= TRACKING_RANGE * TRACKING_RANGE;
                if (inRange && watchers.add(player)) {
                    entity.m_6457_(player);
                } else if (!inRange && watchers.remove(player)) {
                    entity.m_6452_(player);
                }
            }
            for (Iterator<ServerPlayer> it = watchers.iterator(); it.hasNext();) {
                ServerPlayer player = it.next();
                if (!players.contains(player)) {
                    it.remove();
                    entity.m_6452_(player);
                }
            }
        }
    }
}
