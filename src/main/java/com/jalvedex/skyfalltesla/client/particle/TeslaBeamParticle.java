package com.jalvedex.skyfalltesla.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * One glowing segment of a tesla beam column. It moves with the velocity it is sent with, slowed
 * by friction, and fades out over its short life.
 */
public class TeslaBeamParticle extends TeslaGlowParticle {
    protected TeslaBeamParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd, sprites, 6, 4);
        this.f_172258_ = 0.9F;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        fadeOut();
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new TeslaBeamParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
