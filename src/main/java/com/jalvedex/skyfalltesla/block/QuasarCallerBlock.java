/*
 * Places a QuasarCallerBlockEntity that ticks on the server and opens its own screen when used.
 * Unlike the structure blocks, it overrides no place, remove or neighbour hooks, so building or
 * breaking it notifies nothing nearby.
 */
package com.jalvedex.skyfalltesla.block;

import com.jalvedex.skyfalltesla.blockentity.QuasarCallerBlockEntity;
import com.jalvedex.skyfalltesla.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Machine block; the block entity finds the white-hole controllers in range on its own tick.
 */
public class QuasarCallerBlock extends BaseEntityBlock {
    public QuasarCallerBlock(Properties props) {
        super(props);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new QuasarCallerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker when f_46443_ is set; m_152132_ binds QuasarCallerBlockEntity::tick to the
        // QUASAR_CALLER type only.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.QUASAR_CALLER.get(), QuasarCallerBlockEntity::tick);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // A player that is not a ServerPlayer, or a missing block entity, opens nothing, yet the
        // result below is returned either way; the screen belongs to the block entity at pos.
        if (player instanceof ServerPlayer sp && level.m_7702_(pos) instanceof QuasarCallerBlockEntity be) {
            NetworkHooks.openScreen(sp, be, pos);
        }
        // m_19078_ receives f_46443_, so each side reports its own kind of success.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
