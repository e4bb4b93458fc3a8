// Stand-in for Minecraft's net.minecraft.world.level.LevelReader: a plain stand-in written from the mod's calls.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
