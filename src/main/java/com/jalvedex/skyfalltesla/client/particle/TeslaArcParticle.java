/*
 * Draws a short-lived arc flash on the client, built by the nested Provider with the SpriteSet it
 * was registered with. It reuses TeslaGlowParticle's setup with 3 and 3 as the last two arguments.
 * It keeps its own SpriteSet reference so that each tick can swap sprites.
 */
package com.jalvedex.skyfalltesla.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A brief electric arc flash. It lives only a few ticks and flickers by taking a new sprite from
 * its set every tick.
 */
public class TeslaArcParticle extends TeslaGlowParticle {
    private final SpriteSet sprites;

    protected TeslaArcParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd, sprites, 3, 3);
        this.sprites = sprites;
        // Set after super, so it replaces whatever TeslaGlowParticle assigned to f_172258_.
        this.f_172258_ = 0.8F;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // The sprite swap runs only while m_107276_ holds after super's tick.
        if (this.m_107276_()) this.m_108335_(sprites);
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new TeslaArcParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
