package com.alrevio.tubagaoren;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.RegistryObject;

/**
 * Test fixture: the stand-in game with the mod loaded, a flat world and one player, optionally with the client.
 */
public final class TestGame {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client;

    private TestGame(boolean withClient) {
        ModLoader.loadMods();
        server = new MinecraftServer();
        level = server.m_129783_();
        player = server.m_6846_().placeNewPlayer("Tester", 0.5, 64.0, 0.5);
        client = withClient ? new Minecraft(server, player) : null;
        tick(1);
    }

    public static TestGame server() {
        return new TestGame(false);
    }

    public static TestGame withClient() {
        return new TestGame(true);
    }

    /** Runs game ticks: the integrated server and, with a client, the client tick after it. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            if (client != null) {
                client.tick();
            } else {
                server.tickServer();
            }
        }
    }

    /** Creates an entity of a mod type at a position and adds it to the world; null when the world refused it. */
    public <T extends Entity> T spawn(RegistryObject<EntityType<T>> type, double x, double y, double z) {
        T entity = type.get().m_20615_(level);
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        return level.m_7967_(entity) ? entity : null;
    }
}
