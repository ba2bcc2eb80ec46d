/*
 * Loads the mod, counts its registered entity types, items and particle types, then builds a world
 * with one player and a client and spawns two Tuba Gaoren entities. The run helper drives each
 * tick: it tallies and undoes the player's lost health, ticks the client and echoes new client
 * messages. After an approach, the player gets the Earthbound Hammer and plays up to four rounds
 * of held item use, each printing boss health, damage taken so far and the attack state.
 */
import com.alrevio.tubagaoren.entity.TubaGaorenEntity;
import com.alrevio.tubagaoren.registry.ModEntities;
import com.alrevio.tubagaoren.registry.ModItems;

import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The example: does the game's part only. It starts the stand-in game with the mod, puts a player in a flat world,
 * summons Tuba Gaoren near the player and fights it with the Earthbound Hammer, printing what the mod did.
 */
public final class Example {
    /**
     * Index of the next message to print; it persists across run calls, so each entry in
     * player.clientMessages is printed once, in order.
     */
    private static int messagesShown;
    /**
     * Sum of m_21233_ minus m_21223_ taken before each reset; a tick that starts at 14 of 20 adds
     * 6.
     */
    private static float damageTaken;

    public static void main(String[] args) {
        ModLoader.loadMods();
        // Each count keeps only keys in the tubagaoren namespace, so entries from other namespaces
        // never add to these numbers.
        System.out.println("Loaded: " + count(ForgeRegistries.ENTITY_TYPES.getValues().stream().map(ForgeRegistries.ENTITY_TYPES::getKey)) + " entity types, "
                + count(ForgeRegistries.ITEMS.getValues().stream().map(ForgeRegistries.ITEMS::getKey)) + " items, "
                + count(ForgeRegistries.PARTICLE_TYPES.getValues().stream().map(ForgeRegistries.PARTICLE_TYPES::getKey)) + " particle types under tubagaoren:");

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().placeNewPlayer("Steve", 0.5, 64.0, 0.5);
        Minecraft client = new Minecraft(server, player);

        TubaGaorenEntity boss = ModEntities.TUBA_GAOREN.get().m_20615_(level);
        boss.m_7678_(20.5, 64.0, 0.5, 90.0F, 0.0F);
        System.out.println("Summoned Tuba Gaoren: " + level.m_7967_(boss));
        TubaGaorenEntity second = ModEntities.TUBA_GAOREN.get().m_20615_(level);
        second.m_7678_(-20.5, 64.0, 0.5, 0.0F, 0.0F);
        System.out.println("A second Tuba Gaoren: " + (level.m_7967_(second) ? "summoned" : "refused"));

        run(client, player, 60);
        // Uses the boss's position after the 60 ticks: if it still stands at x 20.5, the player
        // lands at 11.5, 9 short of it on x.
        player.m_6021_(boss.m_20185_() - 9.0, 64.0, boss.m_20189_());
        run(client, player, 40);
        System.out.println("Combat active: " + boss.isCombatActive() + ", move: " + boss.getAttackState());
        player.bossBars.forEach(bar -> System.out.printf("Boss bar: %s (%s), %.0f%%%n", bar.getName().getString(),
                bar.isVisible() ? "visible" : "hidden", bar.getProgress() * 100.0F));

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.EARTHBOUND_HAMMER.get()));
        // Stops after four rounds or at the first check where boss.m_6084_() is false.
        for (int round = 0; round < 4 && boss.m_6084_(); round++) {
            player.m_6021_(boss.m_20185_() - 3.5, boss.m_20186_(), boss.m_20189_());
            player.m_146922_(-90.0F);
            // The use is held for 30 ticks before release, then 80 input-free ticks run before the
            // round is printed.
            client.startUseItem(InteractionHand.MAIN_HAND);
            run(client, player, 30);
            client.releaseUseItem();
            run(client, player, 80);
            System.out.printf("Round %d: boss health %.1f / %.1f, damage the player took so far %.1f, boss move %s%n",
                    round + 1, boss.m_21223_(), boss.m_21233_(), damageTaken, boss.getAttackState());
        }
        System.out.println("Advancements: " + player.m_8960_().getCompleted());
    }

    /**
     * The reset comes before client.tick, so damage dealt during a tick is counted at the start of
     * the next one; damage from a run's last tick is counted by the next call, and after the final
     * call not at all.
     */
    private static void run(Minecraft client, ServerPlayer player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The scene keeps the player standing: it is healed to full health every tick.
            damageTaken += player.m_21233_() - player.m_21223_();
            player.m_21153_(player.m_21233_());
            client.tick();
            // Drains every message added during this tick, labelled by actionBar().
            while (messagesShown < player.clientMessages.size()) {
                var message = player.clientMessages.get(messagesShown++);
                System.out.println((message.actionBar() ? "[action bar] " : "[chat] ") + message.message().getString());
            }
        }
    }

    /**
     * For example tubagaoren:warning_stone counts, while a key in any other namespace does not.
     */
    private static long count(Stream<ResourceLocation> ids) {
        return ids.filter(id -> id.getNamespace().equals("tubagaoren")).count();
    }
}
