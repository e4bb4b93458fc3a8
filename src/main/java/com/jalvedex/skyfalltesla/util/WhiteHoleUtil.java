/*
 * Validates the white hole structure around a singularity stabilizer controller and schedules
 * revalidation when nearby blocks change. notifyNearbyControllers schedules every stabilizer in a
 * 9x9x9 cube around a changed block on the server. isValidControllerAt checks four stacked square
 * layers through checkSquareLayer, stopping at the first failure.
 */
package com.jalvedex.skyfalltesla.util;

import com.jalvedex.skyfalltesla.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class WhiteHoleUtil {
    private WhiteHoleUtil() {}

    public static void notifyNearbyControllers(Level level, BlockPos changedPos) {
        if (level.f_46443_) return;

        if (level instanceof ServerLevel sl) {
            // The cube holds 729 positions and reaches four blocks each way. That covers every
            // block of a structure whose layers go up to three above the controller and two out
            // horizontally.
            for (int dx = -4; dx <= 4; dx++) {
                for (int dy = -4; dy <= 4; dy++) {
                    for (int dz = -4; dz <= 4; dz++) {
                        BlockPos p = changedPos.m_7918_(dx, dy, dz);
                        if (sl.m_8055_(p).m_60713_(ModBlocks.SINGULARITY_STABILIZER.get())) {
                            scheduleValidation(sl, p);
                        }
                    }
                }
            }
        }
    }

    public static void scheduleValidation(ServerLevel level, BlockPos pos) {
        level.m_186460_(pos, level.m_8055_(pos).m_60734_(), 1);
    }

    /**
     * Layers at heights 0 to 3 are squares of radius 2, 1, 1 and 2, that is 5x5, 3x3, 3x3 and 5x5.
     * Each layer's center must be a stabilizer, forming a column of four. The other 24 + 8 + 8 +
     * 24 = 64 cells must be singularity cores.
     */
    public static boolean isValidControllerAt(Level level, BlockPos controller) {
        if (!level.m_8055_(controller).m_60713_(ModBlocks.SINGULARITY_STABILIZER.get())) return false;

        if (!checkSquareLayer(level, controller, 0, 2, true)) return false;
        if (!checkSquareLayer(level, controller, 1, 1, true)) return false;
        if (!checkSquareLayer(level, controller, 2, 1, true)) return false;
        if (!checkSquareLayer(level, controller, 3, 2, true)) return false;

        return true;
    }

    /**
     * Walks a square of side 2*radius+1 at height dy above the controller and returns false on the
     * first wrong block. When centerIsStabilizer is false, the center must be a core like the
     * other cells.
     */
    private static boolean checkSquareLayer(Level level, BlockPos controller, int dy, int radius, boolean centerIsStabilizer) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                BlockPos p = controller.m_7918_(x, dy, z);
                BlockState st = level.m_8055_(p);

                if (x == 0 && z == 0 && centerIsStabilizer) {
                    if (!st.m_60713_(ModBlocks.SINGULARITY_STABILIZER.get())) return false;
                } else {
                    if (!st.m_60713_(ModBlocks.SINGULARITY_CORE.get())) return false;
                }
            }
        }
        return true;
    }
}
