/*
 * Gives every block of the phase stabilizer structure a PhaseStabilizerBlockEntity and keeps
 * controllers current. Placing, removing or a neighbour change calls
 * PhaseStabilizerUtil.notifyNearbyStabilizers, and m_213897_ lets the block entity at a position
 * revalidate. Using any block asks PhaseStabilizerUtil.findController for the controller and opens
 * that controller's block entity, so the screen never belongs to a non-controller block that was
 * clicked.
 */
package com.jalvedex.skyfalltesla.block;

import com.jalvedex.skyfalltesla.blockentity.PhaseStabilizerBlockEntity;
import com.jalvedex.skyfalltesla.registry.ModBlockEntities;
import com.jalvedex.skyfalltesla.util.PhaseStabilizerUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Every block of the 10-block phase stabilizer structure is this block. Each one has a block
 * entity, and the centre floor block of a complete structure is the controller.
 */
public class PhaseStabilizerBlock extends BaseEntityBlock {
    public PhaseStabilizerBlock(Properties props) {
        super(props);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PhaseStabilizerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Server side only: with f_46443_ set, no ticker is returned.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.PHASE_STABILIZER.get(), PhaseStabilizerBlockEntity::tick);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        PhaseStabilizerUtil.notifyNearbyStabilizers(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Notifies only when the new state is a different block, so a state change within this
        // block leaves the structure alone; the call comes before super, which removes the block
        // entity.
        if (!state.m_60713_(newState.m_60734_())) PhaseStabilizerUtil.notifyNearbyStabilizers(level, pos);
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        // Any neighbour change triggers a recheck, not only stabilizer blocks coming or going.
        PhaseStabilizerUtil.notifyNearbyStabilizers(level, pos);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only a PhaseStabilizerBlockEntity at pos revalidates; anything else at pos makes this a
        // no-op.
        if (level.m_7702_(pos) instanceof PhaseStabilizerBlockEntity be) {
            be.revalidate(level);
        }
    }

    /**
     * Any block of a complete structure opens its controller's screen.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        BlockPos controller = PhaseStabilizerUtil.findController(level, pos);
        // With no complete structure around pos the result is PASS, so the click is not consumed.
        if (controller == null) return InteractionResult.PASS;
        if (player instanceof ServerPlayer sp && level.m_7702_(controller) instanceof PhaseStabilizerBlockEntity be) {
            // The screen opens on the controller's block entity and sends the controller position,
            // not the clicked pos.
            NetworkHooks.openScreen(sp, be, controller);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
