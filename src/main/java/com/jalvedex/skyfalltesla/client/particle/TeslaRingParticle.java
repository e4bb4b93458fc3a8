/*
 * Client-side point of a tesla ring, built on TeslaGlowParticle for its velocity, sprite and
 * full-bright translucent drawing. Each tick runs the base update and then sets alpha from age.
 * Unlike the beam segment, it leaves friction as the superclass has it.
 */
package com.jalvedex.skyfalltesla.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * One point of a tesla ring. It keeps its sprite, moves with its velocity and fades out.
 */
public class TeslaRingParticle extends TeslaGlowParticle {
    protected TeslaRingParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        // The lifetime is a minimum of 10 ticks plus a random spread of 4, so rings outlast beam
        // segments (6 plus 4).
        super(level, x, y, z, xd, yd, zd, sprites, 10, 4);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Alpha is worked out after the base tick, so it reads the updated age; at age 6 of a
        // 12-tick life, alpha is 1 - 6/12 = 0.5.
        fadeOut();
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            // Hands every ring the same sprite set; the type argument is ignored.
            return new TeslaRingParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
