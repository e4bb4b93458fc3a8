package com.jalvedex.skyfalltesla.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

/**
 * What the mod's particles share: each starts with the velocity it is sent with, passes through
 * blocks, lives its minimum plus a random spread of ticks, takes a sprite from its set and draws
 * translucent and full bright, so the glow does not dim in the dark.
 */
abstract class TeslaGlowParticle extends TextureSheetParticle {
    protected TeslaGlowParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                                SpriteSet sprites, int minLifetime, int lifetimeSpread) {
        super(level, x, y, z);
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        this.f_107219_ = false;
        this.f_107225_ = minLifetime + this.f_107223_.m_188503_(lifetimeSpread);
        this.m_108335_(sprites);
    }

    /** Alpha falls from 1 to 0 over the particle's life. */
    protected void fadeOut() {
        this.f_107230_ = 1.0F - (float) this.f_107224_ / this.f_107225_;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        return 0xF000F0;
    }
}
