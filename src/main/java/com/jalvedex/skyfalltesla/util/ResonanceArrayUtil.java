/*
 * Schedules revalidation of resonance core blocks on the server. scheduleCoreValidation handles
 * one known position and does nothing unless a resonance core is there. notifyNearbyCores scans
 * around a changed block and schedules every core it finds. Both return immediately when the
 * level's f_46443_ flag is set.
 */
package com.jalvedex.skyfalltesla.util;

import com.jalvedex.skyfalltesla.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ResonanceArrayUtil {
    private ResonanceArrayUtil() {}

    public static void scheduleCoreValidation(Level level, BlockPos corePos) {
        if (level.f_46443_) return;
        if (level instanceof ServerLevel sl) {
            BlockState st = sl.m_8055_(corePos);
            if (!ModBlocks.isResonanceCore(st)) return;
            sl.m_186460_(corePos, st.m_60734_(), 1);
        }
    }

    public static void notifyNearbyCores(Level level, BlockPos changedPos) {
        if (level.f_46443_) return;
        if (level instanceof ServerLevel sl) {
            // The scan reaches 14 blocks horizontally but only one layer above and below, giving
            // 29 x 3 x 29 = 2523 block reads per call. A core two or more layers away is not
            // notified.
            int r = 14;
            BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        // One mutable position is reused for every read. The scheduled position is
                        // copied from it, so the queued entry does not shift as the loop moves on.
                        mp.m_122178_(changedPos.m_123341_() + dx, changedPos.m_123342_() + dy, changedPos.m_123343_() + dz);
                        BlockState st = sl.m_8055_(mp);
                        if (ModBlocks.isResonanceCore(st)) {
                            sl.m_186460_(mp.m_7949_(), st.m_60734_(), 1);
                        }
                    }
                }
            }
        }
    }

}
