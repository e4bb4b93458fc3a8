/*
 * Registers the client-side particle providers for five mod particle types on the mod event bus,
 * for the client distribution only, so that each type can be drawn once it is spawned.
 */
package com.jalvedex.skyfalltesla.client;

import com.jalvedex.skyfalltesla.client.particle.FlatRingParticle;
import com.jalvedex.skyfalltesla.client.particle.TeslaArcParticle;
import com.jalvedex.skyfalltesla.client.particle.TeslaBeamParticle;
import com.jalvedex.skyfalltesla.client.particle.TeslaRedSparkParticle;
import com.jalvedex.skyfalltesla.client.particle.TeslaRingParticle;
import com.jalvedex.skyfalltesla.registry.ModParticles;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "skyfalltesla", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientParticleEvents {

    /**
     * Holds only a static handler, so no instance is needed.
     */
    private ClientParticleEvents() {}

    @SubscribeEvent
    public static void registerParticleFactories(RegisterParticleProvidersEvent event) {
        // registerSpriteSet passes each Provider constructor the sprite set loaded for its
        // particle type, so a provider draws its textures from that type's definition instead of
        // looking them up itself.
        event.registerSpriteSet(ModParticles.TESLA_BEAM.get(), TeslaBeamParticle.Provider::new);
        event.registerSpriteSet(ModParticles.TESLA_RING.get(), TeslaRingParticle.Provider::new);

        event.registerSpriteSet(ModParticles.TESLA_ARC.get(), TeslaArcParticle.Provider::new);
        event.registerSpriteSet(ModParticles.TESLA_SPARK_RED.get(), TeslaRedSparkParticle.Provider::new);

        event.registerSpriteSet(ModParticles.TESLA_RING_FLAT.get(), FlatRingParticle.Provider::new);
    }
}
