/*
 * Serves the infuser and, through SpaceTimeBreachForgeBlock extending it, the forge ring of a
 * space-time breach; both create a SpaceTimeBreachBlockEntity that ticks on the server. Place,
 * remove and neighbour changes call SpaceTimeBreachUtil.notifyNearbyBreaches, and m_213897_ lets
 * the block entity at pos revalidate. Use depends on sneaking: sneaking goes to showBuildGuide;
 * otherwise findController locates the controller and its block entity's screen opens.
 */
package com.jalvedex.skyfalltesla.block;

import com.jalvedex.skyfalltesla.blockentity.SpaceTimeBreachBlockEntity;
import com.jalvedex.skyfalltesla.registry.ModBlockEntities;
import com.jalvedex.skyfalltesla.util.SpaceTimeBreachUtil;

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
 * Centre cross block of a space-time breach; the middle one of a complete 7x7 layout is the
 * controller. SpaceTimeBreachForgeBlock, the inner ring, behaves the same way.
 */
public class SpaceTimeBreachInfuserBlock extends BaseEntityBlock {
    public SpaceTimeBreachInfuserBlock(Properties props) {
        super(props);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Every infuser and forge block gets one, not just the controller.
        return new SpaceTimeBreachBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.SPACE_TIME_BREACH.get(), SpaceTimeBreachBlockEntity::tick);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        SpaceTimeBreachUtil.notifyNearbyBreaches(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a change to a different block notifies, and it does so before super removes the
        // block entity.
        if (!state.m_60713_(newState.m_60734_())) SpaceTimeBreachUtil.notifyNearbyBreaches(level, pos);
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        // A neighbour change of any kind also asks nearby breaches to recheck.
        SpaceTimeBreachUtil.notifyNearbyBreaches(level, pos);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.m_7702_(pos) instanceof SpaceTimeBreachBlockEntity be) {
            be.revalidate(level);
        }
    }

    /**
     * Sneak-use shows the build guide; otherwise the breach screen opens on the controller, if one
     * is found.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The sneak branch returns early, so sneaking never opens the breach screen, even on a
        // complete structure.
        if (player.m_6144_()) {
            // The guide needs a ServerLevel and a ServerPlayer; otherwise nothing is shown, but
            // the click is still reported as handled below.
            if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
                SpaceTimeBreachUtil.showBuildGuide(sl, pos, sp);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        BlockPos controller = SpaceTimeBreachUtil.findController(level, pos);
        // If no controller is found the result is PASS, so the click is not consumed; sneaking was
        // handled before this search.
        if (controller == null) return InteractionResult.PASS;
        if (player instanceof ServerPlayer sp && level.m_7702_(controller) instanceof SpaceTimeBreachBlockEntity be) {
            // Opens the controller's block entity and sends the controller position, even when the
            // clicked block is a forge or another infuser.
            NetworkHooks.openScreen(sp, be, controller);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
