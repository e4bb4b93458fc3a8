package com.jalvedex.skyfalltesla.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * One point of a flat shock ring. It stays where the ring put it (moving only with its velocity),
 * grows to twice its size and fades out.
 */
public class FlatRingParticle extends TeslaGlowParticle {
    protected FlatRingParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd, sprites, 14, 4);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        fadeOut();
    }

    @Override
    public float m_5902_(float partialTick) {
        return this.f_107663_ * (1.0F + Math.min(1.0F, (this.f_107224_ + partialTick) / this.f_107225_));
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new FlatRingParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
