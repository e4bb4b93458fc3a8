// Stand-in for Minecraft's net.minecraft.client.particle.Particle: a plain stand-in written from the mod's calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

/** Position, velocity, age and colour of one client particle; tick moves it and ends it after its lifetime. No block collision. */
public abstract class Particle {
    private static long seeds = 0x5EED;

    protected final ClientLevel f_107208_;
    protected double f_107209_, f_107210_, f_107211_;
    protected double f_107212_, f_107213_, f_107214_;
    protected double f_107215_, f_107216_, f_107217_;
    protected boolean f_107218_;
    protected boolean f_107219_ = true;
    protected boolean f_107220_;
    protected final RandomSource f_107223_ = RandomSource.m_216335_(nextSeed());
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1f, f_107228_ = 1f, f_107229_ = 1f, f_107230_ = 1f;
    protected float f_107231_, f_107204_;
    protected float f_172258_ = 0.98f;
    private float bbWidth = 0.6f, bbHeight = 1.8f;

    private static synchronized long nextSeed() { return seeds++; }

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        m_107250_(0.2f, 0.2f);
        m_107264_(x, y, z);
        f_107209_ = x; f_107210_ = y; f_107211_ = z;
        // Default lifetime: a few ticks to a few dozen, longer ones rarer.
        f_107225_ = (int) (4f / (f_107223_.m_188501_() * 0.9f + 0.1f));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        // The given velocity, jittered a little in each axis.
        f_107215_ = xd + (f_107223_.m_188501_() * 2f - 1f) * 0.02;
        f_107216_ = yd + (f_107223_.m_188501_() * 2f - 1f) * 0.02;
        f_107217_ = zd + (f_107223_.m_188501_() * 2f - 1f) * 0.02;
    }

    public void m_5989_() {
        f_107209_ = f_107212_; f_107210_ = f_107213_; f_107211_ = f_107214_;
        f_107204_ = f_107231_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    public abstract ParticleRenderType m_7556_();

    public void m_107274_() { f_107220_ = true; }

    public boolean m_107276_() { return !f_107220_; }

    /** Full-bright: the stand-in has no light levels. */
    protected int m_6355_(float partialTick) { return 0xF000F0; }

    public void m_107253_(float r, float g, float b) { f_107227_ = r; f_107228_ = g; f_107229_ = b; }

    public int m_107273_() { return f_107225_; }

    protected void m_107250_(float width, float height) { bbWidth = width; bbHeight = height; }

    public void m_107264_(double x, double y, double z) { f_107212_ = x; f_107213_ = y; f_107214_ = z; }

    /** Moves freely: the stand-in's blocks have no collision shapes, so nothing stops a particle. */
    public void m_6257_(double dx, double dy, double dz) {
        m_107264_(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz);
        f_107218_ = false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ", Pos (" + f_107212_ + "," + f_107213_ + "," + f_107214_ + "), RGBA ("
                + f_107227_ + "," + f_107228_ + "," + f_107229_ + "," + f_107230_ + "), Age " + f_107224_ + "/" + f_107225_;
    }
}
