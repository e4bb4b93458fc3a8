// Stand-in for Minecraft's net.minecraft.world.level.WorldGenLevel: a plain stand-in written from the mod's calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends LevelAccessor {
    /** getSeed */
    long m_7328_();
}
