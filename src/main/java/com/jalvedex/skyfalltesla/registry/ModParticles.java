/*
 * Registers five particle types under skyfalltesla through one DeferredRegister. Each goes through
 * the simple helper, so the entries differ only by name.
 */
package com.jalvedex.skyfalltesla.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModParticles {
    private ModParticles() {}

    public static final DeferredRegister<ParticleType<?>> REG = DeferredRegister.create(
        ForgeRegistries.PARTICLE_TYPES, "skyfalltesla");

    // Registers a simple particle type that ignores the client's particle limiter
    private static RegistryObject<SimpleParticleType> simple(String name) {
        return REG.register(name, () -> new SimpleParticleType(true));
    }

    /**
     * Each call adds a separate registration, so names must stay unique. For example, tesla_ring
     * and tesla_ring_flat become the two distinct ids skyfalltesla:tesla_ring and
     * skyfalltesla:tesla_ring_flat.
     */
    public static final RegistryObject<SimpleParticleType> TESLA_BEAM         = simple("tesla_beam");
    public static final RegistryObject<SimpleParticleType> TESLA_RING         = simple("tesla_ring");
    public static final RegistryObject<SimpleParticleType> TESLA_ARC          = simple("tesla_arc");
    public static final RegistryObject<SimpleParticleType> TESLA_SPARK_RED    = simple("tesla_spark_red");
    public static final RegistryObject<SimpleParticleType> TESLA_RING_FLAT    = simple("tesla_ring_flat");
}
