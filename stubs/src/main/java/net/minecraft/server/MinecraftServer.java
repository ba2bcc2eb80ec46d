package net.minecraft.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Stand-in for the game's MinecraftServer: the integrated server with one flat overworld, its player
 * list and the advancements read from the classpath. tickServer() runs the work queued since the last tick, then
 * posts ServerTickEvent START and END around the overworld's tick.
 */
public class MinecraftServer extends BlockableEventLoop {
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final ServerAdvancementManager advancements;

    public MinecraftServer() {
        ServerLifecycleHooks.setCurrentServer(this);
        this.advancements = new ServerAdvancementManager();
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
    }

    public ServerLevel m_129783_() {
        return this.overworld;
    }

    /** Only the overworld exists; any other dimension is null. */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return Level.f_46428_.equals(dimension) ? this.overworld : null;
    }

    public PlayerList m_6846_() {
        return this.playerList;
    }

    public ServerAdvancementManager m_129889_() {
        return this.advancements;
    }

    /** One server tick: queued work, ServerTickEvent START, the overworld's tick, ServerTickEvent END. */
    public void tickServer() {
        runAllTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        this.overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
