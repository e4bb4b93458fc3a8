/*
 * Gives each centre column block of the white hole structure a SingularityStabilizerBlockEntity
 * and keeps controllers in step with the structure. Place, remove and neighbour-change events call
 * WhiteHoleUtil.notifyNearbyControllers, and a revalidate on the block entity comes through
 * m_213897_. The server-side ticker is tied to the SINGULARITY_STABILIZER_CONTROLLER type.
 */
package com.jalvedex.skyfalltesla.block;

import com.jalvedex.skyfalltesla.blockentity.SingularityStabilizerBlockEntity;
import com.jalvedex.skyfalltesla.registry.ModBlockEntities;
import com.jalvedex.skyfalltesla.util.WhiteHoleUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Centre column block of the white hole structure; the bottom one of a complete structure is the
 * controller. It notifies nearby controllers on place, remove and neighbour changes.
 */
public class SingularityStabilizerBlock extends BaseEntityBlock {
    public SingularityStabilizerBlock(Properties props) {
        super(props);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SingularityStabilizerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // m_152132_ hands back SingularityStabilizerBlockEntity::tick only when the requested type
        // is SINGULARITY_STABILIZER_CONTROLLER, and nothing is returned when f_46443_ is set.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.SINGULARITY_STABILIZER_CONTROLLER.get(), SingularityStabilizerBlockEntity::tick);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        WhiteHoleUtil.notifyNearbyControllers(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A change to a state of this same block does not notify; the notification runs before
        // super takes the block entity away.
        if (!state.m_60713_(newState.m_60734_())) WhiteHoleUtil.notifyNearbyControllers(level, pos);
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        // Runs for any neighbour change, so every block update beside a column block triggers a
        // controller search.
        WhiteHoleUtil.notifyNearbyControllers(level, pos);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Any other block entity at pos leaves the scheduled tick without effect.
        if (level.m_7702_(pos) instanceof SingularityStabilizerBlockEntity be) {
            be.revalidate(level);
        }
    }
}
