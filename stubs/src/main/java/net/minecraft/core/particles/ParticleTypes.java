// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: a plain stand-in written from the mod's calls.
package net.minecraft.core.particles;

/** The vanilla particle types the mod sends; BuiltInRegistries.PARTICLE_TYPE holds them under their ids. */
public class ParticleTypes {
    public static final SimpleParticleType f_123745_ = new SimpleParticleType(false); // soul_fire_flame
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(false); // smoke
    public static final SimpleParticleType f_123810_ = new SimpleParticleType(false); // end_rod
    public static final SimpleParticleType f_175830_ = new SimpleParticleType(false); // electric_spark
}
