package com.jalvedex.skyfalltesla.block;

import com.jalvedex.skyfalltesla.util.WhiteHoleUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shell block of the white hole structure. Placing or breaking one makes the nearby controllers
 * check their structure again.
 */
public class SingularityCoreBlock extends Block {
    public SingularityCoreBlock(Properties props) {
        super(props);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        WhiteHoleUtil.notifyNearbyControllers(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.m_60713_(newState.m_60734_())) WhiteHoleUtil.notifyNearbyControllers(level, pos);
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
