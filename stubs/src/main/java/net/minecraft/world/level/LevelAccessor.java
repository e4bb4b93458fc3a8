// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor: a plain stand-in written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

public interface LevelAccessor extends LevelReader, LevelWriter, EntityGetter {
    /** playSound at the block's centre */
    void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    /** scheduleTick: the block's tick runs after the delay in game ticks */
    void m_186460_(BlockPos pos, Block block, int delay);
}
