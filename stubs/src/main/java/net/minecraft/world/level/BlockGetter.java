// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter: a plain stand-in written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter extends LevelHeightAccessor {
    /** getBlockEntity */
    BlockEntity m_7702_(BlockPos pos);

    /** getBlockState (air where nothing is set) */
    BlockState m_8055_(BlockPos pos);
}
