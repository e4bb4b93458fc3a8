// Stand-in for Minecraft's net.minecraft.client.particle.SingleQuadParticle: a plain stand-in written from the mod's calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Unlike the game's class, this stub has no method that renders the quad.
 */
public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_ = 0.1f * (1f + f_107223_.m_188501_());

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    public float m_5902_(float partialTick) { return f_107663_; }
}
