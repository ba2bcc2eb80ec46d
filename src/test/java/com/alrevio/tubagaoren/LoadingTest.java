/*
 * One test loads the mod with a client and checks the result: exact counts per registry in the mod
 * namespace, two base attribute values, the contents of three creative tabs, that each packet
 * sender runs, the chase key, a renderer for each entity type, the player model and a particle for
 * each particle type. countMod and tabItems turn registry and tab contents into countable lists.
 */
package com.alrevio.tubagaoren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrevio.tubagaoren.client.ClientInputEvents;
import com.alrevio.tubagaoren.client.model.LoamrosePlayerModel;
import com.alrevio.tubagaoren.combat.GauntletAttackTracker;
import com.alrevio.tubagaoren.network.ModNetwork;
import com.alrevio.tubagaoren.registry.ModEntities;
import com.alrevio.tubagaoren.registry.ModItems;
import com.alrevio.tubagaoren.registry.ModParticles;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** J1: loading the mod registers its content, attributes, tabs, packets and client parts. */
class LoadingTest {
    /**
     * Maps each value to its key and keeps ids whose text starts with the prefix; because the
     * colon is included, a namespace such as tubagaoren_extra would not match.
     */
    private static long countMod(java.util.Collection<?> values, java.util.function.Function<Object, ResourceLocation> key) {
        return values.stream().map(key).filter(id -> id.toString().startsWith("tubagaoren:")).count();
    }

    @Test
    void loadingRegistersEverything() {
        TestGame game = TestGame.withClient();

        // The counts are exact, so registering or removing any entity type, item or particle type
        // changes 5, 8 or 6 here.
        assertEquals(5, countMod(ForgeRegistries.ENTITY_TYPES.getValues(), v -> ForgeRegistries.ENTITY_TYPES.getKey((net.minecraft.world.entity.EntityType<?>) v)));
        assertEquals(8, countMod(ForgeRegistries.ITEMS.getValues(), v -> ForgeRegistries.ITEMS.getKey((Item) v)));
        assertEquals(6, countMod(ForgeRegistries.PARTICLE_TYPES.getValues(), v -> ForgeRegistries.PARTICLE_TYPES.getKey((net.minecraft.core.particles.ParticleType<?>) v)));
        assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(TubaGaorenMod.id("warning_stone")));
        assertNotNull(ModParticles.EARTH_SHOCKWAVE.get());

        // Base values of f_22276_ are compared exactly as doubles; changing either default breaks
        // these lines, while EARTH_ROSE only needs a supplier to exist.
        assertEquals(680.0, DefaultAttributes.getSupplier(ModEntities.TUBA_GAOREN.get()).getBaseValues().get(Attributes.f_22276_));
        assertEquals(1280.0, DefaultAttributes.getSupplier(ModEntities.TIEJIU.get()).getBaseValues().get(Attributes.f_22276_));
        assertNotNull(DefaultAttributes.getSupplier(ModEntities.EARTH_ROSE.get()));

        // List equality checks order and count: this tab must hold exactly these three items in
        // this order, while f_256968_ below only needs to contain the stone.
        assertEquals(List.of(ModItems.EARTHBOUND_HAMMER.get(), ModItems.AWAKENED_EARTHBOUND_HAMMER.get(), ModItems.LOAMROSE_GAUNTLET.get()),
                tabItems(CreativeModeTabs.f_256797_));
        assertTrue(tabItems(CreativeModeTabs.f_256968_).contains(ModItems.EARTHHEART_STONE.get()));
        assertEquals(List.of(ModItems.TUBA_GAOREN_SPAWN_EGG.get(), ModItems.TIEJIU_SPAWN_EGG.get()),
                tabItems(CreativeModeTabs.f_256731_));

        // All four packets are registered: an unregistered message class would fail to send.
        ModNetwork.sendBeginGauntletPunch();
        ModNetwork.sendChaseStep();
        // One record serves both the attack and the hit send.
        GauntletAttackTracker.AttackRecord record = new GauntletAttackTracker.AttackRecord(1, true, 0, 1);
        ModNetwork.sendGauntletAttack(game.player, record, 8);
        ModNetwork.sendGauntletHit(game.player, game.player, record, 1.0F, Vec3.f_82478_);

        // The key is in KeyMapping.REGISTERED only if the client-side key setup ran under
        // withClient.
        assertTrue(KeyMapping.REGISTERED.contains(ClientInputEvents.CHASE_STEP));
        for (var type : List.of(ModEntities.TUBA_GAOREN, ModEntities.EARTH_ROSE, ModEntities.TIEJIU, ModEntities.TIEJIU_ARTIFACT)) {
            // Each entity is created in the client's level f_91073_, and a null renderer fails the
            // test.
            assertNotNull(EntityRenderers.rendererFor(type.get().m_20615_(game.client.f_91073_)));
        }
        assertNotNull(EntityRenderers.rendererFor(ModEntities.WARNING_STONE.get().m_20615_(game.client.f_91073_)));
        // Every entry in playerRenderers() is checked, not just one.
        for (PlayerRenderer renderer : EntityRenderers.playerRenderers().values()) {
            assertTrue(renderer.getModel() instanceof LoamrosePlayerModel);
        }
        for (var particle : List.of(ModParticles.EARTH_SMOKE, ModParticles.EARTH_WISP, ModParticles.EARTH_ASH,
                ModParticles.EARTH_DEBRIS, ModParticles.GROUND_DUST, ModParticles.EARTH_SHOCKWAVE)) {
            // Each particle is requested at (0, 65, 0) with zero velocity; a null result means
            // that type has no client-side creation.
            assertNotNull(game.client.particleEngine.createParticle(particle.get(), 0, 65, 0, 0, 0, 0));
        }
    }

    /**
     * Keeps display order and any duplicate stacks, so the list comparisons above are strict.
     */
    private static List<Item> tabItems(net.minecraft.resources.ResourceKey<net.minecraft.world.item.CreativeModeTab> key) {
        return CreativeModeTabs.getTab(key).getDisplayItems().stream().map(ItemStack::getItem).collect(Collectors.toList());
    }
}
