// Stand-in for Minecraft's net.minecraft.util.RandomSource: a plain stand-in written from the mod's calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    boolean m_188499_();
    double m_188500_();
    float m_188501_();
    int m_188503_(int bound);

    /** Uniform in [min, max]. */
    default int m_216332_(int min, int max) { return min + m_188503_(max - min + 1); }

    /** A source with that seed: the same seed gives the same numbers. */
    static RandomSource m_216335_(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public boolean m_188499_() { return r.nextBoolean(); }
            public double m_188500_() { return r.nextDouble(); }
            public float m_188501_() { return r.nextFloat(); }
            public int m_188503_(int bound) { return r.nextInt(bound); }
        };
    }
}
