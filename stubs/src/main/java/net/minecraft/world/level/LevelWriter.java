// Stand-in for Minecraft's net.minecraft.world.level.LevelWriter: a plain stand-in written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    /** setBlock; flags: 1 = update neighbours, 2 = send to clients, 64 = moved by a piston. */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** destroyBlock: break the block (no loot tables are shipped, so nothing drops). */
    boolean m_46961_(BlockPos pos, boolean dropBlock);

    /** addFreshEntity */
    boolean m_7967_(Entity entity);
}
