/*
 * Keeps world-wide encounter state for two bosses: a Tuba claim with its entity id, spawn position
 * and natural-respawn cooldown, and a Tiejiu reveal/defeat record with its entity id and position.
 * Callers fetch the single instance through get, which either loads it with load or builds an
 * empty one. The claim methods take the first entity id, refuse or ignore other ids, and release
 * it only for the owning id or on defeat. Each method that changes state calls the inherited
 * m_77762_ after the change.
 */
package com.alrevio.tubagaoren.world;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class TubaWorldData extends SavedData {
    /**
     * get passes this as the storage name, so a different name would not find data saved under
     * this one.
     */
    private static final String DATA_NAME = "tubagaoren_encounter_reset";
    /**
     * A defeat at game time 1000 allows the next natural spawn at 25000.
     */
    public static final long NATURAL_RESPAWN_COOLDOWN_TICKS = 24000L;

    private boolean tubaClaimed;
    private UUID tubaUuid;
    private BlockPos tubaSpawnPos;
    /**
     * Stays 0 until the first defeat, so natural spawning is allowed from the start.
     */
    private long nextNaturalSpawnTime;

    private boolean tiejiuRevealed;
    private boolean tiejiuDefeated;
    private UUID tiejiuUuid;
    private BlockPos tiejiuPos;

    public static TubaWorldData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(TubaWorldData::load, TubaWorldData::new, DATA_NAME);
    }

    public static TubaWorldData load(CompoundTag tag) {
        TubaWorldData data = new TubaWorldData();
        data.tubaClaimed = tag.m_128471_("TubaClaimed");
        // Optional keys are checked first, leaving the field null when they are absent.
        if (tag.m_128403_("TubaUuid")) {
            data.tubaUuid = tag.m_128342_("TubaUuid");
        }
        if (tag.m_128441_("TubaSpawnPos")) {
            data.tubaSpawnPos = BlockPos.m_122022_(tag.m_128454_("TubaSpawnPos"));
        }
        data.nextNaturalSpawnTime = tag.m_128454_("NextNaturalSpawnTime");
        data.tiejiuRevealed = tag.m_128471_("TiejiuRevealed");
        data.tiejiuDefeated = tag.m_128471_("TiejiuDefeated");
        if (tag.m_128403_("TiejiuUuid")) {
            data.tiejiuUuid = tag.m_128342_("TiejiuUuid");
        }
        if (tag.m_128441_("TiejiuPos")) {
            data.tiejiuPos = BlockPos.m_122022_(tag.m_128454_("TiejiuPos"));
        }
        // Fall back to the older key names when the newer ones are absent
        if (tag.m_128471_("Claimed") && data.tubaUuid == null) {
            data.tubaClaimed = true;
            if (tag.m_128403_("BossUuid")) {
                data.tubaUuid = tag.m_128342_("BossUuid");
            }
            if (tag.m_128441_("SpawnPos")) {
                data.tubaSpawnPos = BlockPos.m_122022_(tag.m_128454_("SpawnPos"));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("TubaClaimed", this.tubaClaimed);
        tag.m_128356_("NextNaturalSpawnTime", this.nextNaturalSpawnTime);
        if (this.tubaUuid != null) {
            tag.m_128362_("TubaUuid", this.tubaUuid);
        }
        if (this.tubaSpawnPos != null) {
            tag.m_128356_("TubaSpawnPos", this.tubaSpawnPos.m_121878_());
        }
        tag.m_128379_("TiejiuRevealed", this.tiejiuRevealed);
        tag.m_128379_("TiejiuDefeated", this.tiejiuDefeated);
        if (this.tiejiuUuid != null) {
            tag.m_128362_("TiejiuUuid", this.tiejiuUuid);
        }
        if (this.tiejiuPos != null) {
            tag.m_128356_("TiejiuPos", this.tiejiuPos.m_121878_());
        }
        return tag;
    }

    public boolean isClaimed() {
        return this.tubaClaimed;
    }

    public BlockPos getSpawnPos() {
        return this.tubaSpawnPos;
    }

    /**
     * With nextNaturalSpawnTime 25000, game time 24999 gives false and 25000 gives true, provided
     * nothing holds a claim.
     */
    public boolean canNaturalSpawn(long gameTime) {
        return !this.tubaClaimed && gameTime >= this.nextNaturalSpawnTime;
    }

    /**
     * A repeat claim by the current owner returns true without changing anything; any other id
     * gets false while a claim is held.
     */
    public boolean tryClaim(UUID uuid, BlockPos pos) {
        if (this.tubaClaimed) {
            return uuid.equals(this.tubaUuid);
        }
        this.tubaClaimed = true;
        this.tubaUuid = uuid;
        this.tubaSpawnPos = pos.m_7949_();
        this.m_77762_();
        return true;
    }

    /**
     * No cooldown is set, so a natural spawn may be tried again at once.
     */
    public void releaseFailedClaim(UUID uuid) {
        if (this.tubaClaimed && uuid.equals(this.tubaUuid)) {
            this.tubaClaimed = false;
            this.tubaUuid = null;
            this.tubaSpawnPos = null;
            this.m_77762_();
        }
    }

    /**
     * Defeat is accepted when there is no claim, no owner id, or a matching id. tubaSpawnPos is
     * kept.
     */
    public void markDefeated(UUID uuid, long gameTime) {
        if (!this.tubaClaimed || this.tubaUuid == null || this.tubaUuid.equals(uuid)) {
            this.tubaClaimed = false;
            this.tubaUuid = null;
            this.nextNaturalSpawnTime = gameTime + NATURAL_RESPAWN_COOLDOWN_TICKS;
            this.m_77762_();
        }
    }

    public boolean isTiejiuRevealed() {
        return this.tiejiuRevealed;
    }

    public boolean isTiejiuDefeated() {
        return this.tiejiuDefeated;
    }

    public BlockPos getTiejiuPos() {
        return this.tiejiuPos;
    }

    public UUID getTiejiuUuid() {
        return this.tiejiuUuid;
    }

    /**
     * Clears a previous defeat but keeps any stored Tiejiu id.
     */
    public void revealTiejiu(BlockPos pos) {
        this.tiejiuRevealed = true;
        this.tiejiuDefeated = false;
        this.tiejiuPos = pos.m_7949_();
        this.m_77762_();
    }

    /**
     * Refused once Tiejiu is defeated or while another id holds it. The same id may claim again to
     * update the position.
     */
    public boolean tryClaimTiejiu(UUID uuid, BlockPos pos) {
        if (this.tiejiuDefeated) {
            return false;
        }
        if (this.tiejiuUuid != null && !this.tiejiuUuid.equals(uuid)) {
            return false;
        }
        this.tiejiuRevealed = true;
        this.tiejiuUuid = uuid;
        this.tiejiuPos = pos.m_7949_();
        this.m_77762_();
        return true;
    }

    /**
     * Only the matching, undefeated id is dropped. Reveal and position stay, so a new entity can
     * claim afterwards.
     */
    public void clearMissingTiejiu(UUID uuid) {
        if (this.tiejiuUuid != null && this.tiejiuUuid.equals(uuid) && !this.tiejiuDefeated) {
            this.tiejiuUuid = null;
            this.m_77762_();
        }
    }

    /**
     * After this, tryClaimTiejiu always refuses until revealTiejiu clears the defeat.
     */
    public void markTiejiuDefeated(UUID uuid) {
        if (this.tiejiuUuid == null || this.tiejiuUuid.equals(uuid)) {
            this.tiejiuRevealed = true;
            this.tiejiuDefeated = true;
            this.tiejiuUuid = null;
            this.m_77762_();
        }
    }
}
