// Stand-in for Minecraft's net.minecraft.world.level.LevelHeightAccessor: a plain stand-in written from the mod's calls.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    /** getMinBuildHeight: lowest buildable y. */
    int m_141937_();

    /** getMaxBuildHeight: the first y above the buildable range. */
    int m_151558_();
}
