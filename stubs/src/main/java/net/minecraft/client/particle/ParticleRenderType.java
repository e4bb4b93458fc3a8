// Stand-in for Minecraft's net.minecraft.client.particle.ParticleRenderType: a plain stand-in written from the mod's calls.
package net.minecraft.client.particle;

/** Which sheet and blending a particle draws with; here only a name (nothing is drawn). */
public interface ParticleRenderType {
    ParticleRenderType f_107431_ = new ParticleRenderType() { public String toString() { return "PARTICLE_SHEET_TRANSLUCENT"; } };
}
