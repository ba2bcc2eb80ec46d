package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** Stand-in for the game's PlayerList: the players logged into the server, in join order. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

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
        level.addNewPlayer(player);
        this.players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }
}
