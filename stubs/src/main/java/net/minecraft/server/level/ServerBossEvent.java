/*
 * Holds a boss bar's visibility and its players, keeping each player's bossBars list in step.
 */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for the game's ServerBossEvent: a boss bar with its visibility and the players shown it. */
public class ServerBossEvent extends net.minecraft.world.BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void m_8321_(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void m_6543_(ServerPlayer player) {
        if (!this.players.contains(player)) {
            this.players.add(player);
            player.bossBars.add(this);
        }
    }

    public void m_6539_(ServerPlayer player) {
        this.players.remove(player);
        player.bossBars.remove(this);
    }
}
