package com.jalvedex.skyfalltesla.block;

import com.jalvedex.skyfalltesla.util.ResonanceArrayUtil;
import com.jalvedex.skyfalltesla.util.SpaceTimeBreachUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Edge block of a resonance array and the outer shell of a space-time breach, so placing or
 * removing one tells the nearby cores and breach controllers to check their structure again.
 */
public class ResonanceFrameBlock extends Block {
    public ResonanceFrameBlock(Properties props) {
        super(props);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        notifyStructures(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.m_60713_(newState.m_60734_())) notifyStructures(level, pos);
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    private static void notifyStructures(Level level, BlockPos pos) {
        ResonanceArrayUtil.notifyNearbyCores(level, pos);
        SpaceTimeBreachUtil.notifyNearbyBreaches(level, pos);
    }
}
