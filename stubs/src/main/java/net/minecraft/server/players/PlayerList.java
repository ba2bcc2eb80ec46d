package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Stand-in for the game's PlayerList: the players logged into the server, in join order; a player who
 * logs out has its data saved and restored when it logs in again under the same name; respawn swaps in a
 * new player object for the same player.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<String, CompoundTag> savedPlayers = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        return this.players;
    }

    /**
     * Logs a new player in: creates it in the overworld at the given position, adds it to the level and
     * the list, then posts PlayerLoggedInEvent.
     */
    public ServerPlayer placeNewPlayer(String name, double x, double y, double z) {
        ServerLevel level = this.server.m_129783_();
        ServerPlayer player = new ServerPlayer(this.server, level, name);
        player.m_7678_(x, y, z, 0.0F, 0.0F);
        CompoundTag saved = this.savedPlayers.remove(name);
        if (saved != null) {
            player.load(saved);
        }
        level.addNewPlayer(player);
        this.players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Logs a player out: PlayerLoggedOutEvent, then its data is saved (by name) and it leaves the level. */
    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        this.savedPlayers.put(player.getPlayerName(), player.saveWithoutId(new CompoundTag()));
        this.players.remove(player);
        player.m_146870_();
        this.server.m_129783_().removeEntity(player);
    }

    /**
     * Respawns a player (after death, or keepEverything on the way back from the End): a new ServerPlayer
     * with the same UUID and name, at the old one's place (the stand-in has no spawn point), takes the old
     * inventory only when everything is kept; PlayerEvent.Clone is posted for it, then it replaces the old
     * player in the level and the list. A client made for the old player is not switched over.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        ServerLevel level = this.server.m_129783_();
        ServerPlayer player = new ServerPlayer(this.server, level, old.getPlayerName());
        player.setUUID(old.m_20148_());
        player.m_7678_(old.m_20185_(), old.m_20186_(), old.m_20189_(), old.m_146908_(), old.getXRot());
        if (keepEverything) {
            for (int slot = 0; slot < old.m_150109_().m_6643_(); slot++) {
                player.m_150109_().m_6836_(slot, old.m_150109_().m_8020_(slot));
            }
            player.m_150109_().selected = old.m_150109_().selected;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player));
        old.m_146870_();
        level.removeEntity(old);
        level.addNewPlayer(player);
        this.players.set(this.players.indexOf(old), player);
        return player;
    }
}
