package com.jalvedex.skyfalltesla.block;

import com.jalvedex.skyfalltesla.util.ResonanceArrayUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Corner column block of a resonance array. A core checks its corner columns from its own layer
 * up to the seventh block, so a change here can matter to a core up to 6 layers below.
 */
public class ResonancePylonBlock extends Block {
    public ResonancePylonBlock(Properties props) {
        super(props);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        notifyCoresBelow(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.m_60713_(newState.m_60734_())) notifyCoresBelow(level, pos);
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    /**
     * notifyNearbyCores reaches one layer above and below its position, so notifying from here and
     * from 3 and 6 blocks down covers every core layer from 7 below to 1 above.
     */
    private static void notifyCoresBelow(Level level, BlockPos pos) {
        for (int down = 0; down <= 6; down += 3) {
            ResonanceArrayUtil.notifyNearbyCores(level, pos.m_7918_(0, -down, 0));
        }
    }
}
