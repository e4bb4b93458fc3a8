/*
 * Runs a 3x3x3 multiblock generator that checks its casing shell and its spacing from other
 * generator blocks, binds to the smallest resonance core zone around it, and fills a long energy
 * buffer each server tick while it is assembled and allowed by that core. A one-slot container
 * holds a drive cell that starts a timed or everlasting overdrive, which multiplies output. The
 * static tick starts, counts down and ends overdrive and consumes timed cells. Energy is drained
 * through an extract-only Forge energy handler that narrows the long buffer to int. All state goes
 * to NBT, and loading reconciles the overdrive flags with the stored cell.
 */
package com.jalvedex.skyfalltesla.blockentity;

import com.jalvedex.skyfalltesla.config.SkyfallTeslaConfig;
import com.jalvedex.skyfalltesla.data.world.ResonanceArraySavedData;
import com.jalvedex.skyfalltesla.data.world.TeslaGeneratorSavedData;
import com.jalvedex.skyfalltesla.fx.TeslaFx;
import com.jalvedex.skyfalltesla.menu.GeneratorMenu;
import com.jalvedex.skyfalltesla.registry.ModBlockEntities;
import com.jalvedex.skyfalltesla.registry.ModBlocks;
import com.jalvedex.skyfalltesla.registry.ModItems;
import com.jalvedex.skyfalltesla.registry.ModSounds;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TeslaGeneratorBlockEntity extends BlockEntity implements MenuProvider {

    // ===== Assembly / activation =====
    private long buildIndex = -1;          // from TeslaGeneratorSavedData
    private boolean assembled = false;     // 3x3x3 casing + no overlap
    private boolean allowedByCore = false; // set by the bound core
    /**
     * recomputeActive keeps this equal to assembled && allowedByCore, but setActive writes it
     * directly, and setActive(false) also clears allowedByCore.
     */
    private boolean active = false;        // assembled && allowedByCore

    // Energy buffer (long internally; exposed as int to Forge)
    private long energy = 0;

    // Core binding
    private long boundCorePosLong = 0L;    // persisted
    /**
     * Set only when revalidate finds a containing core whose block entity is a
     * ResonanceCoreBlockEntity; unbinding clears it.
     */
    private boolean insideZone = false;

    // Visual timing (server)
    private int visualTick = 0;

    // ===== Overdrive / Drive Cell =====
    private boolean isOverdrive = false;
    private boolean everlastingDriveActive = false;
    /**
     * Counts down for a normal cell, is -1 while an everlasting cell runs, and is 0 when overdrive
     * is idle.
     */
    private int overdriveTicksRemaining = 0;

    // 1 drive cell
    private final SimpleContainer driveInv = new SimpleContainer(1) {
        // Returns true only for slot 0, only for a non-empty normal or everlasting drive cell,
        // only while no overdrive is running, and only when the slot is empty.
        @Override
        public boolean m_7013_(int slot, ItemStack stack) {
            if (slot != 0 || stack.m_41619_()) return false;
            if (!isValidDriveCell(stack)) return false;

            // already running with a drive? reject
            if (isOverdrive) return false;

            // slot must be empty
            return driveInv.m_8020_(0).m_41619_();
        }

        @Override
        public int m_6893_() {
            return 1;
        }

        // Also calls the block entity's own m_6596_, so changes to the slot made through the menu
        // reach the block entity too.
        @Override
        public void m_6596_() {
            super.m_6596_();
            TeslaGeneratorBlockEntity.this.m_6596_();
        }
    };

    // Forge Energy capability (long → int bridge)
    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.empty();
    /**
     * Built lazily by ensureCaps; invalidateCaps and reviveCaps null it so a fresh handler is made
     * next time.
     */
    private IEnergyStorage energyStorage;

    /**
     * Every tier shares the TESLA_GENERATOR type; getTier reads the tier from the block state.
     */
    public TeslaGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TESLA_GENERATOR.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Tesla Generator");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        return new GeneratorMenu(id, inv, this);
    }

    public boolean isAssembled() {
        return assembled;
    }

    public boolean isAllowedByCore() {
        return allowedByCore;
    }

    public boolean isActive() {
        return active;
    }

    public long getBuildIndex() {
        return buildIndex;
    }

    /**
     * A packed position of 0L is the unbound marker used everywhere in this class.
     */
    public boolean hasBoundCore() {
        return boundCorePosLong != 0L;
    }

    public boolean isInsideZone() {
        return insideZone;
    }

    public long getEnergyStoredLong() {
        return energy;
    }

    // Overdrive getters
    public boolean isOverdrive() {
        return isOverdrive;
    }

    public boolean isEverlastingDriveActive() {
        return everlastingDriveActive;
    }

    public int getOverdriveTicksRemaining() {
        return overdriveTicksRemaining;
    }

    // ===== Container access for Menu =====
    public Container getDriveInv() {
        return driveInv;
    }

    // ===== Drive cell validation =====
    private boolean isNormalDriveCell(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() == ModItems.RESONANCE_DRIVE_CELL.get();
    }

    private boolean isEverlastingDriveCell(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() == ModItems.EVERLASTING_RESONANCE_DRIVE_CELL.get();
    }

    private boolean isValidDriveCell(ItemStack stack) {
        return isNormalDriveCell(stack) || isEverlastingDriveCell(stack);
    }

    /**
     * Starts overdrive (server side only) for the drive cell in the slot, unless overdrive is already running.
     */
    public void onDriveCellInserted() {
        // Nothing happens without a level or when f_58857_.f_46443_ is set; the tick method
        // returns on the same flag before it calls this.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        // A running overdrive is not restarted, so the timer of an active cell is never reset
        // here.
        if (isOverdrive) return;

        ItemStack stack = driveInv.m_8020_(0);
        if (stack.m_41619_()) return;

        if (isEverlastingDriveCell(stack)) {
            // With everlasting cells disabled, the cell stays in the slot idle, and tick calls
            // this again on every tick without effect.
            if (!SkyfallTeslaConfig.SERVER.everlastingDriveCellEnabled.get()) {
                return;
            }

            isOverdrive = true;
            everlastingDriveActive = true;
            // -1 tells tick to skip the countdown, and getDriveTimeText shows "Everlasting"
            // instead of a time.
            overdriveTicksRemaining = -1;
            m_6596_();
            f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
            return;
        }

        if (isNormalDriveCell(stack)) {
            isOverdrive = true;
            everlastingDriveActive = false;
            // For example, a configured 6000 ticks shows as "5:00" in getDriveTimeText.
            overdriveTicksRemaining = SkyfallTeslaConfig.SERVER.driveCellDurationTicks.get();
            m_6596_();
            f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
        }
    }


    /**
     * Falls back to 1 for any block that is not one of the four generator tiers, so the config
     * switches below use their tier 1 values.
     */
    public int getTier() {
        BlockState st = m_58900_();
        if (st.m_60713_(ModBlocks.TESLA_GENERATOR_T1.get())) return 1;
        if (st.m_60713_(ModBlocks.TESLA_GENERATOR_T2.get())) return 2;
        if (st.m_60713_(ModBlocks.TESLA_GENERATOR_T3.get())) return 3;
        if (st.m_60713_(ModBlocks.TESLA_GENERATOR_T4.get())) return 4;
        return 1;
    }

    public boolean hasDriveCellInserted() {
        return !driveInv.m_8020_(0).m_41619_();
    }

    public boolean isEverlastingMode() {
        return isOverdrive && everlastingDriveActive;
    }

    public String getDriveStateLabel() {
        if (isEverlastingMode()) {
            return "Everlasting";
        }
        if (isOverdrive()) {
            return "Overdrive";
        }
        return "Inactive";
    }

    public String getDriveTimeText() {
        if (isEverlastingMode()) {
            return "Everlasting";
        }

        if (!isOverdrive()) {
            return "0:00";
        }

        // Clamping covers the -1 everlasting marker; for example, 2450 ticks gives 122 seconds,
        // and 122 seconds gives "2:02".
        int ticks = Math.max(0, overdriveTicksRemaining);
        int totalSeconds = ticks / 20;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%d:%02d", minutes, seconds);
    }

    // ===== Config accessors =====


    private long baseFEPerTick() {
        return switch (getTier()) {
            case 1 -> SkyfallTeslaConfig.SERVER.genT1BaseFEt.get();
            case 2 -> SkyfallTeslaConfig.SERVER.genT2BaseFEt.get();
            case 3 -> SkyfallTeslaConfig.SERVER.genT3BaseFEt.get();
            case 4 -> SkyfallTeslaConfig.SERVER.genT4BaseFEt.get();
            default -> SkyfallTeslaConfig.SERVER.genT1BaseFEt.get();
        };
    }

    /**
     * Scales the base rate together with the global multiplier in getEffectiveFEPerTick.
     */
    private double tierMultiplier() {
        return switch (getTier()) {
            case 1 -> SkyfallTeslaConfig.SERVER.genT1Multiplier.get();
            case 2 -> SkyfallTeslaConfig.SERVER.genT2Multiplier.get();
            case 3 -> SkyfallTeslaConfig.SERVER.genT3Multiplier.get();
            case 4 -> SkyfallTeslaConfig.SERVER.genT4Multiplier.get();
            default -> 1.0D;
        };
    }

    public long getMaxBuffer() {
        return switch (getTier()) {
            case 1 -> SkyfallTeslaConfig.SERVER.genT1Buffer.get();
            case 2 -> SkyfallTeslaConfig.SERVER.genT2Buffer.get();
            case 3 -> SkyfallTeslaConfig.SERVER.genT3Buffer.get();
            case 4 -> SkyfallTeslaConfig.SERVER.genT4Buffer.get();
            default -> SkyfallTeslaConfig.SERVER.genT1Buffer.get();
        };
    }

    /**
     * The cast drops the fraction; for example, base 100 times tier 1.5 times global 2.0 gives
     * 300, and 0.75 in place of 2.0 gives 112.
     */
    public long getEffectiveFEPerTick() {
        return (long) (baseFEPerTick() * tierMultiplier() * SkyfallTeslaConfig.SERVER.globalGeneratorOutputMultiplier.get());
    }

    /**
     * Overdrive scales the effective rate once more; an everlasting run with that cell type
     * disabled keeps 1.0, and with no overdrive the rate is just getEffectiveFEPerTick.
     */
    public long getCurrentFEPerTick() {
        double multiplier = 1.0D;

        if (isOverdrive) {
            if (everlastingDriveActive) {
                if (SkyfallTeslaConfig.SERVER.everlastingDriveCellEnabled.get()) {
                    multiplier = SkyfallTeslaConfig.SERVER.everlastingDriveCellOutputMultiplier.get();
                }
            } else {
                multiplier = SkyfallTeslaConfig.SERVER.driveCellOutputMultiplier.get();
            }
        }

        return (long) (getEffectiveFEPerTick() * multiplier);
    }

    // ===== Forge Energy capability =====

    /**
     * Returns the energy handler, creating it if needed.
     */
    public IEnergyStorage getEnergyHandler() {
        ensureCaps();
        return energyStorage;
    }

    /**
     * Extraction only: receiveEnergy always returns 0 and canReceive reports false, so outside
     * callers can only drain the buffer.
     */
    private IEnergyStorage createEnergyStorage() {
        return new IEnergyStorage() {
            // Extract-only: the generator never accepts energy
            @Override
            public int receiveEnergy(int maxReceive, boolean simulate) {
                return 0;
            }

            @Override
            public int extractEnergy(int maxExtract, boolean simulate) {
                if (maxExtract <= 0) return 0;

                // Reads the outer long buffer directly, so tick's additions are visible to the
                // next extract with no extra step.
                long available = energy;
                if (available <= 0) return 0;

                // Limited by the request, the buffer and Integer.MAX_VALUE; for example, energy
                // 5000 and maxExtract 8000 return 5000 and leave 0, and a simulated call leaves
                // energy unchanged.
                int actual = (int) Math.min(maxExtract, Math.min(available, Integer.MAX_VALUE));
                if (!simulate && actual > 0) {
                    energy = available - actual;
                    TeslaGeneratorBlockEntity.this.m_6596_();
                }
                return actual;
            }

            @Override
            public int getEnergyStored() {
                long e = energy;
                if (e <= 0) return 0;
                return (int) Math.min(Integer.MAX_VALUE, e);
            }

            @Override
            public int getMaxEnergyStored() {
                // Takes the larger of the buffer and the stored energy, so the reported stored
                // value never exceeds the reported maximum, even if the tier's buffer has shrunk
                // below what is held.
                long max = Math.max(getMaxBuffer(), energy);
                if (max <= 0) return 0;
                return (int) Math.min(Integer.MAX_VALUE, max);
            }

            @Override
            public boolean canExtract() {
                return true;
            }

            @Override
            public boolean canReceive() {
                return false;
            }
        };
    }

    /**
     * Builds the handler before wrapping it; the lambda reads the field when the optional is
     * resolved, not when it is created.
     */
    private void ensureCaps() {
        if (energyStorage == null) {
            energyStorage = createEnergyStorage();
        }
        if (!energyCap.isPresent()) {
            energyCap = LazyOptional.of(() -> energyStorage);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        ensureCaps();
    }

    /**
     * Throws away the old handler and optional and builds new ones, so revived capabilities don't
     * reuse an invalidated optional.
     */
    @Override
    public void reviveCaps() {
        super.reviveCaps();
        energyCap = LazyOptional.empty();
        energyStorage = null;
        ensureCaps();
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating before clearing lets holders of the old optional see that it is gone;
        // ensureCaps rebuilds both on the next request.
        energyCap.invalidate();
        energyCap = LazyOptional.empty();
        energyStorage = null;
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The energy capability is offered the same way on every side, including a null side.
        if (cap == ForgeCapabilities.ENERGY) {
            ensureCaps();
            return energyCap.cast();
        }
        return super.getCapability(cap, side);
    }

    // ===== Core binding & activation helpers (called by Core) =====

    public void setAllowedByCore(boolean allowed) {
        this.allowedByCore = allowed;
        // Only the core's flag changes here; active still needs assembled to be true.
        recomputeActive();
        m_6596_();
    }

    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            allowedByCore = false;
        }
        m_6596_();
    }

    /**
     * Compute assembly (3x3x3 + no nearby generators overlap), bind core, register/update core list.
     * The build index is taken once from SavedData and kept afterwards.
     */
    public void revalidate(ServerLevel level) {
        // Runs assembly, then core lookup, then binding; each failure path unbinds from any old
        // core and clears allowedByCore and insideZone before returning.
        assembled = validate3x3x3AndNoOverlap(level);

        if (!assembled) {
            unregisterFromCoreIfNeeded(level);
            allowedByCore = false;
            insideZone = false;
            recomputeActive();
            m_6596_();
            return;
        }

        BlockPos corePos = findContainingCore(level);
        if (corePos == null) {
            unregisterFromCoreIfNeeded(level);
            allowedByCore = false;
            insideZone = false;
            recomputeActive();
            m_6596_();
            return;
        }
        // A generator that moves to another zone leaves the core it was bound to first.
        if (boundCorePosLong != corePos.m_121878_()) unregisterFromCoreIfNeeded(level);

        insideZone = true;

        // buildIndex is saved to NBT and never reset on disassembly, so a generator keeps its
        // place in core ordering across rebuilds.
        if (buildIndex < 0) {
            // assign once, stable
            buildIndex = TeslaGeneratorSavedData.get(level).nextBuildIndex();
        }

        boundCorePosLong = corePos.m_121878_();

        BlockEntity be = level.m_7702_(corePos);
        // If the core position no longer holds a core block entity, the binding is dropped instead
        // of pointing at a stale position.
        if (be instanceof ResonanceCoreBlockEntity core) {
            core.registerOrUpdateGenerator(this.f_58858_, buildIndex, level);
        } else {
            boundCorePosLong = 0L;
            allowedByCore = false;
            insideZone = false;
        }

        recomputeActive();
        m_6596_();
    }

    private void unregisterFromCoreIfNeeded(ServerLevel level) {
        if (boundCorePosLong == 0L) return;
        BlockPos corePos = BlockPos.m_122022_(boundCorePosLong);
        BlockEntity be = level.m_7702_(corePos);
        if (be instanceof ResonanceCoreBlockEntity core) {
            core.unregisterGenerator(this.f_58858_, level);
        }
        boundCorePosLong = 0L;
        insideZone = false;
    }

    private void recomputeActive() {
        active = assembled && allowedByCore;
    }

    // ===== Assembly validation =====

    /**
     * Generator validation: perfect 3x3x3 shell around generator at center, all casing,
     * and no nearby tier-generator blocks (Chebyshev distance 2), to prevent overlap.
     */
    private boolean validate3x3x3AndNoOverlap(ServerLevel level) {
        // The center must be a tier block and the other 26 positions of the 3x3x3 cube must all be
        // casing.
        BlockPos c = this.f_58858_;

        // 3x3x3 shell must be casing
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos p = c.m_7918_(dx, dy, dz);
                    // center must be a tier block; everything else should be casing
                    if (dx == 0 && dy == 0 && dz == 0) {
                        if (!isTierBlock(level.m_8055_(p))) return false;
                    } else {
                        if (!level.m_8055_(p).m_60713_(ModBlocks.TESLA_CASING.get())) return false;
                    }
                }
            }
        }

        // overlap prevention: scan radius 2 for tier blocks (excluding self)
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    BlockPos p = c.m_7918_(dx, dy, dz);
                    BlockState st = level.m_8055_(p);
                    if (isTierBlock(st)) return false;
                }
            }
        }

        return true;
    }

    private boolean isTierBlock(BlockState st) {
        return st.m_60713_(ModBlocks.TESLA_GENERATOR_T1.get())
                || st.m_60713_(ModBlocks.TESLA_GENERATOR_T2.get())
                || st.m_60713_(ModBlocks.TESLA_GENERATOR_T3.get())
                || st.m_60713_(ModBlocks.TESLA_GENERATOR_T4.get());
    }

    /**
     * Finds the smallest core zone (then the nearest core) that contains this generator's X/Z bounds (center ±1).
     */
    private BlockPos findContainingCore(ServerLevel level) {
        ResonanceArraySavedData reg = ResonanceArraySavedData.get(level);

        int cx = this.f_58858_.m_123341_();
        int cz = this.f_58858_.m_123343_();
        int minXNeeded = cx - 1, maxXNeeded = cx + 1;
        int minZNeeded = cz - 1, maxZNeeded = cz + 1;

        // The generator's whole 3x3 X/Z footprint must fit inside the zone, and Y is not checked;
        // for example, a generator at x=10 needs zoneMinX ≤ 9 and zoneMaxX ≥ 11. Ties on area go
        // to the nearer core, and null means no zone fits.
        return reg.allCores().stream()
                .filter(e -> minXNeeded >= e.zoneMinX() && maxXNeeded <= e.zoneMaxX()
                        && minZNeeded >= e.zoneMinZ() && maxZNeeded <= e.zoneMaxZ())
                .min(Comparator.comparingLong(ResonanceArraySavedData.CoreEntry::zoneArea)
                        .thenComparingDouble(e -> e.corePos().m_123331_(this.f_58858_)))
                .map(e -> BlockPos.m_122022_(e.corePosLong()))
                .orElse(null);
    }

    // ===== Ticking (FE generation + visuals + overdrive timer) =====

    public static void tick(Level level, BlockPos pos, BlockState state, TeslaGeneratorBlockEntity be) {
        // All logic below runs server side, which is what makes the ServerLevel cast hold.
        if (level.f_46443_) return;
        ServerLevel sl = (ServerLevel) level;

        // Advances every server tick and paces both particles and sounds; it is saved so that
        // pacing continues after reload.
        be.visualTick++;

        // A drive in the slot without overdrive running is treated as a fresh insertion
        if (!be.isOverdrive && !be.driveInv.m_8020_(0).m_41619_()) {
            // A cell placed in the slot by any route starts overdrive on the next tick, even if
            // onDriveCellInserted was never called directly.
            be.onDriveCellInserted();
        }
        // Switches off a running everlasting overdrive once its config is disabled; the cell stays
        // in the slot, and the check above cannot restart it while the setting is off.
        if (be.isOverdrive && be.everlastingDriveActive && !SkyfallTeslaConfig.SERVER.everlastingDriveCellEnabled.get()) {
            be.isOverdrive = false;
            be.everlastingDriveActive = false;
            be.overdriveTicksRemaining = 0;
            be.m_6596_();
            level.m_46717_(pos, state.m_60734_());
        }

        // Timer tick only for normal timed drive cells
        if (be.isOverdrive && !be.everlastingDriveActive) {
            // The first decrement can fall on the same tick that overdrive started, so a duration
            // of N ticks ends on the Nth tick counted from that one.
            be.overdriveTicksRemaining--;

            if (be.overdriveTicksRemaining <= 0) {
                be.isOverdrive = false;
                be.everlastingDriveActive = false;
                be.overdriveTicksRemaining = 0;
                // Only timed cells are consumed; a cell is removed when its countdown reaches 0,
                // never while it is running.
                be.driveInv.m_6836_(0, ItemStack.f_41583_); // consume
                be.m_6596_();
                level.m_46717_(pos, state.m_60734_());
            }
        }



        // Generate FE
        if (be.assembled && be.active) {
            long maxBuffer = be.getMaxBuffer();
            long fePerTick = be.getCurrentFEPerTick();

            // Fills to the cap and marks dirty only while below it; for example, buffer 10000,
            // energy 9900 and 300 FE/t give 10000.
            if (be.energy < maxBuffer) {
                be.energy += fePerTick;
                if (be.energy > maxBuffer) be.energy = maxBuffer;
                be.m_6596_();
            }
        }

        // Server-side FX + ambient sound
        int intensity = SkyfallTeslaConfig.SERVER.particleIntensity.get();
        boolean sounds = SkyfallTeslaConfig.SERVER.enableSound.get();

        if (be.active) {
            // Sends the bound core position so the active effect can point at it, or null when
            // unbound.
            BlockPos core = be.boundCorePosLong != 0L ? BlockPos.m_122022_(be.boundCorePosLong) : null;
            TeslaFx.generatorActive(sl, pos, intensity, be.visualTick, core);
        } else if (be.assembled) {
            TeslaFx.generatorDisabled(sl, pos, intensity, be.visualTick);
        }

        if (sounds) {
            // Only play if someone is close (simple gate)
            double cx = pos.m_123341_() + 0.5;
            double cy = pos.m_123342_() + 0.85;
            double cz = pos.m_123343_() + 0.5;
            // Sound is played only with a player within 18 blocks of the coil top; the early
            // return is the last work of the tick, so generation and effects have already run.
            Player near = sl.m_45924_(cx, cy, cz, 18.0, false);
            if (near == null) return;

            if (be.active) {
                // Hum plays on every 60th tick, and an arc sound plays on every 80th tick when the
                // m_188503_(3) draw is 0; the random term varies the pitch a little each time.
                if (be.visualTick % 60 == 0) {
                    float pitch = 0.85f + sl.f_46441_.m_188501_() * 0.15f;
                    sl.m_5594_(null, pos, ModSounds.GEN_HUM.get(), SoundSource.BLOCKS, 0.7f, pitch);
                }
                if (be.visualTick % 80 == 0 && sl.f_46441_.m_188503_(3) == 0) {
                    float pitch = 0.95f + sl.f_46441_.m_188501_() * 0.35f;
                    sl.m_5594_(null, pos, ModSounds.GEN_ARC.get(), SoundSource.BLOCKS, 0.9f, pitch);
                }
            } else if (be.assembled) {
                // An assembled but inactive generator only sputters, on every 80th tick.
                if (be.visualTick % 80 == 0) {
                    float pitch = 0.8f + sl.f_46441_.m_188501_() * 0.3f;
                    sl.m_5594_(null, pos, ModSounds.GEN_DISABLED_SPUTTER.get(), SoundSource.BLOCKS, 0.7f, pitch);
                }
            }
        }
    }

    // ===== NBT =====

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);

        // Every flag and counter is written, including assembled and active, so a reloaded
        // generator keeps its state until it is next revalidated or re-allowed.
        tag.m_128356_("Energy", energy);

        tag.m_128379_("Assembled", assembled);
        tag.m_128379_("AllowedByCore", allowedByCore);
        tag.m_128379_("Active", active);

        tag.m_128356_("BuildIndex", buildIndex);
        tag.m_128356_("BoundCore", boundCorePosLong);
        tag.m_128379_("InsideZone", insideZone);

        tag.m_128405_("VisualTick", visualTick);

        // Overdrive state
        tag.m_128379_("Overdrive", isOverdrive);
        tag.m_128379_("EverlastingDrive", everlastingDriveActive);
        tag.m_128405_("OverdriveTicks", overdriveTicksRemaining);

        // Drive inventory
        CompoundTag inv = new CompoundTag();
        // The cell is written under DriveInv.Cell even when the slot is empty.
        inv.m_128365_("Cell", driveInv.m_8020_(0).m_41739_(new CompoundTag()));
        tag.m_128365_("DriveInv", inv);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        energy = tag.m_128454_("Energy");

        assembled = tag.m_128471_("Assembled");
        allowedByCore = tag.m_128471_("AllowedByCore");
        active = tag.m_128471_("Active");

        buildIndex = tag.m_128454_("BuildIndex");
        boundCorePosLong = tag.m_128454_("BoundCore");
        insideZone = tag.m_128471_("InsideZone");

        visualTick = tag.m_128451_("VisualTick");

        // Overdrive state
        isOverdrive = tag.m_128471_("Overdrive");
        everlastingDriveActive = tag.m_128471_("EverlastingDrive");
        overdriveTicksRemaining = tag.m_128451_("OverdriveTicks");

        // Drive inventory
        driveInv.m_6836_(0, ItemStack.f_41583_);
        if (tag.m_128425_("DriveInv", Tag.TAG_COMPOUND)) {
            CompoundTag inv = tag.m_128469_("DriveInv");
            if (inv.m_128425_("Cell", Tag.TAG_COMPOUND)) {
                driveInv.m_6836_(0, ItemStack.m_41712_(inv.m_128469_("Cell")));
            }
        }

        // Sanitize stale/broken persisted state so the overdrive flags match the stored cell.
        if (driveInv.m_8020_(0).m_41619_()) {
            isOverdrive = false;
            everlastingDriveActive = false;
            overdriveTicksRemaining = 0;
        } else if (isEverlastingDriveCell(driveInv.m_8020_(0))) {
            isOverdrive = true;
            everlastingDriveActive = true;
            overdriveTicksRemaining = -1;
        } else if (isNormalDriveCell(driveInv.m_8020_(0)) && overdriveTicksRemaining <= 0) {
            overdriveTicksRemaining = SkyfallTeslaConfig.SERVER.driveCellDurationTicks.get();
        }
    }
}
