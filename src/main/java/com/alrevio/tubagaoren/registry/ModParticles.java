/*
 * Registers six particle types in a DeferredRegister under the tubagaoren namespace, each a
 * SimpleParticleType created through the simple helper.
 */
package com.alrevio.tubagaoren.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModParticles
{
    /**
     * Must stay declared above the fields that call simple: static fields initialise in textual
     * order, and otherwise simple would call register on a null PARTICLES.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "tubagaoren");

    public static final RegistryObject<SimpleParticleType> EARTH_SMOKE = simple("earth_smoke");
    public static final RegistryObject<SimpleParticleType> EARTH_WISP = simple("earth_wisp");
    public static final RegistryObject<SimpleParticleType> EARTH_ASH = simple("earth_ash");
    public static final RegistryObject<SimpleParticleType> EARTH_DEBRIS = simple("earth_debris");
    public static final RegistryObject<SimpleParticleType> GROUND_DUST = simple("ground_dust");
    public static final RegistryObject<SimpleParticleType> EARTH_SHOCKWAVE = simple("earth_shockwave");

    /**
     * Shared factory, so every type here gets the same constructor flag, false; the supplier
     * defers construction until the particle registry fires.
     */
    private static RegistryObject<SimpleParticleType> simple(String name)
    {
        return PARTICLES.register(name, () -> new SimpleParticleType(false));
    }

    private ModParticles()
    {
    }
}
