/*
 * Runs the controller of a multiblock machine. It holds four item slots, a long energy counter
 * filled through a receive-only energy capability, a count of fuel stars absorbed from the fuel
 * slot, and progress toward the matching phase stabilizing recipe. Items live in two mirrored
 * stores: a SimpleContainer used by the menu and for recipe matching, and an ItemStackHandler
 * behind the external capability. A shared syncing flag keeps each whole-store copy from echoing
 * back. The static tick runs only on the server and only while the structure flag set by
 * revalidate is true, spending energy, finishing recipes and keeping a floating PhaseStarEntity
 * with particles and sounds above the block.
 */
package com.jalvedex.skyfalltesla.blockentity;

import com.jalvedex.skyfalltesla.config.SkyfallTeslaConfig;
import com.jalvedex.skyfalltesla.entity.PhaseStarEntity;
import com.jalvedex.skyfalltesla.fx.TeslaFx;
import com.jalvedex.skyfalltesla.menu.PhaseStabilizerMenu;
import com.jalvedex.skyfalltesla.recipe.PhaseStabilizingRecipe;
import com.jalvedex.skyfalltesla.registry.ModBlockEntities;
import com.jalvedex.skyfalltesla.registry.ModEntities;
import com.jalvedex.skyfalltesla.registry.ModRecipes;
import com.jalvedex.skyfalltesla.util.PhaseStabilizerUtil;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhaseStabilizerBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Slot indices shared by both item stores and the saved layout; both validity checks repeat
     * the same per-index rules.
     */
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_BULK  = 1;
    public static final int SLOT_FUEL  = 2;
    public static final int SLOT_OUTPUT = 3;

    /**
     * Main item store, read for recipe matching. Its validity check rejects empty stacks and
     * anything aimed at the output slot, lets only Items.f_42686_ into the fuel slot, and accepts
     * any item in the input and bulk slots.
     */
    private final SimpleContainer inv = new SimpleContainer(4) {
        @Override
        public boolean m_7013_(int slot, ItemStack stack) {
            if (stack.m_41619_()) return false;
            if (slot == SLOT_OUTPUT) return false;
            if (slot == SLOT_FUEL) return stack.m_41720_() == Items.f_42686_;
            return slot == SLOT_INPUT || slot == SLOT_BULK;
        }

        // The whole container is copied into the handler before fuel is absorbed, so the handler
        // already holds the new slots when onInventoryChanged clears the fuel slot; the block
        // entity's own m_6596_ runs last.
        @Override
        public void m_6596_() {
            super.m_6596_();

            // Guard against the handler mirroring changes straight back into this container
            if (!syncing) {
                syncing = true;
                try { syncToHandlerRaw(); } finally { syncing = false; }
            }

            onInventoryChanged();
            PhaseStabilizerBlockEntity.this.m_6596_();
        }
    };

    /**
     * Stored energy as a long; receiveEnergy keeps it at or below getMaxEnergy, and during play it
     * only goes down when tick pays a recipe's per-tick cost.
     */
    private long energy = 0;
    /**
     * One star per fuel item absorbed; spent in whole recipe amounts when a recipe completes.
     */
    private long fuelStars = 0;
    /**
     * Ticks of work on the current recipe; reset to 0 when the structure, recipe or fuel check
     * fails, and after each completion.
     */
    private int progress = 0;
    /**
     * Apart from loading, only revalidate changes this; while it is false tick only removes the
     * star and clears progress.
     */
    private boolean structureValid = false;

    /**
     * Built lazily by ensureCaps; invalidateCaps and reviveCaps null energyStorage so a fresh one
     * is created afterwards.
     */
    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.empty();
    private IEnergyStorage energyStorage;

    /**
     * Keeps onInventoryChanged from running again while it clears the fuel slot, in case that
     * clear fires the container's change hook.
     */
    private boolean consumingFuel = false;

    /**
     * UUID of the spawned star, saved with the block so the same entity is found after a reload
     * instead of a second one being spawned.
     */
    private UUID phaseStarEntityId = null;

    /**
     * Game ticks when each sound last played; starting at -9999 makes every sound due on the first
     * powered tick.
     */
    private long lastPhaseAmbientSoundTick = -9999;
    private long lastPhasePulseSoundTick   = -9999;
    private long lastPhaseChimeSoundTick   = -9999;

    public PhaseStabilizerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PHASE_STABILIZER.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("menu.skyfalltesla.phase_stabilizer");
    }

    /**
     * Opens the menu with this block entity, so the menu reads the same inv and counters.
     */
    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        return new PhaseStabilizerMenu(id, inv, this);
    }

    /**
     * Returns inv itself, so writes through it run inv's change hook and reach the handler.
     */
    public Container getInv() { return inv; }

    public long getEnergyStoredLong() { return energy; }
    /**
     * Read from the server config on every call, so receiveEnergy and the menu see a changed limit
     * at once.
     */
    public long getMaxEnergy() { return SkyfallTeslaConfig.SERVER.phaseStabilizerMaxEnergy.get(); }

    public long getFuelStars() { return fuelStars; }
    public int getProgress() { return progress; }
    public boolean isStructureValid() { return structureValid; }

    // Fuel items are absorbed immediately into the internal star counter
    private void onInventoryChanged() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) return;

        if (consumingFuel) return;

        ItemStack fuel = inv.m_8020_(SLOT_FUEL);
        if (fuel.m_41619_()) return;

        if (fuel.m_41720_() == Items.f_42686_) {
            consumingFuel = true;
            int count = fuel.m_41613_();

            if (count > 0) {
                fuelStars += count;
                inv.m_6836_(SLOT_FUEL, ItemStack.f_41583_);
                // While the handler is syncing in, the clear above is not mirrored back to it.
                itemHandler.setStackInSlot(SLOT_FUEL, ItemStack.f_41583_);
            }
            consumingFuel = false;
        }
    }

    /**
     * Store behind the external item capability, with the same validity rules as inv and 64 items
     * per slot. Its change hook copies all four slots into inv unless a copy is already running,
     * then calls the block entity's m_6596_.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(4) {
        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            if (stack.m_41619_()) return false;
            if (slot == SLOT_OUTPUT) return false;
            if (slot == SLOT_FUEL) return stack.m_41720_() == Items.f_42686_;
            return slot == SLOT_INPUT || slot == SLOT_BULK;
        }

        @Override
        public int getSlotLimit(int slot) { return 64; }

        @Override
        protected void onContentsChanged(int slot) {
            super.onContentsChanged(slot);

            if (!syncing) {
                syncing = true;
                try { syncFromHandlerRaw(); } finally { syncing = false; }
            }

            PhaseStabilizerBlockEntity.this.m_6596_();
        }
    };

    /**
     * Shared by both change hooks and every whole-store copy; while it is true neither hook starts
     * another copy, which stops the two stores from copying into each other without end.
     */
    private boolean syncing = false;

    private LazyOptional<IItemHandler> itemCap = LazyOptional.empty();

    /**
     * Copies every handler slot into inv; callers set syncing first so inv's change hook does not
     * copy the slots straight back.
     */
    private void syncFromHandlerRaw() {
        inv.m_6836_(SLOT_INPUT,  itemHandler.getStackInSlot(SLOT_INPUT));
        inv.m_6836_(SLOT_BULK,   itemHandler.getStackInSlot(SLOT_BULK));
        inv.m_6836_(SLOT_FUEL,   itemHandler.getStackInSlot(SLOT_FUEL));
        inv.m_6836_(SLOT_OUTPUT, itemHandler.getStackInSlot(SLOT_OUTPUT));
    }

    /**
     * Copies every inv slot into the handler; callers set syncing first so the handler's change
     * hook does not copy them back into inv.
     */
    private void syncToHandlerRaw() {
        itemHandler.setStackInSlot(SLOT_INPUT,  inv.m_8020_(SLOT_INPUT));
        itemHandler.setStackInSlot(SLOT_BULK,   inv.m_8020_(SLOT_BULK));
        itemHandler.setStackInSlot(SLOT_FUEL,   inv.m_8020_(SLOT_FUEL));
        itemHandler.setStackInSlot(SLOT_OUTPUT, inv.m_8020_(SLOT_OUTPUT));
    }

    /**
     * Matches inv against the phase stabilizing recipe type through the level's recipe manager; a
     * null level means no recipe, so the three cost getters below return their defaults.
     */
    private Optional<PhaseStabilizingRecipe> getActiveRecipe(Level level) {
        if (level == null) return Optional.empty();
        return level.m_7465_().m_44015_(ModRecipes.PHASE_STABILIZING_TYPE.get(), inv, level);
    }

    /**
     * Recipe ticks times the global time multiplier, rounded and kept at least 1. Example: 200
     * ticks at 0.5 gives 100; at 0.001 the product 0.2 rounds to 0 and becomes 1. No recipe
     * returns 1, so the progress fraction in tick never divides by zero.
     */
    public int getMaxProgress(Level level) {
        Optional<PhaseStabilizingRecipe> opt = getActiveRecipe(level);
        if (opt.isEmpty()) return 1;

        PhaseStabilizingRecipe r = opt.get();
        double globalTime = SkyfallTeslaConfig.SERVER.phaseStabilizerGlobalTimeMultiplier.get();

        int ticks = Math.max(1, (int) Math.round(r.getTicks() * globalTime));

        return Math.max(1, ticks);
    }

    /**
     * Example: 25 FE per tick at multiplier 1.5 gives 37.5, floored to 37; a negative product
     * clamps to 0. No recipe gives 0.
     */
    public long getFEPerTick(Level level) {
        Optional<PhaseStabilizingRecipe> opt = getActiveRecipe(level);
        if (opt.isEmpty()) return 0;

        PhaseStabilizingRecipe r = opt.get();
        double globalFe = SkyfallTeslaConfig.SERVER.phaseStabilizerGlobalFeMultiplier.get();

        long fept = Math.max(0L, (long) Math.floor(r.getFePerTick() * globalFe));

        return Math.max(0L, fept);
    }

    /**
     * Rounds up rather than down: a base of 3 stars at multiplier 1.5 gives 4.5, so 5 stars are
     * required. No recipe requires 0.
     */
    public long getFuelRequiredStars(Level level) {
        Optional<PhaseStabilizingRecipe> opt = getActiveRecipe(level);
        if (opt.isEmpty()) return 0;

        double mult = SkyfallTeslaConfig.SERVER.phaseStabilizerFuelCostMultiplier.get();
        long base = opt.get().getFuelStars();

        return Math.max(0L, (long) Math.ceil(base * mult));
    }

    /**
     * Receive-only view over the long counter: extraction always returns 0, and reported amounts
     * are capped at Integer.MAX_VALUE because the counter and the configured maximum are longs.
     */
    private IEnergyStorage createEnergyStorage() {
        return new IEnergyStorage() {
            @Override
            public int receiveEnergy(int maxReceive, boolean simulate) {
                if (maxReceive <= 0) return 0;

                // Example: max 100000, energy 99000, offer 5000 gives space 1000, so 1000 is
                // accepted; a simulated call reports the same 1000 without changing energy.
                long max = getMaxEnergy();
                long space = max - energy;

                if (space <= 0) return 0;

                int accepted = (int) Math.min(maxReceive, Math.min(space, Integer.MAX_VALUE));
                
                if (!simulate && accepted > 0) {
                    energy += accepted;
                    PhaseStabilizerBlockEntity.this.m_6596_();
                }
                
                return accepted;
            }

            @Override public int extractEnergy(int maxExtract, boolean simulate) { return 0; }

            @Override
            public int getEnergyStored() {
                long e = energy;
                if (e <= 0) return 0;
                return (int) Math.min(Integer.MAX_VALUE, e);
            }

            @Override
            public int getMaxEnergyStored() {
                long max = getMaxEnergy();
                if (max <= 0) return 0;
                return (int) Math.min(Integer.MAX_VALUE, max);
            }

            @Override public boolean canExtract() { return false; }
            @Override public boolean canReceive() { return true; }
        };
    }

    /**
     * Creates whichever capabilities are missing. It runs on load, on revival and before every
     * capability lookup, so callers never depend on onLoad having run. An invalidated LazyOptional
     * reports not present, so it is rebuilt here.
     */
    private void ensureCaps() {
        if (energyStorage == null) energyStorage = createEnergyStorage();

        if (!energyCap.isPresent()) {
            energyCap = LazyOptional.of(() -> energyStorage);
        }

        if (!itemCap.isPresent()) {
            // External view: inserts only into input slots, extracts only from the output slot
            itemCap = LazyOptional.of(() -> new IItemHandler() {
                @Override public int getSlots() { return itemHandler.getSlots(); }

                @NotNull @Override
                public ItemStack getStackInSlot(int slot) { return itemHandler.getStackInSlot(slot); }

                @NotNull @Override
                public ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
                    if (slot == SLOT_OUTPUT) return stack;

                    ItemStack remaining = itemHandler.insertItem(slot, stack, simulate);

                    if (!simulate) {
                        syncing = true;
                        try { syncFromHandlerRaw(); } finally { syncing = false; }

                    }

                    return remaining;
                }

                @NotNull @Override
                public ItemStack extractItem(int slot, int amount, boolean simulate) {
                    if (slot != SLOT_OUTPUT) return ItemStack.f_41583_;

                    ItemStack out = itemHandler.extractItem(slot, amount, simulate);

                    if (!simulate) {
                        syncing = true;
                        try { syncFromHandlerRaw(); } finally { syncing = false; }
                    }

                    return out;
                }

                @Override public int getSlotLimit(int slot) { return itemHandler.getSlotLimit(slot); }

                @Override public boolean isItemValid(int slot, @NotNull ItemStack stack) {
                    return itemHandler.isItemValid(slot, stack);
                }
            });
        }
    }

    /**
     * Calls ensureCaps first, so the returned storage is never null, even after invalidateCaps.
     */
    public IEnergyStorage getEnergyStoragePublic() {
        ensureCaps();
        return energyStorage;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        ensureCaps();
    }

    /**
     * Discards the energy storage and its capability so ensureCaps builds new ones; the item
     * capability is rebuilt only if its LazyOptional was invalidated.
     */
    @Override
    public void reviveCaps() {
        super.reviveCaps();
        energyCap = LazyOptional.empty();
        energyStorage = null;
        ensureCaps();
    }

    /**
     * Invalidates both capabilities so holders drop them, and nulls energyStorage so the next
     * ensureCaps starts with a fresh one.
     */
    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyCap.invalidate();
        energyCap = LazyOptional.empty();
        energyStorage = null;
        itemCap.invalidate();
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ENERGY) {
            ensureCaps();

            if (f_58857_ != null && PhaseStabilizerUtil.isValidControllerAt(f_58857_, f_58858_)) {
                return energyCap.cast();
            }

            // Non-controller parts of the structure forward to the controller
            if (f_58857_ != null) {
                BlockPos controllerPos = PhaseStabilizerUtil.findController(f_58857_, f_58858_);
                if (controllerPos != null && !controllerPos.equals(f_58858_)) {
                    BlockEntity be = f_58857_.m_7702_(controllerPos);
                    if (be instanceof PhaseStabilizerBlockEntity controller) {
                        controller.ensureCaps();
                        // The controller's own capability, so energy received here lands in its
                        // counter and the capability goes when the controller does.
                        return controller.energyCap.cast();
                    }
                }
            }

            return energyCap.cast();
        }

        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            ensureCaps();

            if (f_58857_ != null && PhaseStabilizerUtil.isValidControllerAt(f_58857_, f_58858_)) {
                return itemCap.cast();
            }

            if (f_58857_ != null) {
                BlockPos controllerPos = PhaseStabilizerUtil.findController(f_58857_, f_58858_);
                if (controllerPos != null && !controllerPos.equals(f_58858_)) {
                    BlockEntity be = f_58857_.m_7702_(controllerPos);
                    if (be instanceof PhaseStabilizerBlockEntity controller) {
                        controller.ensureCaps();
                        return controller.itemCap.cast();
                    }
                }
            }

            return itemCap.cast();
        }

        return super.getCapability(cap, side);
    }

    /**
     * Calls m_6596_ only when the structure check flips, not on every call.
     */
    public void revalidate(Level level) {
        boolean now = PhaseStabilizerUtil.isValidControllerAt(level, f_58858_);

        if (now != structureValid) {
            structureValid = now;
            m_6596_();
        }
    }

    /**
     * Three blocks above the controller, bobbing by at most 0.05 with sin(time * 0.10), one cycle
     * about every 63 ticks.
     */
    private static double starY(BlockPos pos, long gameTime) {
        return (double) pos.m_123342_() + 3.0 + Math.sin(gameTime * 0.10) * 0.05;
    }

    /**
     * Reuses the saved entity when the level still finds it by UUID and it passes m_6084_;
     * otherwise it forgets the id and spawns a new star centred on the block. The new star's
     * persistent data gets a flag and the packed controller position, and its UUID is recorded.
     * Returns null when the entity type creates nothing.
     */
    private PhaseStarEntity getOrSpawnPhaseStarEntity(ServerLevel sl, BlockPos pos) {
        if (phaseStarEntityId != null) {
            Entity e = sl.m_8791_(phaseStarEntityId);
            if (e instanceof PhaseStarEntity pse && pse.m_6084_()) return pse;
            phaseStarEntityId = null;
        }

        PhaseStarEntity pse = ModEntities.PHASE_STAR.get().m_20615_(sl);
        if (pse == null) return null;

        double y = starY(pos, sl.m_46467_());
        pse.m_6034_(pos.m_123341_() + 0.5, y, pos.m_123343_() + 0.5);

        pse.getPersistentData().m_128379_("skyfalltesla_phase_star", true);
        pse.getPersistentData().m_128356_("skyfalltesla_phase_star_center", pos.m_121878_());

        sl.m_7967_(pse);
        phaseStarEntityId = pse.m_20148_();
        m_6596_();
        return pse;
    }

    /**
     * Runs on every powered tick: moves the star back to the block's centre column at the bobbing
     * height and passes zeros to m_20334_, so it does not drift away between ticks.
     */
    private void updatePhaseStarEntity(ServerLevel sl, BlockPos pos) {
        PhaseStarEntity pse = getOrSpawnPhaseStarEntity(sl, pos);
        if (pse == null) return;

        double y = starY(pos, sl.m_46467_());
        pse.m_6034_(pos.m_123341_() + 0.5, y, pos.m_123343_() + 0.5);
        pse.m_20334_(0, 0, 0);
    }

    /**
     * Does nothing without a saved id; if the level still finds the entity, m_146870_ is called on
     * it. The id is cleared either way, so a star that is already gone is not looked up again.
     */
    private void despawnPhaseStarEntity(ServerLevel sl) {
        if (phaseStarEntityId == null) return;

        Entity e = sl.m_8791_(phaseStarEntityId);
        if (e != null) e.m_146870_();

        phaseStarEntityId = null;
        m_6596_();
    }

    /**
     * Draws a spinning ring just below the star. While crafting it has 3 particles 120 degrees
     * apart at radius 0.26, turning 0.10 rad per tick; otherwise 2 opposite particles at radius
     * 0.22, turning 0.06. Crafting also adds one particle at radius 0.12 on every 14th game tick.
     */
    private void spawnPhaseStarParticles(ServerLevel sl, BlockPos pos, float pct, boolean crafting) {
        double cx = pos.m_123341_() + 0.5;
        double cy = starY(pos, sl.m_46467_());
        double cz = pos.m_123343_() + 0.5;
        long gameTime = sl.m_46467_();

        double bottomY = cy - 0.26;

        double ringR = crafting ? 0.26 : 0.22;
        int ringCount = crafting ? 3 : 2;
        double spin = gameTime * (crafting ? 0.10 : 0.06);

        for (int i = 0; i < ringCount; i++) {
            double a = spin + i * ((Math.PI * 2.0) / ringCount);

            double x = cx + Math.cos(a) * ringR;
            double z = cz + Math.sin(a) * ringR;
            double y = bottomY + Math.sin(a * 2.0 + gameTime * 0.02) * 0.006;

            sl.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }

        if (crafting && (gameTime % 14 == 0)) {
            double a = gameTime * 0.08;
            
            double x = cx + Math.cos(a) * 0.12;
            double z = cz + Math.sin(a) * 0.12;
            
            double y = bottomY - 0.015;

            sl.m_8767_(ParticleTypes.f_175830_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Each sound keeps its own cooldown: ambient at least 38 ticks apart, chime 26 apart and only
     * while crafting, pulse 56 apart. The chime follows progress: at pct 0 it plays at volume 0.28
     * and pitch 1.55, at pct 1 at 0.36 and 1.45. pct is clamped, so values outside 0 to 1 cannot
     * go past those ends.
     */
    private void playPhaseStarSounds(ServerLevel sl, BlockPos pos, float pct, boolean crafting) {
        double cx = pos.m_123341_() + 0.5;
        double cy = starY(pos, sl.m_46467_());
        double cz = pos.m_123343_() + 0.5;
        long gameTime = sl.m_46467_();

        if (gameTime - lastPhaseAmbientSoundTick >= 38) {
            float vol = crafting ? 0.34f : 0.22f;
            float pitch = crafting ? 1.45f : 1.58f;

            sl.m_6263_(null, cx, cy, cz, SoundEvents.f_11737_, SoundSource.BLOCKS, vol, pitch);
            
            lastPhaseAmbientSoundTick = gameTime;
        }

        if (crafting && (gameTime - lastPhaseChimeSoundTick >= 26)) {
            float vol = 0.28f + 0.08f * Mth.m_14036_(pct, 0f, 1f);
            float pitch = 1.55f - 0.1f * Mth.m_14036_(pct, 0f, 1f);

            sl.m_6263_(null, cx, cy, cz, SoundEvents.f_144243_, SoundSource.BLOCKS, vol, pitch);
            
            lastPhaseChimeSoundTick = gameTime;
        }

        if (gameTime - lastPhasePulseSoundTick >= 56) {
            float vol = crafting ? 0.24f : 0.16f;
            float pitch = crafting ? 1.05f : 1.18f;

            sl.m_6263_(null, cx, cy, cz, SoundEvents.f_12326_, SoundSource.BLOCKS, vol, pitch);
            
            lastPhasePulseSoundTick = gameTime;
        }
    }

    /**
     * The order of checks matters: the structure check first, then visuals, then the recipe and
     * fuel checks that reset progress, then the energy check that only pauses it, then payment and
     * completion.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, PhaseStabilizerBlockEntity be) {
        if (level.f_46443_) return;
        if (!(level instanceof ServerLevel sl)) return;

        if (!be.structureValid) {
            be.despawnPhaseStarEntity(sl);

            if (be.progress != 0) {
                be.progress = 0;
                be.m_6596_();
            }

            return;
        }

        Optional<PhaseStabilizingRecipe> opt = be.getActiveRecipe(level);
        boolean hasRecipe = opt.isPresent();

        boolean hasFuel = hasRecipe && be.fuelStars >= be.getFuelRequiredStars(level);
        long fept = hasRecipe ? be.getFEPerTick(level) : 0;
        boolean canPay = hasRecipe && fept > 0 && be.energy >= fept;

        // The star stays while anything suggests activity: stored energy, progress, or a recipe
        // with enough fuel; otherwise it is removed.
        boolean poweredVisual = (be.energy > 0) || (be.progress > 0) || (hasRecipe && hasFuel);

        // Example: progress 30 of a 120-tick recipe gives 0.25. pct stays 0 when no recipe
        // matches.
        float pct = 0f;
        if (hasRecipe) {
            pct = (float) be.progress / Math.max(1, be.getMaxProgress(level));
        }

        if (poweredVisual) {
            be.updatePhaseStarEntity(sl, pos);
            be.spawnPhaseStarParticles(sl, pos, pct, hasRecipe);
            be.playPhaseStarSounds(sl, pos, pct, hasRecipe);
        } else {
            be.despawnPhaseStarEntity(sl);
        }

        if (!hasRecipe) {
            if (be.progress != 0) {
                be.progress = 0;
                be.m_6596_();
            }

            return;
        }

        // If the inputs change so that the fuel requirement exceeds the stored stars, any progress
        // made is discarded.
        long requiredFuel = be.getFuelRequiredStars(level);
        if (be.fuelStars < requiredFuel) {
            if (be.progress != 0) {
                be.progress = 0;
                be.m_6596_();
            }

            return;
        }

        // Read before payment, so the completion check uses the current recipe's length.
        int maxProg = be.getMaxProgress(level);

        // Without enough energy the progress pauses rather than resets
        if (be.energy < fept) return;

        // Example: fept 40 with 100 energy leaves 60 and adds one tick of progress; with 30 energy
        // the return above left both unchanged.
        be.energy -= fept;
        be.progress++;

        // On completion, m_41774_ is applied to the input stack with the recipe's input count and,
        // when the recipe has a bulk count, to the bulk stack. The required stars are then
        // subtracted, and the result fills an empty output slot or the existing output stack grows
        // by its count.
        if (be.progress >= maxProg) {
            PhaseStabilizingRecipe r = opt.get();

            be.inv.m_8020_(SLOT_INPUT).m_41774_(r.getInputCount());
            if (r.getBulkCount() > 0) {
                be.inv.m_8020_(SLOT_BULK).m_41774_(r.getBulkCount());
            }

            be.fuelStars -= requiredFuel;

            ItemStack out = be.inv.m_8020_(SLOT_OUTPUT);
            ItemStack result = r.getResult().m_41777_();

            if (out.m_41619_()) {
                be.inv.m_6836_(SLOT_OUTPUT, result);
            } else {
                out.m_41769_(result.m_41613_());
            }

            // Progress restarts at 0, and a burst of particles and two sounds mark the finished
            // item at the star.
            be.progress = 0;

            double cx = pos.m_123341_() + 0.5;
            double cy = starY(pos, sl.m_46467_());
            double cz = pos.m_123343_() + 0.5;
            sl.m_8767_(ParticleTypes.f_123810_, cx, cy, cz, 6, 0.10, 0.10, 0.10, 0.0);
            sl.m_8767_(ParticleTypes.f_175830_, cx, cy, cz, 4, 0.06, 0.06, 0.06, 0.0);

            sl.m_6263_(null, cx, cy, cz, SoundEvents.f_11739_, SoundSource.BLOCKS, 0.30f, 1.55f);
            sl.m_6263_(null, cx, cy, cz, SoundEvents.f_144050_, SoundSource.BLOCKS, 0.18f, 1.80f);
        }

        // Extra effects need a particle intensity above 0 and either progress or a recipe that can
        // be paid for in both energy and fuel this tick.
        int intensity = SkyfallTeslaConfig.SERVER.particleIntensity.get();
        if (intensity > 0 && be.structureValid) {

            boolean poweredFx = be.progress > 0
                    || (hasRecipe && canPay && be.fuelStars >= requiredFuel);

            if (poweredFx) {
                TeslaFx.phaseStabilizerActive(sl, pos, intensity, level.m_46467_());
            }
        }

        be.m_6596_();
    }

    /**
     * Writes the counters, the structure flag, each of the four slots under its own key, and the
     * star's UUID only when one exists.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128356_("Energy", energy);
        tag.m_128356_("FuelStars", fuelStars);
        tag.m_128405_("Progress", progress);
        tag.m_128379_("StructureValid", structureValid);

        CompoundTag invTag = new CompoundTag();
        invTag.m_128365_("In",    inv.m_8020_(SLOT_INPUT).m_41739_(new CompoundTag()));
        invTag.m_128365_("Bulk",  inv.m_8020_(SLOT_BULK).m_41739_(new CompoundTag()));
        invTag.m_128365_("Fuel",  inv.m_8020_(SLOT_FUEL).m_41739_(new CompoundTag()));
        invTag.m_128365_("Out",   inv.m_8020_(SLOT_OUTPUT).m_41739_(new CompoundTag()));
        tag.m_128365_("Inv", invTag);

        if (phaseStarEntityId != null) tag.m_128362_("PhaseStarEntity", phaseStarEntityId);
    }

    /**
     * Slots are emptied before reading, so a key missing from the tag leaves that slot empty
     * instead of keeping old items. At the end the handler is filled from inv with syncing set, so
     * its change hook does not copy back into inv.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        energy = tag.m_128454_("Energy");
        fuelStars = tag.m_128454_("FuelStars");
        progress = tag.m_128451_("Progress");
        structureValid = tag.m_128471_("StructureValid");

        inv.m_6836_(SLOT_INPUT,  ItemStack.f_41583_);
        inv.m_6836_(SLOT_BULK,   ItemStack.f_41583_);
        inv.m_6836_(SLOT_FUEL,   ItemStack.f_41583_);
        inv.m_6836_(SLOT_OUTPUT, ItemStack.f_41583_);

        if (tag.m_128425_("Inv", Tag.TAG_COMPOUND)) {
            CompoundTag invTag = tag.m_128469_("Inv");
            if (invTag.m_128425_("In",   Tag.TAG_COMPOUND)) inv.m_6836_(SLOT_INPUT,  ItemStack.m_41712_(invTag.m_128469_("In")));
            if (invTag.m_128425_("Bulk", Tag.TAG_COMPOUND)) inv.m_6836_(SLOT_BULK,   ItemStack.m_41712_(invTag.m_128469_("Bulk")));
            if (invTag.m_128425_("Fuel", Tag.TAG_COMPOUND)) inv.m_6836_(SLOT_FUEL,   ItemStack.m_41712_(invTag.m_128469_("Fuel")));
            if (invTag.m_128425_("Out",  Tag.TAG_COMPOUND)) inv.m_6836_(SLOT_OUTPUT, ItemStack.m_41712_(invTag.m_128469_("Out")));
        }

        if (tag.m_128403_("PhaseStarEntity")) phaseStarEntityId = tag.m_128342_("PhaseStarEntity");
        else phaseStarEntityId = null;

        syncing = true;
        try { syncToHandlerRaw(); } finally { syncing = false; }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        
        if (this.f_58857_ instanceof ServerLevel sl) {
            despawnPhaseStarEntity(sl);
        }
    }
}
