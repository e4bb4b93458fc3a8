/*
 * Detects and revalidates the phase stabilizer multiblock, which is built only from
 * PHASE_STABILIZER blocks. After a block change, notifyNearbyStabilizers finds every stabilizer in
 * a 5x3x5 box around it and schedules each one for revalidation on the server. findController
 * searches the same box around a clicked position for a stabilizer that isValidControllerAt
 * accepts as the center of the plus-shaped layout.
 */
package com.jalvedex.skyfalltesla.util;

import com.jalvedex.skyfalltesla.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class PhaseStabilizerUtil {
    private PhaseStabilizerUtil() {}

    /**
     * The scan covers 5 x 3 x 5 = 75 positions. It returns at once when the level's f_46443_ flag
     * is set, and otherwise acts only on a ServerLevel.
     */
    public static void notifyNearbyStabilizers(Level level, BlockPos changedPos) {
        if (level.f_46443_) return;

        if (level instanceof ServerLevel sl) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -2; dz <= 2; dz++) {
                        BlockPos p = changedPos.m_7918_(dx, dy, dz);
                        BlockState st = sl.m_8055_(p);
                        if (st.m_60713_(ModBlocks.PHASE_STABILIZER.get())) {
                            scheduleValidation(sl, p);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the block currently at pos with a delay of 1, so the check runs later on that block
     * rather than inside the caller.
     */
    public static void scheduleValidation(ServerLevel level, BlockPos pos) {
        level.m_186460_(pos, level.m_8055_(pos).m_60734_(), 1);
    }

    /**
     * Scans dx, then dy, then dz from the negative corner and returns the first accepted center,
     * or null. The arms reach two blocks, so clicking the tip of an arm still finds a center two
     * blocks away.
     */
    public static BlockPos findController(Level level, BlockPos clickedPos) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos candidate = clickedPos.m_7918_(dx, dy, dz);
                    if (level.m_8055_(candidate).m_60713_(ModBlocks.PHASE_STABILIZER.get())
                            && isValidControllerAt(level, candidate)) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    // Plus shape of radius 2 around the center, with one block on top.
    public static boolean isValidControllerAt(Level level, BlockPos center) {
        // Ten positions must all be stabilizers: the center, two out along each of four horizontal
        // directions, and the one above. The first miss returns false.
        if (!isStab(level, center)) return false;

        if (!isStab(level, center.m_122030_(1))) return false;
        if (!isStab(level, center.m_122030_(2))) return false;

        if (!isStab(level, center.m_122025_(1))) return false;
        if (!isStab(level, center.m_122025_(2))) return false;

        if (!isStab(level, center.m_122020_(1))) return false;
        if (!isStab(level, center.m_122020_(2))) return false;

        if (!isStab(level, center.m_122013_(1))) return false;
        if (!isStab(level, center.m_122013_(2))) return false;

        if (!isStab(level, center.m_7494_())) return false;

        return true;
    }

    private static boolean isStab(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60713_(ModBlocks.PHASE_STABILIZER.get());
    }
}
