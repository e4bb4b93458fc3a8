/*
 * Checks whether a square ring of frame blocks with six-high pylon corners surrounds the core at
 * its own height. It records the ring and its inner zone, publishes a valid core to
 * ResonanceArraySavedData and limits tracked generators by build order against a per-tier
 * allowance. revalidate runs validateStructure first, then updates the registry, then either drops
 * every generator or re-applies the limit. Generators join or leave through
 * registerOrUpdateGenerator and unregisterGenerator, which re-apply the limit. tickServer draws
 * particles and plays sound only while the structure is valid, and all state goes into and comes
 * back from a CompoundTag.
 */
package com.jalvedex.skyfalltesla.blockentity;

import com.jalvedex.skyfalltesla.block.ResonanceCoreBlock;
import com.jalvedex.skyfalltesla.config.SkyfallTeslaConfig;
import com.jalvedex.skyfalltesla.data.TrackedGenerator;
import com.jalvedex.skyfalltesla.data.world.ResonanceArraySavedData;
import com.jalvedex.skyfalltesla.registry.ModBlockEntities;
import com.jalvedex.skyfalltesla.registry.ModBlocks;
import com.jalvedex.skyfalltesla.registry.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ResonanceCoreBlockEntity extends BlockEntity {

    /**
     * Set true only at the end of a successful validateStructure and cleared by invalidate and
     * onCoreBroken; it gates tickServer's effects and whether generators may be allowed.
     */
    private boolean valid = false;
    /**
     * Outer side length, always half * 2 + 1 between 7 and 25 when valid, and 0 otherwise.
     */
    private int frameSize = 0; // odd size, e.g. 7

    /**
     * Inclusive coordinates of the outer ring, one half-width either side of the core.
     */
    private int frameMinX = 0;
    private int frameMaxX = 0;
    private int frameMinZ = 0;
    private int frameMaxZ = 0;

    /**
     * Interior one block inside the ring; core x 100 with size 7 gives frame 97..103 and zone
     * 98..102.
     */
    private int zoneMinX = 0;
    private int zoneMaxX = 0;
    private int zoneMinZ = 0;
    private int zoneMaxZ = 0;

    /**
     * Each entry pairs a generator centre with its build index; a position appears at most once
     * because registration removes any earlier entry for it.
     */
    private final List<TrackedGenerator> trackedGenerators = new ArrayList<>();

    /**
     * Counts ticks only while valid; its remainders set the cadence of every effect, and it is
     * saved so that cadence carries over a reload.
     */
    private int visualTick = 0;

    public ResonanceCoreBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RESONANCE_CORE.get(), pos, state);
    }

    public boolean isValid() {
        return valid;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public int getZoneMinX() {
        return zoneMinX;
    }

    public int getZoneMaxX() {
        return zoneMaxX;
    }

    public int getZoneMinZ() {
        return zoneMinZ;
    }

    public int getZoneMaxZ() {
        return zoneMaxZ;
    }

    /**
     * Falls back to tier 1 when the block at this position is not a ResonanceCoreBlock.
     */
    public int getTier() {
        BlockState blockState = this.m_58900_();
        if (blockState.m_60734_() instanceof ResonanceCoreBlock core) {
            return core.getTier();
        }
        return 1;
    }

    public int getAllowedGeneratorsForTier() {
        // Any tier outside 1 to 5 uses the tier 1 setting, as in getMaxFrameSizeForTier below.
        int t = getTier();
        return switch (t) {
            case 1 -> SkyfallTeslaConfig.SERVER.coreT1MaxGenerators.get();
            case 2 -> SkyfallTeslaConfig.SERVER.coreT2MaxGenerators.get();
            case 3 -> SkyfallTeslaConfig.SERVER.coreT3MaxGenerators.get();
            case 4 -> SkyfallTeslaConfig.SERVER.coreT4MaxGenerators.get();
            case 5 -> SkyfallTeslaConfig.SERVER.coreT5MaxGenerators.get();
            default -> SkyfallTeslaConfig.SERVER.coreT1MaxGenerators.get();
        };
    }

    public int getMaxFrameSizeForTier() {
        int t = getTier();
        return switch (t) {
            case 1 -> SkyfallTeslaConfig.SERVER.coreT1MaxFrameSize.get();
            case 2 -> SkyfallTeslaConfig.SERVER.coreT2MaxFrameSize.get();
            case 3 -> SkyfallTeslaConfig.SERVER.coreT3MaxFrameSize.get();
            case 4 -> SkyfallTeslaConfig.SERVER.coreT4MaxFrameSize.get();
            case 5 -> SkyfallTeslaConfig.SERVER.coreT5MaxFrameSize.get();
            default -> SkyfallTeslaConfig.SERVER.coreT1MaxFrameSize.get();
        };
    }

    /**
     * The config is read before the valid check, but nothing is emitted until the structure is
     * valid; an intensity of 0 or below skips all particles but still allows sound.
     */
    public static void tickServer(ServerLevel level, BlockPos pos, BlockState state, ResonanceCoreBlockEntity be) {
        final int intensity = SkyfallTeslaConfig.SERVER.particleIntensity.get();
        final boolean sounds = SkyfallTeslaConfig.SERVER.enableSound.get();

        if (!be.valid) {
            return;
        }

        be.visualTick++;
        RandomSource r = level.f_46441_;

        if (intensity > 0) {
            // Intensity 1 shimmers every 8 ticks with 2 points, 2 every 5 ticks with 4 points, and
            // 3 or more every 3 ticks with 7 points.
            int shimmerEvery = switch (intensity) {
                case 1 -> 8;
                case 2 -> 5;
                default -> 3;
            };

            if (be.visualTick % shimmerEvery == 0) {
                int points = switch (intensity) {
                    case 1 -> 2;
                    case 2 -> 4;
                    default -> 7;
                };

                for (int p = 0; p < points; p++) {
                    // Picks a zone column with r.m_216332_ between the zone bounds, centres it
                    // with +0.5 and adds a random offset scaled by 0.40, so shimmer stays over the
                    // interior and never over the ring.
                    double x = r.m_216332_(be.zoneMinX, be.zoneMaxX) + 0.5 + (r.m_188500_() - 0.5) * 0.40;
                    double z = r.m_216332_(be.zoneMinZ, be.zoneMaxZ) + 0.5 + (r.m_188500_() - 0.5) * 0.40;

                    double y = pos.m_123342_() + 0.90 + r.m_188500_() * 0.35;

                    level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.02, 0.04, 0.02, 0.0);

                    // When r.m_188503_(3) returns 0, a second particle type is added at the same
                    // point.
                    if (r.m_188503_(3) == 0) {
                        level.m_8767_(ParticleTypes.f_175830_, x, y, z, 1, 0.02, 0.02, 0.02, 0.0);
                    }
                }
            }

            // The big-ring interval is 40, 25 or 15 ticks and the small-ring interval is 10, 6 or
            // 4 ticks, again keyed only on intensity 1, 2 or higher.
            int bigEvery = switch (intensity) {
                case 1 -> 40;
                case 2 -> 25;
                default -> 15;
            };
            int smallEvery = switch (intensity) {
                case 1 -> 10;
                case 2 -> 6;
                default -> 4;
            };

            // Rings are centred over the core at fixed radii, so their size does not follow the
            // frame size.
            double cx = pos.m_123341_() + 0.5;
            double cy = pos.m_123342_() + 1.15;
            double cz = pos.m_123343_() + 0.5;

            if (be.visualTick % smallEvery == 0) {
                // Point counts do keep growing with intensity; intensity 2 gives 22 and 14 points
                // on the two small rings.
                spawnRing(level, cx, cy, cz, 2.2, 10 + intensity * 6, ParticleTypes.f_175830_);
                spawnRing(level, cx, cy - 0.05, cz, 2.2, 6 + intensity * 4, ParticleTypes.f_123810_);
            }

            if (be.visualTick % bigEvery == 0) {
                // At intensity 3 the two big rings get 50 and 60 points, followed by a burst of 7
                // particles at the centre.
                spawnRing(level, cx, cy, cz, 3.8, 20 + intensity * 10, ParticleTypes.f_123745_);
                spawnRing(level, cx, cy, cz, 4.6, 24 + intensity * 12, ParticleTypes.f_175830_);

                level.m_8767_(ParticleTypes.f_175830_, cx, cy + 0.05, cz, 4 + intensity, 0.14, 0.10, 0.14, 0.0);
            }
        }

        if (sounds) {
            // A crackle is tried every 100 ticks and is played only when the lookup with range
            // 24.0 around the core centre returns a player.
            int crackleEvery = 100;
            if (be.visualTick % crackleEvery == 0) {
                Player near = level.m_45924_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 24.0, false);
                if (near != null) {
                    // Pitch ranges upward from 0.90 by the level random scaled by 0.25, at a fixed
                    // volume of 0.9.
                    float pitch = 0.90f + level.f_46441_.m_188501_() * 0.25f;
                    level.m_5594_(
                            null,
                            pos,
                            ModSounds.CORE_CRACKLE.get(),
                            SoundSource.BLOCKS,
                            0.9f,
                            pitch
                    );
                }
            }
        }
    }

    /**
     * Spaces points evenly by angle i / points of a full turn on a flat circle at height cy; 4
     * points land at 0, 90, 180 and 270 degrees, and 0 points draws nothing.
     */
    private static void spawnRing(ServerLevel level, double cx, double cy, double cz, double radius, int points, ParticleOptions particle) {
        for (int i = 0; i < points; i++) {
            double angle = (Math.PI * 2.0) * ((double) i / (double) points);
            double x = cx + Math.cos(angle) * radius;
            double z = cz + Math.sin(angle) * radius;
            level.m_8767_(particle, x, cy, z, 1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    /**
     * Outlines the largest frame the tier allows, not the one currently built, with particles sent
     * only to this player, and does nothing unless the player's level is a ServerLevel.
     */
    public void showBuildGuide(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        BlockPos corePos = this.f_58858_;
        int y = corePos.m_123342_();

        int size = getMaxFrameSizeForTier();
        // Clamps the tier limit to 7..25 and raises an even value to the next odd one, capped at
        // 25: 10 becomes 11, 24 becomes 25 and 30 becomes 25.
        if (size < 7) size = 7;
        if (size > 25) size = 25;
        if ((size & 1) == 0) size = Math.min(25, size + 1);

        int half = (size - 1) / 2;

        int minX = corePos.m_123341_() - half;
        int maxX = corePos.m_123341_() + half;
        int minZ = corePos.m_123343_() - half;
        int maxZ = corePos.m_123343_() + half;

        // The edge loops run corner to corner, so each corner cell is sent twice.
        for (int x = minX; x <= maxX; x++) {
            sendToPlayer(level, player, ParticleTypes.f_123810_, x + 0.5, y + 1.02, minZ + 0.5, 1, 0, 0, 0, 0.0, false);
            sendToPlayer(level, player, ParticleTypes.f_123810_, x + 0.5, y + 1.02, maxZ + 0.5, 1, 0, 0, 0, 0.0, false);
        }
        for (int z = minZ; z <= maxZ; z++) {
            sendToPlayer(level, player, ParticleTypes.f_123810_, minX + 0.5, y + 1.02, z + 0.5, 1, 0, 0, 0, 0.0, false);
            sendToPlayer(level, player, ParticleTypes.f_123810_, maxX + 0.5, y + 1.02, z + 0.5, 1, 0, 0, 0, 0.0, false);
        }

        // Marks six levels at each corner, matching the exact pylon height that
        // validatePylonHeight demands.
        for (int dy = 0; dy < 6; dy++) {
            corner(level, player, minX, y + dy, minZ);
            corner(level, player, minX, y + dy, maxZ);
            corner(level, player, maxX, y + dy, minZ);
            corner(level, player, maxX, y + dy, maxZ);
        }

        // The inner ring uses the second particle type and shows the zone that validateStructure
        // would record for this size.
        int izMinX = minX + 1;
        int izMaxX = maxX - 1;
        int izMinZ = minZ + 1;
        int izMaxZ = maxZ - 1;

        for (int x = izMinX; x <= izMaxX; x++) {
            sendToPlayer(level, player, ParticleTypes.f_175830_, x + 0.5, y + 1.02, izMinZ + 0.5, 1, 0, 0, 0, 0.0, false);
            sendToPlayer(level, player, ParticleTypes.f_175830_, x + 0.5, y + 1.02, izMaxZ + 0.5, 1, 0, 0, 0, 0.0, false);
        }
        for (int z = izMinZ; z <= izMaxZ; z++) {
            sendToPlayer(level, player, ParticleTypes.f_175830_, izMinX + 0.5, y + 1.02, z + 0.5, 1, 0, 0, 0, 0.0, false);
            sendToPlayer(level, player, ParticleTypes.f_175830_, izMaxX + 0.5, y + 1.02, z + 0.5, 1, 0, 0, 0, 0.0, false);
        }

        for (int i = 0; i < 8; i++) {
            sendToPlayer(level, player, ParticleTypes.f_175830_,
                    corePos.m_123341_() + 0.5, y + 1.10, corePos.m_123343_() + 0.5,
                    1, 0.15, 0.15, 0.15, 0.0, false);
        }

        level.m_186460_(corePos, level.m_8055_(corePos).m_60734_(), 1);
    }

    /**
     * Sends two particle types to one cell; the y passed in is the block level, and the same +1.02
     * lift as the outline is added here.
     */
    private static void corner(ServerLevel level, ServerPlayer player, int x, int y, int z) {
        sendToPlayer(level, player, ParticleTypes.f_123810_, x + 0.5, y + 1.02, z + 0.5, 1, 0, 0, 0, 0.0, false);
        sendToPlayer(level, player, ParticleTypes.f_175830_, x + 0.5, y + 1.02, z + 0.5, 1, 0.05, 0.05, 0.05, 0.0, false);
    }

    /**
     * Passes every argument to level.m_8624_ with the player first and longDistance placed before
     * the coordinates.
     */
    private static void sendToPlayer(ServerLevel level, ServerPlayer player, ParticleOptions particle,
                                     double x, double y, double z,
                                     int count, double ox, double oy, double oz, double speed,
                                     boolean longDistance) {
        level.m_8624_(player,
                particle,
                longDistance,
                x, y, z,
                count,
                ox, oy, oz,
                speed);
    }

    /**
     * Re-runs the structure check, then keeps the saved-data registry and the generator flags in
     * step with the result.
     */
    public void revalidate(ServerLevel level) {
        boolean oldValid = this.valid;
        int oldSize = this.frameSize;

        validateStructure(level);

        // Zone and frame bounds follow only from the fixed core position and the size, so
        // comparing validity and size is enough to detect any change.
        if (oldValid != this.valid || oldSize != this.frameSize) {
            this.m_6596_();
            level.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }

        ResonanceArraySavedData registry = ResonanceArraySavedData.get(level);
        if (this.valid) {
            // Stores the packed core position, tier and zone so the registry can hold this core
            // without loading the block entity.
            registry.upsert(new ResonanceArraySavedData.CoreEntry(
                    this.f_58858_.m_121878_(),
                    getTier(),
                    zoneMinX, zoneMaxX, zoneMinZ, zoneMaxZ
            ));
        } else {
            registry.remove(this.f_58858_);
        }

        // On invalid, every generator is disabled before the list is cleared, so generators must
        // register again once the frame is rebuilt.
        if (!this.valid) {
            disableAllTrackedGenerators(level);
            trackedGenerators.clear();
            m_6596_();
        } else {
            enforceGeneratorLimitOrdering(level);
        }
    }

    /**
     * Clears validity directly, without invalidate, so the frame and zone fields keep their last
     * values; disabling happens before the clear because it walks the list.
     */
    public void onCoreBroken(ServerLevel level) {
        this.valid = false;

        ResonanceArraySavedData registry = ResonanceArraySavedData.get(level);
        registry.remove(this.f_58858_);

        disableAllTrackedGenerators(level);
        trackedGenerators.clear();
        m_6596_();
    }

    /**
     * Positions that no longer hold a TeslaGeneratorBlockEntity are skipped; the others lose both
     * their core permission and their active state.
     */
    private void disableAllTrackedGenerators(ServerLevel level) {
        for (TrackedGenerator g : trackedGenerators) {
            BlockEntity be = level.m_7702_(g.centerPos());
            if (be instanceof TeslaGeneratorBlockEntity gen) {
                gen.setAllowedByCore(false);
                gen.setActive(false);
            }
        }
    }

    /**
     * Each check that fails calls invalidate and returns, so the fields are only ever all set or
     * all zeroed.
     */
    private void validateStructure(ServerLevel level) {
        BlockPos corePos = this.f_58858_;
        int y = corePos.m_123342_();

        // Each axis stops at the nearest frame or pylon within 12 blocks, so a stray frame block
        // closer to the core shrinks the measured half-width.
        int dxPos = findFirstFrameDistance(level, corePos, 1, 0);
        int dxNeg = findFirstFrameDistance(level, corePos, -1, 0);
        int dzPos = findFirstFrameDistance(level, corePos, 0, 1);
        int dzNeg = findFirstFrameDistance(level, corePos, 0, -1);

        if (dxPos < 0 || dxNeg < 0 || dzPos < 0 || dzNeg < 0) {
            invalidate();
            return;
        }

        // Opposite sides must be equally far and both axes must match, which forces a square
        // centred on the core.
        if (dxPos != dxNeg || dzPos != dzNeg) {
            invalidate();
            return;
        }

        int half = dxPos;
        if (half != dzPos) {
            invalidate();
            return;
        }

        // The formula always gives an odd size; the range 7..25 means half-widths 3..12, and 12 is
        // the scan limit.
        int size = half * 2 + 1;
        if (size < 7 || size > 25 || (size & 1) == 0) {
            invalidate();
            return;
        }

        if (size > getMaxFrameSizeForTier()) {
            invalidate();
            return;
        }

        int minX = corePos.m_123341_() - half;
        int maxX = corePos.m_123341_() + half;
        int minZ = corePos.m_123343_() - half;
        int maxZ = corePos.m_123343_() + half;

        // Corner pylons are checked at core height, and each column must then be exactly six
        // pylons tall.
        if (!isPylon(level, new BlockPos(minX, y, minZ))) { invalidate(); return; }
        if (!isPylon(level, new BlockPos(minX, y, maxZ))) { invalidate(); return; }
        if (!isPylon(level, new BlockPos(maxX, y, minZ))) { invalidate(); return; }
        if (!isPylon(level, new BlockPos(maxX, y, maxZ))) { invalidate(); return; }

        if (!validatePylonHeight(level, minX, y, minZ)) { invalidate(); return; }
        if (!validatePylonHeight(level, minX, y, maxZ)) { invalidate(); return; }
        if (!validatePylonHeight(level, maxX, y, minZ)) { invalidate(); return; }
        if (!validatePylonHeight(level, maxX, y, maxZ)) { invalidate(); return; }

        // Cells between corners must be frame blocks; an axis that found a pylon at the edge
        // midpoint fails here.
        for (int x = minX + 1; x <= maxX - 1; x++) {
            if (!isFrame(level, new BlockPos(x, y, minZ))) { invalidate(); return; }
            if (!isFrame(level, new BlockPos(x, y, maxZ))) { invalidate(); return; }
        }
        for (int z = minZ + 1; z <= maxZ - 1; z++) {
            if (!isFrame(level, new BlockPos(minX, y, z))) { invalidate(); return; }
            if (!isFrame(level, new BlockPos(maxX, y, z))) { invalidate(); return; }
        }

        int centerX = (minX + maxX) / 2;
        int centerZ = (minZ + maxZ) / 2;
        if (corePos.m_123341_() != centerX || corePos.m_123343_() != centerZ) {
            invalidate();
            return;
        }

        // Confirms the block at this position still counts as a resonance core, since the entity
        // may be revalidated after the block changed.
        if (!ModBlocks.isResonanceCore(level.m_8055_(corePos))) {
            invalidate();
            return;
        }

        // Example: core at x 100, z 200 with frame found 4 blocks out on each axis gives size 9,
        // frame 96..104 by 196..204 and zone 97..103 by 197..203.
        this.valid = true;
        this.frameSize = size;

        this.frameMinX = minX;
        this.frameMaxX = maxX;
        this.frameMinZ = minZ;
        this.frameMaxZ = maxZ;

        this.zoneMinX = minX + 1;
        this.zoneMaxX = maxX - 1;
        this.zoneMinZ = minZ + 1;
        this.zoneMaxZ = maxZ - 1;
    }

    /**
     * Returns the distance 1..12 to the first frame or pylon along the given step, or -1 when none
     * is found.
     */
    private int findFirstFrameDistance(ServerLevel level, BlockPos start, int stepX, int stepZ) {
        for (int d = 1; d <= 12; d++) {
            BlockPos p = start.m_7918_(stepX * d, 0, stepZ * d);
            if (isFrame(level, p) || isPylon(level, p)) {
                return d;
            }
        }
        return -1;
    }

    private boolean isFrame(ServerLevel level, BlockPos p) {
        return level.m_8055_(p).m_60713_(ModBlocks.RESONANCE_FRAME.get());
    }

    private boolean isPylon(ServerLevel level, BlockPos p) {
        return level.m_8055_(p).m_60713_(ModBlocks.RESONANCE_PYLON.get());
    }

    /**
     * True only for pylons at baseY through baseY+5 with no pylon at baseY+6, so a seven-high
     * column fails.
     */
    private boolean validatePylonHeight(ServerLevel level, int x, int baseY, int z) {
        for (int dy = 0; dy < 6; dy++) {
            if (!isPylon(level, new BlockPos(x, baseY + dy, z))) {
                return false;
            }
        }
        return !isPylon(level, new BlockPos(x, baseY + 6, z));
    }

    private void invalidate() {
        this.valid = false;
        this.frameSize = 0;
        this.frameMinX = this.frameMaxX = this.frameMinZ = this.frameMaxZ = 0;
        this.zoneMinX = this.zoneMaxX = this.zoneMinZ = this.zoneMaxZ = 0;
    }

    public void registerOrUpdateGenerator(BlockPos centerPos, long buildIndex, ServerLevel level) {
        // Removing first and then appending replaces the build index of a re-registered position
        // instead of adding a duplicate.
        trackedGenerators.removeIf(g -> g.centerPos().equals(centerPos));
        trackedGenerators.add(new TrackedGenerator(centerPos, buildIndex));
        m_6596_();
        enforceGeneratorLimitOrdering(level);
    }

    public void unregisterGenerator(BlockPos centerPos, ServerLevel level) {
        // Skips the save mark and re-enforcement when the position was not tracked.
        if (trackedGenerators.removeIf(g -> g.centerPos().equals(centerPos))) {
            m_6596_();
            enforceGeneratorLimitOrdering(level);
        }
    }

    /**
     * Returns a sorted copy so the stored list keeps insertion order; List.sort is stable, so
     * equal build indexes keep list order.
     */
    private List<TrackedGenerator> generatorsOldestFirst() {
        ArrayList<TrackedGenerator> copy = new ArrayList<>(trackedGenerators);
        copy.sort(Comparator.comparingLong(TrackedGenerator::buildIndex));
        return copy;
    }

    /**
     * Only sets each generator's allowed flag and leaves its active state alone, unlike
     * disableAllTrackedGenerators.
     */
    public void enforceGeneratorLimitOrdering(ServerLevel level) {
        if (!valid) {
            disableAllTrackedGenerators(level);
            return;
        }

        int allowed = getAllowedGeneratorsForTier();
        List<TrackedGenerator> sorted = generatorsOldestFirst();

        for (int i = 0; i < sorted.size(); i++) {
            TrackedGenerator g = sorted.get(i);
            // The first allowed generators by build index win: with allowance 3 and indexes 5, 2,
            // 9, 7, the order is 2, 5, 7, 9 and 9 is denied; an allowance of 0 or below denies
            // every generator.
            boolean shouldBeOn = (i < allowed);

            BlockEntity be = level.m_7702_(g.centerPos());
            if (be instanceof TeslaGeneratorBlockEntity gen) {
                gen.setAllowedByCore(shouldBeOn);
            }
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);

        tag.m_128379_("Valid", valid);
        tag.m_128405_("FrameSize", frameSize);

        tag.m_128405_("FrameMinX", frameMinX);
        tag.m_128405_("FrameMaxX", frameMaxX);
        tag.m_128405_("FrameMinZ", frameMinZ);
        tag.m_128405_("FrameMaxZ", frameMaxZ);

        tag.m_128405_("ZoneMinX", zoneMinX);
        tag.m_128405_("ZoneMaxX", zoneMaxX);
        tag.m_128405_("ZoneMinZ", zoneMinZ);
        tag.m_128405_("ZoneMaxZ", zoneMaxZ);

        // Generators are written as GenCount plus compounds Gen0 to GenN-1, each holding the
        // position packed with m_121878_ and the build index.
        tag.m_128405_("GenCount", trackedGenerators.size());
        for (int i = 0; i < trackedGenerators.size(); i++) {
            TrackedGenerator g = trackedGenerators.get(i);
            CompoundTag gt = new CompoundTag();
            gt.m_128356_("Pos", g.centerPos().m_121878_());
            gt.m_128356_("BuildIndex", g.buildIndex());
            tag.m_128365_("Gen" + i, gt);
        }

        tag.m_128405_("VisualTick", visualTick);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        valid = tag.m_128471_("Valid");
        frameSize = tag.m_128451_("FrameSize");

        frameMinX = tag.m_128451_("FrameMinX");
        frameMaxX = tag.m_128451_("FrameMaxX");
        frameMinZ = tag.m_128451_("FrameMinZ");
        frameMaxZ = tag.m_128451_("FrameMaxZ");

        zoneMinX = tag.m_128451_("ZoneMinX");
        zoneMaxX = tag.m_128451_("ZoneMaxX");
        zoneMinZ = tag.m_128451_("ZoneMinZ");
        zoneMaxZ = tag.m_128451_("ZoneMaxZ");

        // Clears first so that loading twice does not duplicate entries; a missing GenN key is
        // skipped rather than stopping the loop.
        trackedGenerators.clear();
        int n = tag.m_128451_("GenCount");
        for (int i = 0; i < n; i++) {
            String key = "Gen" + i;
            if (tag.m_128441_(key)) {
                CompoundTag gt = tag.m_128469_(key);
                // Rebuilds the position from the packed long written by m_121878_ on save.
                BlockPos p = BlockPos.m_122022_(gt.m_128454_("Pos"));
                long idx = gt.m_128454_("BuildIndex");
                trackedGenerators.add(new TrackedGenerator(p, idx));
            }
        }

        visualTick = tag.m_128451_("VisualTick");
    }

}
