/*
 * Client-side red spark drawn through the shared TeslaGlowParticle setup, which gives it its sent
 * velocity, its sprite and full-bright translucent drawing. The constructor sets the tint and the
 * value behind its slight fall, and the size override shrinks it to zero by the end of its life.
 */
package com.jalvedex.skyfalltesla.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A red spark. It is tinted red, falls slightly and shrinks away to nothing over its life.
 */
public class TeslaRedSparkParticle extends TeslaGlowParticle {
    protected TeslaRedSparkParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        // The superclass picks the lifetime from a minimum of 8 ticks and a random spread of 5.
        super(level, x, y, z, xd, yd, zd, sprites, 8, 5);
        this.f_107226_ = 0.1F;
        // Red stays at full strength while the other two factors drop to 0.25 and 0.2, which gives
        // the red tint.
        this.m_107253_(1.0F, 0.25F, 0.2F);
    }

    @Override
    public float m_5902_(float partialTick) {
        // The share of life used counts the partial tick, so the shrink is smooth between ticks;
        // for example, a lifetime of 10 at age 5 with partialTick 0.5 gives 1 - 5.5/10 = 0.45 of
        // f_107663_. Math.min caps the share at 1, so the size bottoms out at 0 and never goes
        // negative.
        return this.f_107663_ * (1.0F - Math.min(1.0F, (this.f_107224_ + partialTick) / this.f_107225_));
    }

    /**
     * Builds each spark with the sprite set passed to it; the particle type argument is not read.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new TeslaRedSparkParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
