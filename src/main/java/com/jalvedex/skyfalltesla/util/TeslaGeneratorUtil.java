package com.jalvedex.skyfalltesla.util;

import com.jalvedex.skyfalltesla.block.TeslaGeneratorTierBlock;
import com.jalvedex.skyfalltesla.blockentity.TeslaGeneratorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class TeslaGeneratorUtil {
    private TeslaGeneratorUtil() {}

    /**
     * True where a tier block's generator is assembled: tier block in the middle, casing in the 26
     * other cells of its 3x3x3 cube and no other tier block within 2. The rule lives in
     * TeslaGeneratorBlockEntity and is read here as of its last revalidate.
     */
    public static boolean isGeneratorCenter(Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof TeslaGeneratorBlockEntity gen && gen.isAssembled();
    }

    /**
     * Returns the first assembled generator centre in the 3x3x3 cube around pos, in dx, dy, dz
     * order, or null.
     */
    @Nullable
    public static BlockPos findGeneratorCenter(Level level, BlockPos pos) {
        for (int dx = -1; dx <= 1; dx++)
        for (int dy = -1; dy <= 1; dy++)
        for (int dz = -1; dz <= 1; dz++) {
            BlockPos p = pos.m_7918_(dx, dy, dz);
            if (isGeneratorCenter(level, p)) return p;
        }
        return null;
    }

    /**
     * Schedules a revalidate for every tier block within radius of changedPos: 1 reaches each
     * generator whose shell holds changedPos, 2 also each one whose overlap check sees it.
     */
    public static void notifyNearbyGenerators(Level level, BlockPos changedPos, int radius) {
        if (!(level instanceof ServerLevel sl)) return;
        for (int dx = -radius; dx <= radius; dx++)
        for (int dy = -radius; dy <= radius; dy++)
        for (int dz = -radius; dz <= radius; dz++) {
            BlockPos p = changedPos.m_7918_(dx, dy, dz);
            BlockState st = sl.m_8055_(p);
            if (st.m_60734_() instanceof TeslaGeneratorTierBlock) {
                sl.m_186460_(p, st.m_60734_(), 1);
            }
        }
    }
}
