/*
 * Exposes energy and item-handler capabilities on a casing block and forwards them to a generator
 * centre found within one block of the casing on every axis. Lookups get per-direction
 * LazyOptional wrappers from two EnumMaps, or one wrapper each for a null side; onLoad, reviveCaps
 * and getCapability fill these, and invalidateCaps invalidates and drops them. The wrappers keep
 * no reference to the generator: every call repeats the 3x3x3 search through targetGen or
 * targetEnergy, so a generator placed or removed later is seen on the next call. Energy only flows
 * out, and items only flow in, one drive item per insert.
 */
package com.jalvedex.skyfalltesla.blockentity;

import com.jalvedex.skyfalltesla.registry.ModBlockEntities;
import com.jalvedex.skyfalltesla.util.TeslaGeneratorUtil;

import java.util.EnumMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Casing BE that forwards Energy and Item capabilities to the nearby
 * TeslaGeneratorBlockEntity (if present), using direction-aware capabilities.
 */
public class TeslaGeneratorCasingBlockEntity extends BlockEntity {

    /**
     * Holds one wrapper per Direction; ensureCaps rebuilds any entry that is absent or
     * invalidated, and invalidateLocalCaps empties the map.
     */
    private final EnumMap<Direction, LazyOptional<IEnergyStorage>> sidedEnergyCaps = new EnumMap<>(Direction.class);
    /**
     * Served for lookups with a null side; starts empty so the first ensureCaps creates it.
     */
    private LazyOptional<IEnergyStorage> nullEnergyCap = LazyOptional.empty();

    private final EnumMap<Direction, LazyOptional<IItemHandler>> sidedItemCaps = new EnumMap<>(Direction.class);
    private LazyOptional<IItemHandler> nullItemCap = LazyOptional.empty();

    public TeslaGeneratorCasingBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TESLA_CASING.get(), pos, state);
    }

    /**
     * Rebuilds only wrappers that are missing or no longer present, so holders of a live
     * LazyOptional keep a valid reference. Each lambda captures its own d, so the NORTH wrapper
     * forwards with side NORTH.
     */
    private void ensureCaps() {
        if (!nullEnergyCap.isPresent()) nullEnergyCap = LazyOptional.of(() -> new ForwardingEnergyStorage(null));
        if (!nullItemCap.isPresent())   nullItemCap   = LazyOptional.of(() -> new ForwardingItemHandler(null));

        for (Direction d : Direction.values()) {
            LazyOptional<IEnergyStorage> e = sidedEnergyCaps.get(d);
            if (e == null || !e.isPresent())
                sidedEnergyCaps.put(d, LazyOptional.of(() -> new ForwardingEnergyStorage(d)));

            LazyOptional<IItemHandler> i = sidedItemCaps.get(d);
            if (i == null || !i.isPresent())
                sidedItemCaps.put(d, LazyOptional.of(() -> new ForwardingItemHandler(d)));
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        ensureCaps();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        // Old wrappers are invalidated and cleared before ensureCaps, so after revival every side
        // gets a new LazyOptional rather than a previously invalidated one.
        invalidateLocalCaps();
        ensureCaps();
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        invalidateLocalCaps();
    }

    /**
     * Invalidates every held wrapper, which notifies its listeners, then empties the fields and
     * maps so the next ensureCaps recreates all of them.
     */
    private void invalidateLocalCaps() {
        nullEnergyCap.invalidate(); nullEnergyCap = LazyOptional.empty();
        nullItemCap.invalidate();   nullItemCap   = LazyOptional.empty();
        for (LazyOptional<IEnergyStorage> lo : sidedEnergyCaps.values()) lo.invalidate();
        sidedEnergyCaps.clear();
        for (LazyOptional<IItemHandler> lo : sidedItemCaps.values()) lo.invalidate();
        sidedItemCaps.clear();
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ENERGY) {
            // Called here as well, so a lookup made before onLoad or after invalidateCaps still
            // receives wrappers.
            ensureCaps();
            if (side == null) return nullEnergyCap.cast();
            LazyOptional<IEnergyStorage> lo = sidedEnergyCaps.get(side);
            // Falls back to the null-side wrapper if the map has no entry for side.
            return lo == null ? nullEnergyCap.cast() : lo.cast();
        } else if (cap == ForgeCapabilities.ITEM_HANDLER) {
            ensureCaps();
            if (side == null) return nullItemCap.cast();
            LazyOptional<IItemHandler> lo = sidedItemCaps.get(side);
            return lo == null ? nullItemCap.cast() : lo.cast();
        }
        return super.getCapability(cap, side);
    }

    // ---------- helpers to find/forward to the central generator ----------

    @Nullable
    private BlockPos findNearbyGeneratorCenter(BlockPos casingPos) {
        // Probes the 27 positions of the 3x3x3 cube centred on casingPos, including casingPos
        // itself, with dx outermost and dz innermost, and returns the first position
        // TeslaGeneratorUtil.isGeneratorCenter accepts. For a casing at (10, 64, 10) the first
        // probe is (9, 63, 9) and the last is (11, 65, 11), so if two centres are in range, the
        // one with the smaller x, then y, then z, wins.
        if (f_58857_ == null) return null;
        // One mutable position is reused for every probe; the match is returned through m_7949_()
        // rather than as mp itself.
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int dx = -1; dx <= 1; dx++)
        for (int dy = -1; dy <= 1; dy++)
        for (int dz = -1; dz <= 1; dz++) {
            mp.m_122178_(casingPos.m_123341_() + dx, casingPos.m_123342_() + dy, casingPos.m_123343_() + dz);
            if (TeslaGeneratorUtil.isGeneratorCenter(f_58857_, mp)) {
                return mp.m_7949_();
            }
        }
        return null;
    }

    @Nullable
    private TeslaGeneratorBlockEntity targetGen() {
        // The search runs again on every call, so nothing is cached; the result is null when
        // f_58857_ is null, when no centre is in range, or when the object at the centre is not a
        // TeslaGeneratorBlockEntity.
        if (f_58857_ == null) return null;
        BlockPos center = findNearbyGeneratorCenter(f_58858_);
        if (center == null) return null;
        BlockEntity be = f_58857_.m_7702_(center);
        return be instanceof TeslaGeneratorBlockEntity gen ? gen : null;
    }

    @Nullable
    private IEnergyStorage targetEnergy(@Nullable Direction side) {
        // If the centre holds a TeslaGeneratorBlockEntity, its getEnergyHandler is used and side
        // is ignored; only another block entity at the centre is asked for its ENERGY capability
        // with side, giving null if that capability is absent.
        if (f_58857_ == null) return null;
        BlockPos center = findNearbyGeneratorCenter(f_58858_);
        if (center == null) return null;
        BlockEntity be = f_58857_.m_7702_(center);

        if (be instanceof TeslaGeneratorBlockEntity gen) {
            return gen.getEnergyHandler();
        }
        return be == null ? null : be.getCapability(ForgeCapabilities.ENERGY, side).orElse(null);
    }

    // ---------- forwarding implementations ----------

    private final class ForwardingEnergyStorage implements IEnergyStorage {
        /**
         * The side this wrapper was made for; only targetEnergy reads it, and null marks the
         * side-less wrapper.
         */
        @Nullable private final Direction side;
        private ForwardingEnergyStorage(@Nullable Direction side) { this.side = side; }

        @Override public int receiveEnergy(int maxReceive, boolean simulate) { return 0; } // never push in
        /**
         * Passes maxExtract and simulate straight through, so the target's own limits decide the
         * amount; returns 0 when no target is found.
         */
        @Override public int extractEnergy(int maxExtract, boolean simulate) {
            IEnergyStorage t = targetEnergy(side);
            return t == null ? 0 : t.extractEnergy(maxExtract, simulate);
        }
        /**
         * Each query finds the target again, so stored and maximum energy both read 0 while no
         * generator is in range.
         */
        @Override public int getEnergyStored() {
            IEnergyStorage t = targetEnergy(side);
            return t == null ? 0 : t.getEnergyStored();
        }
        @Override public int getMaxEnergyStored() {
            IEnergyStorage t = targetEnergy(side);
            return t == null ? 0 : t.getMaxEnergyStored();
        }
        @Override public boolean canExtract() {
            IEnergyStorage t = targetEnergy(side);
            return t != null && t.canExtract();
        }
        /**
         * Together with receiveEnergy returning 0, this makes the casing output-only.
         */
        @Override public boolean canReceive() { return false; }
    }

    /**
     * Maps its single slot 0 onto slot 0 of the generator's drive inventory; every other slot
     * index is rejected.
     */
    private final class ForwardingItemHandler implements IItemHandler {
        @Nullable private final Direction side;
        private ForwardingItemHandler(@Nullable Direction side) { this.side = side; }

        @Override public int getSlots() { return 1; }

        @Override public ItemStack getStackInSlot(int slot) {
            // A slot index other than 0 and the case with no generator both give
            // ItemStack.f_41583_.
            if (slot != 0) return ItemStack.f_41583_;
            TeslaGeneratorBlockEntity gen = targetGen();
            return gen == null ? ItemStack.f_41583_
                               : gen.getDriveInv().m_8020_(0);
        }

        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Returning the input unchanged means nothing was accepted; this happens for a wrong
            // slot, an empty stack, no generator in range, or an item the drive slot rejects
            // through m_7013_.
            if (slot != 0 || stack.m_41619_()) return stack;
            TeslaGeneratorBlockEntity gen = targetGen();
            if (gen == null) return stack;

            if (!gen.getDriveInv().m_7013_(0, stack)) return stack;

            // A simulated insert reports the same remainder a real one would, but leaves the
            // generator untouched.
            if (simulate) {
                ItemStack rem = stack.m_41777_(); rem.m_41774_(1); return rem;
            }
            // insert 1 into the generator's drive slot
            ItemStack one = ItemHandlerHelper.copyStackWithSize(stack, 1);
            // Only one item is placed, which matches the slot limit of one. m_6836_ writes it to
            // slot 0, then onDriveCellInserted lets the generator react. The remainder is built
            // from stack through m_41777_ and m_41774_(1).
            gen.getDriveInv().m_6836_(0, one);
            gen.onDriveCellInserted();

            ItemStack rem = stack.m_41777_(); rem.m_41774_(1); return rem;
        }

        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // extraction is never allowed
            return ItemStack.f_41583_;
        }

        /**
         * Agrees with getSlots and with insertItem moving one item per call.
         */
        @Override public int getSlotLimit(int slot) { return 1; }

        @Override public boolean isItemValid(int slot, ItemStack stack) {
            // Applies the same acceptance checks as insertItem except the empty-stack test,
            // passing slot 0 to the drive inventory's m_7013_.
            if (slot != 0) return false;
            TeslaGeneratorBlockEntity gen = targetGen();
            return gen != null && gen.getDriveInv().m_7013_(0, stack);
        }
    }
}
