// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions: a plain stand-in written from the mod's calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** Host helper: the particle type these options are for (its id is in BuiltInRegistries.PARTICLE_TYPE). */
    ParticleType<?> getType();
}
