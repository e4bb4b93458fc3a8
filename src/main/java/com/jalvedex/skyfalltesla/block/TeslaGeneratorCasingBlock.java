/*
 * Places a casing that belongs to a tesla generator: it creates a TeslaGeneratorCasingBlockEntity
 * but has no ticker, and it keeps generators aware of shell changes. Placement and removal call
 * TeslaGeneratorUtil.notifyNearbyGenerators with radius 1. Using the casing asks
 * findGeneratorCenter for the centre and opens the TeslaGeneratorBlockEntity there.
 */
package com.jalvedex.skyfalltesla.block;

import com.jalvedex.skyfalltesla.blockentity.TeslaGeneratorBlockEntity;
import com.jalvedex.skyfalltesla.blockentity.TeslaGeneratorCasingBlockEntity;
import com.jalvedex.skyfalltesla.util.TeslaGeneratorUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Shell block of a tesla generator. Its block entity forwards energy and the drive slot to the
 * generator it belongs to, and using it opens that generator's screen.
 */
public class TeslaGeneratorCasingBlock extends BaseEntityBlock {
    public TeslaGeneratorCasingBlock(Properties props) {
        super(props);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TeslaGeneratorCasingBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    // Every generator whose shell holds this position checks its assembly again.
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Radius 1 here, while the centre tier block notifies with radius 2.
        TeslaGeneratorUtil.notifyNearbyGenerators(level, pos, 1);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // As on placement, removal to a different block notifies with radius 1; a state change
        // within this block does not. The call comes before super, which removes this block's own
        // entity.
        if (!state.m_60713_(newState.m_60734_())) TeslaGeneratorUtil.notifyNearbyGenerators(level, pos, 1);
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        BlockPos center = TeslaGeneratorUtil.findGeneratorCenter(level, pos);
        // If no generator centre is found the result is PASS, so the click is not consumed.
        if (center == null) return InteractionResult.PASS;
        // The screen is the generator's, not the casing's, and the centre position is sent with
        // it; a centre without a TeslaGeneratorBlockEntity opens nothing but still reports
        // success.
        if (player instanceof ServerPlayer sp && level.m_7702_(center) instanceof TeslaGeneratorBlockEntity gen) {
            NetworkHooks.openScreen(sp, gen, center);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
