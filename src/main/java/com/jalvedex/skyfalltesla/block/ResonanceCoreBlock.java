/*
 * Makes the resonance array core, one instance per tier, each creating a ResonanceCoreBlockEntity
 * that ticks on the server through tickServer. Placement and neighbour changes ask
 * ResonanceArrayUtil to schedule a validation, which arrives in m_213897_ and calls revalidate.
 * Removal first lets the block entity run onCoreBroken. Using the block opens a CoreMenu bound to
 * this position, or, while sneaking, shows the build guide to that player instead.
 */
package com.jalvedex.skyfalltesla.block;

import com.jalvedex.skyfalltesla.blockentity.ResonanceCoreBlockEntity;
import com.jalvedex.skyfalltesla.menu.CoreMenu;
import com.jalvedex.skyfalltesla.registry.ModBlockEntities;
import com.jalvedex.skyfalltesla.util.ResonanceArrayUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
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
 * Controller of a resonance array, one block per tier (1 to 5). All tiers share one block entity
 * type, which reads the tier back from this block.
 */
public class ResonanceCoreBlock extends BaseEntityBlock {
    /**
     * Set once in the constructor and never changed, so each tier is a separate block instance.
     */
    private final int tier;

    public ResonanceCoreBlock(int tier, Properties props) {
        super(props);
        this.tier = tier;
    }

    public int getTier() {
        return tier;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ResonanceCoreBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The cast to ServerLevel relies on this lambda existing only where f_46443_ is false,
        // since the ternary returns null otherwise.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.RESONANCE_CORE.get(),
                (lvl, pos, st, be) -> ResonanceCoreBlockEntity.tickServer((ServerLevel) lvl, pos, st, be));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Validation is scheduled rather than run here; m_213897_ later calls revalidate.
        ResonanceArrayUtil.scheduleCoreValidation(level, pos);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        // Any neighbour change schedules a check, not just a change to an array part.
        ResonanceArrayUtil.scheduleCoreValidation(level, pos);
    }

    /**
     * A broken core drops its zone and releases its generators before its block entity goes.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Skipped when the new state is still this block, and on any level that is not a
        // ServerLevel.
        if (!state.m_60713_(newState.m_60734_())
                && level instanceof ServerLevel sl && sl.m_7702_(pos) instanceof ResonanceCoreBlockEntity core) {
            core.onCoreBroken(sl);
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    // Scheduled by ResonanceArrayUtil and the build guide.
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.m_7702_(pos) instanceof ResonanceCoreBlockEntity core) {
            core.revalidate(level);
        }
    }

    /**
     * Opens the core screen, or with sneak shows the build guide outline to this player.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Everything below runs only for a ServerPlayer; for any other player the method goes
        // straight to the result.
        if (player instanceof ServerPlayer sp) {
            // Sneaking with no ResonanceCoreBlockEntity at pos does nothing. Otherwise a fresh
            // SimpleMenuProvider builds a CoreMenu from the id, inventory and pos, so here the
            // menu is not the block entity itself, unlike the other machines.
            if (sp.m_6144_()) {
                if (level.m_7702_(pos) instanceof ResonanceCoreBlockEntity core) core.showBuildGuide(sp);
            } else {
                // No lang key names the core menu; the title matches the heading CoreScreen draws.
                NetworkHooks.openScreen(sp, new SimpleMenuProvider(
                        (id, inv, p) -> new CoreMenu(id, inv, pos), Component.m_237113_("Resonance Array Core")), pos);
            }
        }
        // Returned for every player and for both branches, so the click counts as handled even
        // when nothing opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
