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
 * logs out has its data saved and restored when it logs in again under the same name.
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
}
