/*
 * Collects the positions of singularity stabilizers whose block entity reports a valid structure,
 * within a sphere of the given radius, and returns them nearest first. Before the distance filter,
 * the scan box is clipped vertically to the level's height limits. That way no position outside
 * the world is read.
 */
package com.jalvedex.skyfalltesla.util;

import com.jalvedex.skyfalltesla.blockentity.SingularityStabilizerBlockEntity;
import com.jalvedex.skyfalltesla.registry.ModBlocks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class QuasarCallerUtil {
    private QuasarCallerUtil() {}

    public static List<BlockPos> findNearbyActiveWhiteHoleControllers(ServerLevel level, BlockPos center, int radius) {
        List<BlockPos> found = new ArrayList<>();
        // Comparing squared values keeps the sphere test free of square roots. With radius 8,
        // offset (8,0,0) has squared distance 64 and is kept, while (8,1,0) has 65 and is skipped.
        // A radius of 0 tests only the center.
        int r2 = radius * radius;

        for (BlockPos p : BlockPos.m_121976_(
                center.m_123341_() - radius,
                Math.max(level.m_141937_(), center.m_123342_() - radius),
                center.m_123343_() - radius,
                center.m_123341_() + radius,
                Math.min(level.m_151558_() - 1, center.m_123342_() + radius),
                center.m_123343_() + radius
        )) {
            if (p.m_123331_(center) > r2) continue;

            if (!level.m_8055_(p).m_60713_(ModBlocks.SINGULARITY_STABILIZER.get())) continue;

            BlockEntity be = level.m_7702_(p);
            if (!(be instanceof SingularityStabilizerBlockEntity swh)) continue;

            if (swh.isStructureValid()) {
                // The iterated position can be a reused object, so a separate copy is stored.
                found.add(p.m_7949_());
            }
        }

        // Nearest first
        found.sort(Comparator.comparingDouble(p -> p.m_123331_(center)));
        // ArrayList sorting is stable, so positions at equal distance stay in scan order.
        return found;
    }
}
