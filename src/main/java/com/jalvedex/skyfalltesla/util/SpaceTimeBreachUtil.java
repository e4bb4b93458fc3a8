/*
 * Checks and guides the space-time breach multiblock, a single flat 7x7 layer centered on a
 * resonance infuser. requiredAt defines the block each offset needs. isValidControllerAt,
 * showBuildGuide and mismatchScore all walk the same grid against it. findController and
 * resolveGuideCenter search a 7x7 area on the clicked block's layer for a center, and
 * notifyNearbyBreaches schedules revalidation of nearby infusers and forges after a change.
 */
package com.jalvedex.skyfalltesla.util;

import com.jalvedex.skyfalltesla.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class SpaceTimeBreachUtil {
    private SpaceTimeBreachUtil() {}

    /**
     * Only the changed block's own layer is scanned, 49 positions, since the structure is flat.
     * Both infusers and forges are scheduled.
     */
    public static void notifyNearbyBreaches(Level level, BlockPos changedPos) {
        if (level.f_46443_) return;

        if (level instanceof ServerLevel sl) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    BlockPos p = changedPos.m_7918_(dx, 0, dz);
                    BlockState st = sl.m_8055_(p);

                    if (st.m_60713_(ModBlocks.RESONANCE_INFUSER.get()) || st.m_60713_(ModBlocks.SINGULARITY_FORGE.get())) {
                        scheduleValidation(sl, p);
                    }
                }
            }
        }
    }

    public static void scheduleValidation(ServerLevel level, BlockPos pos) {
        level.m_186460_(pos, level.m_8055_(pos).m_60734_(), 1);
    }

    /**
     * Scans dx, then dz, from the -3 corner and returns the first infuser whose full layout checks
     * out, or null. The center can be at most three blocks from the clicked block on each
     * horizontal axis.
     */
    public static BlockPos findController(Level level, BlockPos clickedPos) {
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                BlockPos candidate = clickedPos.m_7918_(dx, 0, dz);
                if (level.m_8055_(candidate).m_60713_(ModBlocks.RESONANCE_INFUSER.get())
                        && isValidControllerAt(level, candidate)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    public static boolean isValidControllerAt(Level level, BlockPos center) {
        if (!level.m_8055_(center).m_60713_(ModBlocks.RESONANCE_INFUSER.get())) return false;

        int y = center.m_123342_();

        // Cells where requiredAt gives NONE are skipped, so the twelve corner cells may hold
        // anything. Every other cell must match, or the method returns false at once.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                BlockPos p = new BlockPos(center.m_123341_() + x, y, center.m_123343_() + z);

                Required req = requiredAt(x, z);
                BlockState st = level.m_8055_(p);

                if (req == Required.FRAME) {
                    if (!st.m_60713_(ModBlocks.RESONANCE_FRAME.get())) return false;
                } else if (req == Required.FORGE) {
                    if (!st.m_60713_(ModBlocks.SINGULARITY_FORGE.get())) return false;
                } else if (req == Required.INFUSER) {
                    if (!st.m_60713_(ModBlocks.RESONANCE_INFUSER.get())) return false;
                }
            }
        }

        return true;
    }

    /**
     * Particles are sent only to the given player. When no infuser lies in the search area, the
     * method returns with no output.
     */
    public static void showBuildGuide(ServerLevel level, BlockPos clickedPos, ServerPlayer player) {
        BlockPos center = resolveGuideCenter(level, clickedPos);
        if (center == null) return;

        int y = center.m_123342_();

        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                Required req = requiredAt(x, z);
                BlockPos p = new BlockPos(center.m_123341_() + x, y, center.m_123343_() + z);
                BlockState st = level.m_8055_(p);

                // Markers sit at the horizontal middle of each cell, just above its top face.
                final double px = p.m_123341_() + 0.5;
                final double py = p.m_123342_() + 1.05;
                final double pz = p.m_123343_() + 0.5;

                // A correct forge gets a different particle type than a correct frame or infuser.
                // A wrong or missing block gets the mismatch particle below, and NONE cells count
                // as correct and show nothing.
                boolean ok;

                if (req == Required.FRAME) {
                    ok = st.m_60713_(ModBlocks.RESONANCE_FRAME.get());
                    if (ok) level.m_8624_(player, ParticleTypes.f_123810_, true, px, py, pz, 1, 0.02, 0.02, 0.02, 0.0);
                } else if (req == Required.FORGE) {
                    ok = st.m_60713_(ModBlocks.SINGULARITY_FORGE.get());
                    if (ok) level.m_8624_(player, ParticleTypes.f_175830_, true, px, py, pz, 1, 0.04, 0.04, 0.04, 0.0);
                } else if (req == Required.INFUSER) {
                    ok = st.m_60713_(ModBlocks.RESONANCE_INFUSER.get());
                    if (ok) level.m_8624_(player, ParticleTypes.f_123810_, true, px, py, pz, 2, 0.03, 0.03, 0.03, 0.0);
                } else {
                    ok = true;
                }

                // Mark wrong or missing blocks
                if (!ok) {
                    level.m_8624_(player, ParticleTypes.f_123762_, true, px, py, pz, 2, 0.03, 0.02, 0.03, 0.0);
                }
            }
        }

        // The center always gets a 14-particle and an 18-particle burst. It then gets a
        // 10-particle marker whose type shows whether the whole layout is currently valid.
        double cx = center.m_123341_() + 0.5;
        double cy = center.m_123342_() + 1.15;
        double cz = center.m_123343_() + 0.5;

        level.m_8624_(player, ParticleTypes.f_123810_, true, cx, cy, cz, 14, 0.25, 0.08, 0.25, 0.0);
        level.m_8624_(player, ParticleTypes.f_175830_, true, cx, cy, cz, 18, 0.30, 0.10, 0.30, 0.0);

        if (isValidControllerAt(level, center)) {
            level.m_8624_(player, ParticleTypes.f_123810_, true, cx, cy + 0.20, cz, 10, 0.15, 0.04, 0.15, 0.0);
        } else {
            level.m_8624_(player, ParticleTypes.f_123762_, true, cx, cy + 0.20, cz, 10, 0.20, 0.06, 0.20, 0.0);
        }
    }

    // Valid controller if any, else the nearby infuser whose layout is closest to complete.
    private static BlockPos resolveGuideCenter(Level level, BlockPos clickedPos) {
        BlockPos controller = findController(level, clickedPos);
        if (controller != null) return controller;

        // A lower score is better, and only a strictly lower score replaces the best. Among ties
        // the first infuser in scan order wins: for scores 5, 2, 2 the first 2 is kept. With no
        // infuser in range, best stays null.
        BlockPos best = null;
        int bestScore = Integer.MAX_VALUE;

        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                BlockPos cand = clickedPos.m_7918_(dx, 0, dz);
                if (!level.m_8055_(cand).m_60713_(ModBlocks.RESONANCE_INFUSER.get())) continue;

                int score = mismatchScore(level, cand);
                if (score < bestScore) {
                    bestScore = score;
                    best = cand;
                    if (bestScore == 0) return best;
                }
            }
        }

        return best;
    }

    /**
     * Counts checked cells that hold the wrong block, from 0 to 37, which is 49 cells minus the 12
     * NONE cells. The center is counted too, and it always matches for a candidate that is an
     * infuser.
     */
    private static int mismatchScore(Level level, BlockPos center) {
        int y = center.m_123342_();
        int bad = 0;

        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                Required req = requiredAt(x, z);
                BlockPos p = new BlockPos(center.m_123341_() + x, y, center.m_123343_() + z);
                BlockState st = level.m_8055_(p);

                boolean ok;
                if (req == Required.FRAME) ok = st.m_60713_(ModBlocks.RESONANCE_FRAME.get());
                else if (req == Required.FORGE) ok = st.m_60713_(ModBlocks.SINGULARITY_FORGE.get());
                else if (req == Required.INFUSER) ok = st.m_60713_(ModBlocks.RESONANCE_INFUSER.get());
                else ok = true;

                if (!ok) bad++;
            }
        }

        return bad;
    }

    /**
     * NONE marks cells the layout leaves free.
     */
    private enum Required { FRAME, FORGE, INFUSER, NONE }

    // 7x7 layout: infuser cross in the middle, ring of forges, outer ring of frames.
    private static Required requiredAt(int x, int z) {
        // Offsets are relative to the center, each in -3..3. There are 5 infuser cells, 16 forges,
        // 16 frames and 12 NONE corner cells. For example, (0,1) is an infuser, (2,1) a forge,
        // (3,1) a frame, and (3,3) is NONE.
        if ((x == 0 && z == 0) || (x == 0 && z == -1) || (x == 0 && z == 1) || (x == -1 && z == 0) || (x == 1 && z == 0)) {
            return Required.INFUSER;
        }

        if ((z == -2 && (x == -1 || x == 0 || x == 1))
                || (z == -1 && (x == -2 || x == -1 || x == 1 || x == 2))
                || (z == 0 && (x == -2 || x == 2))
                || (z == 1 && (x == -2 || x == -1 || x == 1 || x == 2))
                || (z == 2 && (x == -1 || x == 0 || x == 1))) {
            return Required.FORGE;
        }

        if ((z == -3 && (x == -1 || x == 0 || x == 1))
                || (z == -2 && (x == -2 || x == 2))
                || (z == -1 && (x == -3 || x == 3))
                || (z == 0 && (x == -3 || x == 3))
                || (z == 1 && (x == -3 || x == 3))
                || (z == 2 && (x == -2 || x == 2))
                || (z == 3 && (x == -1 || x == 0 || x == 1))) {
            return Required.FRAME;
        }

        return Required.NONE;
    }
}
