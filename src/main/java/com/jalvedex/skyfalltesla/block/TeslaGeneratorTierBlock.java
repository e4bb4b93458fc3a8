package com.jalvedex.skyfalltesla.block;

import com.jalvedex.skyfalltesla.blockentity.TeslaGeneratorBlockEntity;
import com.jalvedex.skyfalltesla.registry.ModBlockEntities;
import com.jalvedex.skyfalltesla.util.TeslaGeneratorUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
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
 * Centre block of a tesla generator, one block per tier (1 to 4). The tier is not kept here:
 * TeslaGeneratorBlockEntity reads it from which tier block it sits in.
 */
public class TeslaGeneratorTierBlock extends BaseEntityBlock {
    /**
     * How often, in game ticks, a generator checks its assembly, zone and core again, so it follows
     * a core that turns valid or comes back after its generator was built.
     */
    private static final int RECHECK_INTERVAL = 20;

    public TeslaGeneratorTierBlock(int tier, Properties props) {
        super(props);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TeslaGeneratorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.TESLA_GENERATOR.get(), (lvl, pos, st, gen) -> {
            TeslaGeneratorBlockEntity.tick(lvl, pos, st, gen);
            if (lvl.m_46467_() % RECHECK_INTERVAL == 0) gen.revalidate((ServerLevel) lvl);
        });
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    // Radius 2 also reaches the generators whose overlap check sees this block.
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        TeslaGeneratorUtil.notifyNearbyGenerators(level, pos, 2);
    }

    /**
     * The generator revalidates once more before its block entity goes: with its tier block gone it
     * is no longer assembled, so it leaves its core's list and frees its slot.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.m_60713_(newState.m_60734_())) {
            if (level instanceof ServerLevel sl && sl.m_7702_(pos) instanceof TeslaGeneratorBlockEntity gen) {
                gen.revalidate(sl);
            }
            TeslaGeneratorUtil.notifyNearbyGenerators(level, pos, 2);
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.m_7702_(pos) instanceof TeslaGeneratorBlockEntity gen) {
            gen.revalidate(level);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.m_7702_(pos) instanceof TeslaGeneratorBlockEntity gen) {
            NetworkHooks.openScreen(sp, gen, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
