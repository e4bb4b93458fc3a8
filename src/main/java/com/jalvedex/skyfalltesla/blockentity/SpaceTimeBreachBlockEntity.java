/*
 * Runs a three-slot machine that spends stored FE to turn input and bulk items into a recipe
 * result, and keeps a black hole entity, particles, sounds and an entity pull above the controller
 * while it holds energy. Items live in a SimpleContainer, which the menu and recipe matching read,
 * mirrored into an ItemStackHandler that backs the item capability; each side copies itself into
 * the other on change, and the shared syncing flag stops that copying from bouncing back. The
 * static tick does work only while structureValid is set, by revalidate or from saved data, and
 * energy enters only through the receive-only energy capability. Non-controller parts forward
 * capability queries to the controller that SpaceTimeBreachUtil finds. Energy, progress, items and
 * the spawned entity's UUID are written and read back through the tag methods.
 */
package com.jalvedex.skyfalltesla.blockentity;

import com.jalvedex.skyfalltesla.config.SkyfallTeslaConfig;
import com.jalvedex.skyfalltesla.entity.BlackHoleEntity;
import com.jalvedex.skyfalltesla.fx.TeslaFx;
import com.jalvedex.skyfalltesla.menu.SpaceTimeBreachMenu;
import com.jalvedex.skyfalltesla.recipe.SpaceTimeBreachRecipe;
import com.jalvedex.skyfalltesla.registry.ModBlockEntities;
import com.jalvedex.skyfalltesla.registry.ModBlocks;
import com.jalvedex.skyfalltesla.registry.ModEntities;
import com.jalvedex.skyfalltesla.registry.ModRecipes;
import com.jalvedex.skyfalltesla.util.SpaceTimeBreachUtil;

import java.util.List;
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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves as its own MenuProvider: m_7208_ builds a SpaceTimeBreachMenu over this entity, and the
 * menu reaches the items through getInv.
 */
public class SpaceTimeBreachBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Slot indexes shared by inv, itemHandler, recipe consumption and saving; the output slot is
     * refused by both validity checks and by the capability wrapper's insert.
     */
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_BULK = 1;
    public static final int SLOT_OUTPUT = 2;

    private final SimpleContainer inv = new SimpleContainer(3) {
        @Override
        public boolean m_7013_(int slot, ItemStack stack) {
            // Empty stacks are refused, and any index other than 0 or 1 falls through to false.
            if (stack.m_41619_()) return false;
            if (slot == SLOT_OUTPUT) return false;
            return slot == SLOT_INPUT || slot == SLOT_BULK;
        }

        @Override
        public void m_6596_() {
            super.m_6596_();
            // Guard against the container and the item handler syncing each other in a loop
            if (!syncing) {
                syncing = true;
                // The finally block lowers the flag even if copying throws, so later changes still
                // sync.
                try { syncToHandlerRaw(); } finally { syncing = false; }
            }
            SpaceTimeBreachBlockEntity.this.m_6596_();
        }
    };

    /**
     * Mirror of inv with the same slot rules; the item capability wraps this handler, not inv.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(3) {
        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            if (stack.m_41619_()) return false;
            if (slot == SLOT_OUTPUT) return false;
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
            SpaceTimeBreachBlockEntity.this.m_6596_();
        }
    };

    /**
     * Shared by both mirrors, the capability wrapper, tick and load; true only while one side is
     * being copied into the other.
     */
    private boolean syncing = false;

    /**
     * UUID of the spawned black hole entity, null when none is tracked; saved so a reload reuses
     * the same entity.
     */
    private UUID blackHoleEntityId = null;

    /**
     * Stored FE as a long; receiveEnergy stops filling at getMaxEnergy, and the int view is
     * clamped.
     */
    private long energy = 0L;
    /**
     * Ticks paid for toward getMaxProgress; reset to 0 on completion, when no recipe matches, or
     * when the structure is not valid.
     */
    private int progress = 0;
    private boolean structureValid = false;

    /**
     * Stays empty until ensureCaps; energyStorage is held in a field so the lazy optional always
     * hands out one instance.
     */
    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.empty();
    private IEnergyStorage energyStorage;

    private LazyOptional<IItemHandler> itemCap = LazyOptional.empty();

    public SpaceTimeBreachBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPACE_TIME_BREACH.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("menu.skyfalltesla.space_time_breach");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory invPlayer, Player player) {
        return new SpaceTimeBreachMenu(id, invPlayer, this);
    }

    public Container getInv() { return inv; }

    public long getEnergyStoredLong() { return energy; }

    /**
     * Read from config on each call, so a lower limit leaves any surplus in place, though
     * receiveEnergy then accepts nothing.
     */
    public long getMaxEnergy() {
        return SkyfallTeslaConfig.SERVER.spaceTimeBreachMaxEnergy.get();
    }

    public int getProgress() { return progress; }

    public boolean isStructureValid() { return structureValid; }

    /**
     * Matches against inv, so inv must be current before a lookup; a null level gives no recipe.
     */
    private Optional<SpaceTimeBreachRecipe> getActiveRecipe(Level level) {
        if (level == null) return Optional.empty();
        return level.m_7465_().m_44015_(ModRecipes.SPACE_TIME_BREACH_TYPE.get(), inv, level);
    }

    /**
     * Scales the recipe time by the global multiplier and rounds: 200 ticks × 1.5 gives 300, while
     * 200 × 0.001 rounds to 0 and is lifted to 1. Returning 1 with no recipe keeps the divisions
     * in tick from using 0.
     */
    public int getMaxProgress(Level level) {
        Optional<SpaceTimeBreachRecipe> opt = getActiveRecipe(level);
        if (opt.isEmpty()) return 1;

        double globalTime = SkyfallTeslaConfig.SERVER.spaceTimeBreachGlobalTimeMultiplier.get();
        int ticks = Math.max(1, (int) Math.round(opt.get().getTicks() * globalTime));
        return Math.max(1, ticks);
    }

    /**
     * Floors the scaled cost: 100 × 0.75 gives 75, 3 × 0.5 gives 1, and a negative product is
     * clamped to 0; with no recipe the cost is 0.
     */
    public long getFEPerTick(Level level) {
        Optional<SpaceTimeBreachRecipe> opt = getActiveRecipe(level);
        if (opt.isEmpty()) return 0L;

        double globalFe = SkyfallTeslaConfig.SERVER.spaceTimeBreachGlobalFeMultiplier.get();
        long fept = Math.max(0L, (long) Math.floor(opt.get().getFePerTick() * globalFe));
        return Math.max(0L, fept);
    }

    private boolean isControllerNow(Level level) {
        return SpaceTimeBreachUtil.isValidControllerAt(level, this.f_58858_);
    }

    /**
     * Updates the flag and calls m_6596_ only when the answer changes; tick reads only the stored
     * flag, so the structure check reaches it only through this method.
     */
    public void revalidate(Level level) {
        boolean now = this.isControllerNow(level);
        if (now != structureValid) {
            structureValid = now;
            this.m_6596_();
        }
    }

    private IEnergyStorage createEnergyStorage() {
        // Receive-only storage that reads and writes the outer energy field, so rebuilding it
        // loses no energy.
        return new IEnergyStorage() {
            @Override
            public int receiveEnergy(int maxReceive, boolean simulate) {
                if (maxReceive <= 0) return 0;

                long max = getMaxEnergy();
                long space = max - energy;
                if (space <= 0) return 0;

                // Accepts the smallest of request, free space and int range: with max 1,000,000,
                // energy 999,900 and a request of 500, space is 100, so 100 is accepted. A
                // simulated call returns that amount without storing it.
                int accepted = (int) Math.min(maxReceive, Math.min(space, (long) Integer.MAX_VALUE));
                if (!simulate && accepted > 0) {
                    energy += accepted;
                    SpaceTimeBreachBlockEntity.this.m_6596_();
                }
                return accepted;
            }

            @Override
            public int extractEnergy(int maxExtract, boolean simulate) {
                // Nothing can be drawn out; only recipe ticks lower energy.
                return 0;
            }

            @Override
            public int getEnergyStored() {
                long e = energy;
                if (e <= 0) return 0;
                // Clamps the long store to int for callers, so amounts beyond int range read as
                // Integer.MAX_VALUE.
                return (int) Math.min(Integer.MAX_VALUE, e);
            }

            @Override
            public int getMaxEnergyStored() {
                long max = getMaxEnergy();
                if (max <= 0) return 0;
                return (int) Math.min(Integer.MAX_VALUE, max);
            }

            @Override
            public boolean canExtract() { return false; }

            @Override
            public boolean canReceive() { return true; }
        };
    }

    /**
     * Idempotent: builds only what is missing and reuses an existing energyStorage, so repeated
     * calls from getCapability are cheap.
     */
    private void ensureCaps() {
        if (energyStorage == null) {
            energyStorage = createEnergyStorage();
        }
        if (!energyCap.isPresent()) {
            energyCap = LazyOptional.of(() -> energyStorage);
        }
        if (!itemCap.isPresent()) {
            itemCap = LazyOptional.of(() -> new IItemHandler() {
                @Override public int getSlots() { return itemHandler.getSlots(); }
                @Override @NotNull public ItemStack getStackInSlot(int slot) { return itemHandler.getStackInSlot(slot); }

                @Override
                @NotNull
                public ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
                    // Automation may fill only the input and bulk slots; an output insert returns
                    // the whole stack as remainder.
                    if (slot == SLOT_OUTPUT) return stack;
                    ItemStack remaining = itemHandler.insertItem(slot, stack, simulate);
                    // A real insert re-copies the handler into inv with syncing raised, so recipe
                    // matching sees the new items.
                    if (!simulate) {
                        syncing = true;
                        try { syncFromHandlerRaw(); } finally { syncing = false; }
                    }
                    return remaining;
                }

                @Override
                @NotNull
                public ItemStack extractItem(int slot, int amount, boolean simulate) {
                    // Only the output slot can be drained; other slots return an empty stack.
                    if (slot != SLOT_OUTPUT) return ItemStack.f_41583_;
                    ItemStack out = itemHandler.extractItem(slot, amount, simulate);
                    if (!simulate) {
                        syncing = true;
                        try { syncFromHandlerRaw(); } finally { syncing = false; }
                    }
                    return out;
                }

                @Override public int getSlotLimit(int slot) { return itemHandler.getSlotLimit(slot); }
                @Override public boolean isItemValid(int slot, @NotNull ItemStack stack) { return itemHandler.isItemValid(slot, stack); }
            });
        }
    }

    /**
     * Writes each handler slot into inv; callers raise syncing first so inv's change hook does not
     * copy straight back.
     */
    private void syncFromHandlerRaw() {
        inv.m_6836_(SLOT_INPUT, itemHandler.getStackInSlot(SLOT_INPUT));
        inv.m_6836_(SLOT_BULK, itemHandler.getStackInSlot(SLOT_BULK));
        inv.m_6836_(SLOT_OUTPUT, itemHandler.getStackInSlot(SLOT_OUTPUT));
    }

    /**
     * Reverse of syncFromHandlerRaw, used after tick and load change inv directly.
     */
    private void syncToHandlerRaw() {
        itemHandler.setStackInSlot(SLOT_INPUT, inv.m_8020_(SLOT_INPUT));
        itemHandler.setStackInSlot(SLOT_BULK, inv.m_8020_(SLOT_BULK));
        itemHandler.setStackInSlot(SLOT_OUTPUT, inv.m_8020_(SLOT_OUTPUT));
    }

    @Override
    public void onLoad() {
        super.onLoad();
        ensureCaps();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        energyCap = LazyOptional.empty();
        itemCap = LazyOptional.empty();
        energyStorage = null;
        ensureCaps();
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating first notifies holders of the old optionals; the reset to empty lets a
        // later getCapability rebuild through ensureCaps.
        energyCap.invalidate();
        itemCap.invalidate();
        energyCap = LazyOptional.empty();
        itemCap = LazyOptional.empty();
        energyStorage = null;
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Without a level neither the structure check nor the controller lookup can run, so the
        // query goes to super.
        if (f_58857_ == null) return super.getCapability(cap, side);

        if (cap == ForgeCapabilities.ENERGY) {
            ensureCaps();
            // The controller answers with its own storage; other parts look up the controller
            // below.
            if (isControllerNow(f_58857_)) return energyCap.cast();

            // Non-controller parts forward to the controller's capability
            BlockPos controllerPos = SpaceTimeBreachUtil.findController(f_58857_, f_58858_);
            // Forwards only when a controller is found at another position and its entity is this
            // type; otherwise this entity's own capability is returned.
            if (controllerPos != null && !controllerPos.equals(f_58858_)) {
                BlockEntity be = f_58857_.m_7702_(controllerPos);
                if (be instanceof SpaceTimeBreachBlockEntity controller) {
                    controller.ensureCaps();
                    return controller.energyCap.cast();
                }
            }
            return energyCap.cast();
        }

        // Same routing as energy, so item automation on any part of the structure reaches the
        // controller's slots.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            ensureCaps();
            if (isControllerNow(f_58857_)) return itemCap.cast();

            BlockPos controllerPos = SpaceTimeBreachUtil.findController(f_58857_, f_58858_);
            if (controllerPos != null && !controllerPos.equals(f_58858_)) {
                BlockEntity be = f_58857_.m_7702_(controllerPos);
                if (be instanceof SpaceTimeBreachBlockEntity controller) {
                    controller.ensureCaps();
                    return controller.itemCap.cast();
                }
            }
            return itemCap.cast();
        }

        return super.getCapability(cap, side);
    }

    /**
     * Starting at -9999 lets the first throttled sounds play at once, since gameTime minus -9999
     * already exceeds 40 and 100. These timestamps are not saved.
     */
    private long lastBlackHoleAmbientSoundTick = -9999;
    private long lastBlackHolePulseSoundTick = -9999;

    /**
     * Draws two rings turning in opposite directions beneath the black hole centre, which sits
     * 2.35 blocks plus the config height above the controller, the same offset used wherever that
     * centre is computed.
     */
    private static void spawnBlackHoleSwirlParticles(ServerLevel sl, BlockPos controllerPos, long gameTime, float pct, int intensity) {
        double cy = controllerPos.m_123342_() + 2.35 + SkyfallTeslaConfig.SERVER.spaceTimeBreachBlackHoleHeight.get();
        double cx = controllerPos.m_123341_() + 0.5;
        double cz = controllerPos.m_123343_() + 0.5;

        // The outer radius grows with progress: pct 0.25 gives 0.85 + 0.1125 = 0.9625, and the
        // inner ring at 0.72 times that is about 0.693.
        double innerR = 0.85 + 0.45 * Mth.m_14036_(pct, 0.0F, 1.0F);
        double lowerY = cy - 0.30;

        // Point count is twice the intensity clamped to 6..18: intensity 3 gives 6 outer and 4
        // inner points, intensity 10 gives 18 and 16.
        int ringPts = Mth.m_14045_(intensity * 2, 6, 18);
        double spinA = (gameTime * 0.18);
        double spinB = -(gameTime * 0.13);

        for (int i = 0; i < ringPts; i++) {
            double a = spinA + i * (Math.PI * 2.0 / ringPts);
            double x = cx + Math.cos(a) * innerR;
            double z = cz + Math.sin(a) * innerR;
            double y = lowerY + Math.sin(a * 2.0 + gameTime * 0.03) * 0.035;

            sl.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }

        int ringPts2 = Math.max(4, ringPts - 2);
        double innerR2 = innerR * 0.72;

        for (int i = 0; i < ringPts2; i++) {
            double a = spinB + i * (Math.PI * 2.0 / ringPts2);
            double x = cx + Math.cos(a) * innerR2;
            double z = cz + Math.sin(a) * innerR2;
            double y = (lowerY - 0.08) + Math.cos(a * 2.0 + gameTime * 0.04) * 0.025;

            sl.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }

        // One extra particle at the centre on every fifth tick.
        if (gameTime % 5 == 0) {
            sl.m_8767_(ParticleTypes.f_175830_, cx, lowerY - 0.02, cz, 1, 0.05, 0.03, 0.05, 0.0);
        }
    }

    /**
     * Draws a wavy beam from each of the four stabilizer spots at (±3, 3, ±3) that holds a
     * stabilizer block to the black hole centre; empty spots are skipped.
     */
    private static void spawnStabilizerLinkParticles(ServerLevel sl, BlockPos controllerPos, long gameTime, int intensity) {
        double bhX = controllerPos.m_123341_() + 0.5;
        double bhY = controllerPos.m_123342_() + 2.35 + SkyfallTeslaConfig.SERVER.spaceTimeBreachBlackHoleHeight.get();
        double bhZ = controllerPos.m_123343_() + 0.5;

        BlockPos[] stabilizers = new BlockPos[] {
                controllerPos.m_7918_(3, 3, 3),
                controllerPos.m_7918_(-3, 3, 3),
                controllerPos.m_7918_(3, 3, -3),
                controllerPos.m_7918_(-3, 3, -3)
        };

        for (int i = 0; i < stabilizers.length; i++) {
            BlockPos sp = stabilizers[i];
            if (!sl.m_8055_(sp).m_60713_(ModBlocks.SINGULARITY_STABILIZER.get())) continue;

            double sx = sp.m_123341_() + 0.5;
            double sy = sp.m_123342_() + 0.5;
            double sz = sp.m_123343_() + 0.5;

            double dx = bhX - sx;
            double dy = bhY - sy;
            double dz = bhZ - sz;

            // Beam density: intensity 3 gives 8 + 6 = 14 steps, clamped to 10..28, and the
            // inclusive loop places 15 points.
            int steps = Mth.m_14045_(8 + intensity * 2, 10, 28);
            for (int step = 0; step <= steps; step++) {
                double t = step / (double) steps;

                double wave = Math.sin((gameTime * 0.25) + (t * Math.PI * 8.0) + i) * 0.06;
                // The wave offsets each point along (dz, -dx), at right angles to the beam in the
                // horizontal plane, with i shifting the phase per beam.
                double px = sx + dx * t + (wave * (dz * 0.12));
                double py = sy + dy * t + (Math.cos((gameTime * 0.20) + (t * Math.PI * 6.0) + i) * 0.03);
                double pz = sz + dz * t - (wave * (dx * 0.12));

                sl.m_8767_(ParticleTypes.f_123810_, px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
                // Every third point, phased by step, game time and beam index, gets a second
                // particle type so the accents seem to travel along the beam.
                if (((step + gameTime + i) % 3) == 0) {
                    sl.m_8767_(ParticleTypes.f_175830_, px, py, pz, 1, 0.01, 0.01, 0.01, 0.0);
                }
            }

            sl.m_8767_(ParticleTypes.f_175830_, sx, sy, sz, 2, 0.08, 0.08, 0.08, 0.0);
            // The end burst sits 6% of the beam length back from the centre toward the stabilizer.
            double ex = bhX + dx * -0.06;
            double ey = bhY + dy * -0.06;
            double ez = bhZ + dz * -0.06;
            sl.m_8767_(ParticleTypes.f_123810_, ex, ey, ez, 2, 0.04, 0.04, 0.04, 0.0);
        }
    }

    private static final float BLACK_HOLE_VOL_MULT = 2.5F;

    /**
     * Throttles sounds with per-instance timestamps: ambient every 40 ticks from a point circling
     * 6 blocks out, pulse every 100 ticks at the centre, and an extra sound every 60 ticks once
     * pct exceeds 0.80.
     */
    private void playBlackHoleSounds(ServerLevel sl, BlockPos controllerPos, long gameTime, float pct) {
        double cy = controllerPos.m_123342_() + 2.35 + SkyfallTeslaConfig.SERVER.spaceTimeBreachBlackHoleHeight.get();
        double cx = controllerPos.m_123341_() + 0.5;
        double cz = controllerPos.m_123343_() + 0.5;

        if (gameTime - lastBlackHoleAmbientSoundTick >= 40) {
            // pct 0.5 gives volume (0.18 + 0.11) × 2.5 = 0.725 and pitch 0.42 − 0.05 = 0.37.
            float baseVol = (0.18F + (0.22F * Mth.m_14036_(pct, 0.0F, 1.0F))) * BLACK_HOLE_VOL_MULT;
            float pitch = 0.42F - (0.10F * Mth.m_14036_(pct, 0.0F, 1.0F));

            double a = ((gameTime * 0.12) % (Math.PI * 2));
            double sx = cx + Math.cos(a) * 6.0;
            double sz = cz + Math.sin(a) * 6.0;
            double sy = cy + 2.0;

            sl.m_6263_(null, sx, sy, sz, SoundEvents.f_12286_, SoundSource.AMBIENT, baseVol, pitch);
            lastBlackHoleAmbientSoundTick = gameTime;
        }

        if (gameTime - lastBlackHolePulseSoundTick >= 100) {
            // The multiplier scales only the pct term: pct 1 gives 0.12 + 0.25 = 0.37.
            float vol = 0.12F + 0.10F * Mth.m_14036_(pct, 0.0F, 1.0F) * BLACK_HOLE_VOL_MULT;
            float pitch = 0.30F;

            sl.m_6263_(null, cx, cy, cz, SoundEvents.f_11852_, SoundSource.BLOCKS, vol, pitch);
            lastBlackHolePulseSoundTick = gameTime;
        }

        if (pct > 0.80F && (gameTime % 60 == 0)) {
            sl.m_6263_(null, cx, cy, cz, SoundEvents.f_12554_, SoundSource.BLOCKS, 0.45000002F, 0.55F);
        }
    }

    /**
     * Pulls living entities toward the black hole centre, harder as progress rises, and handles
     * those within the kill radius instead of pulling them.
     */
    private void applyBlackHole(ServerLevel sl, BlockPos controllerPos, float progressPct) {
        double cx = controllerPos.m_123341_() + 0.5;
        double cy = controllerPos.m_123342_() + 2.35 + SkyfallTeslaConfig.SERVER.spaceTimeBreachBlackHoleHeight.get();
        double cz = controllerPos.m_123343_() + 0.5;

        double radius = SkyfallTeslaConfig.SERVER.spaceTimeBreachPullRadius.get();
        double killR = SkyfallTeslaConfig.SERVER.spaceTimeBreachKillRadius.get();
        double strength = SkyfallTeslaConfig.SERVER.spaceTimeBreachPullStrength.get();

        // Ramp runs 0.35..1.0 with progress: the 0.25 floor from tick gives 0.5125 of the
        // configured strength.
        double ramp = 0.35 + (0.65 * Mth.m_14036_(progressPct, 0.0F, 1.0F));
        double pull = strength * ramp;

        // The box spans the pull radius horizontally and from 2 below to 6 + radius above the
        // controller, so corners farther than radius still match and get the weakest pull.
        List<LivingEntity> ents = sl.m_6443_(
                LivingEntity.class,
                new AABB(
                        cx - radius, controllerPos.m_123342_() - 2.0, cz - radius,
                        cx + radius, controllerPos.m_123342_() + 6.0 + radius, cz + radius
                ),
                LivingEntity::m_6084_
        );

        for (LivingEntity e : ents) {
            double dx = cx - e.m_20185_();
            double dy = cy - (e.m_20186_() + e.m_20206_() * 0.5);
            double dz = cz - e.m_20189_();

            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // The floor keeps the normalising divisions below from dividing by zero when an entity
            // sits on the centre.
            if (dist < 1.0E-4) dist = 1.0E-4;

            // Inside the kill radius m_6469_ is called with 10000 and the source from the level,
            // and the pull is skipped for that entity.
            if (dist <= killR) {
                DamageSource src = sl.m_269111_().m_269341_();
                e.m_6469_(src, 10000.0F);
                continue;
            }

            double nx = dx / dist;
            double ny = dy / dist;
            double nz = dz / dist;

            // dist/radius is clamped to 0.12..1, so the factor runs from 1 to about 8.33: radius
            // 16 and dist 4 give 0.25 and a factor of 4.
            double distFactor = 1.0 / Mth.m_14036_((float) (dist / radius), 0.12F, 1.0F);
            double accel = pull * distFactor;

            // Vertical pull is cut to 0.55 of the horizontal acceleration.
            e.m_20334_(
                    e.m_20184_().f_82479_ + nx * accel,
                    e.m_20184_().f_82480_ + (ny * (accel * 0.55)),
                    e.m_20184_().f_82481_ + nz * accel
            );

            e.f_19864_ = true;
        }
    }

    /**
     * Reuses the tracked entity if its UUID still finds a BlackHoleEntity that passes m_6084_;
     * otherwise it clears the id and spawns a new one. If m_20615_ gives null, the id stays null
     * and the next tick tries again.
     */
    private BlackHoleEntity getOrSpawnBlackHoleEntity(ServerLevel sl, BlockPos controllerPos) {
        if (blackHoleEntityId != null) {
            Entity e = sl.m_8791_(blackHoleEntityId);
            if (e instanceof BlackHoleEntity bhe && bhe.m_6084_()) return bhe;
            blackHoleEntityId = null;
        }

        BlackHoleEntity bhe = ModEntities.BLACK_HOLE.get().m_20615_(sl);
        if (bhe == null) return null;

        double bhY = controllerPos.m_123342_() + 2.35 + SkyfallTeslaConfig.SERVER.spaceTimeBreachBlackHoleHeight.get();
        bhe.m_6034_(controllerPos.m_123341_() + 0.5, bhY, controllerPos.m_123343_() + 0.5);

        // Tags the entity in its persistent data and stores the controller position as a long.
        bhe.getPersistentData().m_128379_("skyfalltesla_stb_blackhole", true);
        bhe.getPersistentData().m_128356_("skyfalltesla_stb_center", controllerPos.m_121878_());

        sl.m_7967_(bhe);

        blackHoleEntityId = bhe.m_20148_();
        this.m_6596_();
        return bhe;
    }

    /**
     * Re-places the entity at the centre each tick with zero motion, so it cannot drift and picks
     * up changes to the height setting.
     */
    private void updateBlackHoleEntity(ServerLevel sl, BlockPos controllerPos) {
        BlackHoleEntity bhe = getOrSpawnBlackHoleEntity(sl, controllerPos);
        if (bhe == null) return;

        double bhY = controllerPos.m_123342_() + 2.35 + SkyfallTeslaConfig.SERVER.spaceTimeBreachBlackHoleHeight.get();
        bhe.m_6034_(controllerPos.m_123341_() + 0.5, bhY, controllerPos.m_123343_() + 0.5);
        bhe.m_20334_(0.0, 0.0, 0.0);
    }

    /**
     * The id is cleared even when the lookup finds nothing, so a later powered tick spawns afresh.
     */
    private void despawnBlackHoleEntity(ServerLevel sl) {
        if (blackHoleEntityId == null) return;
        Entity e = sl.m_8791_(blackHoleEntityId);
        if (e != null) e.m_146870_();
        blackHoleEntityId = null;
        this.m_6596_();
    }

    private static boolean isStabilizer(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60713_(ModBlocks.SINGULARITY_STABILIZER.get());
    }

    private static boolean isFrame(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60713_(ModBlocks.RESONANCE_FRAME.get());
    }

    // Checks the frame base at each corner and the frame/stabilizer pillar above it
    private static boolean hasCompleteStabilizerStructure(Level level, BlockPos center) {
        // Twelve frames at base level, three per corner: the corner itself and its two neighbours
        // toward the axes.
        int[][] baseFrameOffsets = new int[][] {
                { 2, 0,  3}, { 3, 0,  2}, { 3, 0,  3},
                {-2, 0,  3}, {-3, 0,  2}, {-3, 0,  3},
                { 2, 0, -3}, { 3, 0, -2}, { 3, 0, -3},
                {-2, 0, -3}, {-3, 0, -2}, {-3, 0, -3}
        };
        for (int[] off : baseFrameOffsets) {
            if (!isFrame(level, center.m_7918_(off[0], off[1], off[2]))) return false;
        }

        int[][] corners = new int[][] {
                {  3,  3 }, { -3,  3 }, {  3, -3 }, { -3, -3 }
        };
        // Each corner pillar, from the bottom up, is frame, frame, stabilizer, frame; the
        // stabilizer height matches where the link particles start.
        for (int[] c : corners) {
            if (!isFrame(level, center.m_7918_(c[0], 1, c[1]))) return false;
            if (!isFrame(level, center.m_7918_(c[0], 2, c[1]))) return false;
            if (!isStabilizer(level, center.m_7918_(c[0], 3, c[1]))) return false;
            if (!isFrame(level, center.m_7918_(c[0], 4, c[1]))) return false;
        }

        return true;
    }

    /**
     * Runs on the server only; with no valid structure it removes the black hole and resets
     * progress, otherwise it refreshes effects and then pays one tick of recipe cost.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, SpaceTimeBreachBlockEntity be) {
        if (level.f_46443_) return;
        if (!(level instanceof ServerLevel sl)) return;

        if (!be.structureValid) {
            be.despawnBlackHoleEntity(sl);
            if (be.progress != 0) {
                be.progress = 0;
                be.m_6596_();
            }
            return;
        }

        // The recipe is looked up three times here, since getFEPerTick and getMaxProgress each
        // repeat the lookup.
        Optional<SpaceTimeBreachRecipe> opt = be.getActiveRecipe(level);
        long fept = be.getFEPerTick(level);
        int maxProg = be.getMaxProgress(level);

        // Any stored energy counts as powered, so the entity and effects run even when energy is
        // below one tick's cost.
        boolean hasPower = be.energy > 0L;
        // A complete stabilizer structure turns off the pull and kill and adds link particles
        // instead.
        boolean stabilized = hasCompleteStabilizerStructure(level, pos);

        if (hasPower) be.updateBlackHoleEntity(sl, pos);
        else be.despawnBlackHoleEntity(sl);

        float visualPct;
        if (opt.isPresent()) {
            // progress 50 of 200 gives 0.25, while progress 10 gives 0.05, raised to the 0.25
            // floor; with no recipe a fixed 0.35 is used.
            visualPct = (float) be.progress / (float) Math.max(1, maxProg);
            visualPct = Mth.m_14036_(Math.max(visualPct, 0.25F), 0.25F, 1.0F);
        } else {
            visualPct = 0.35F;
        }

        if (hasPower && SkyfallTeslaConfig.SERVER.spaceTimeBreachEnableBlackHole.get() && !stabilized) {
            be.applyBlackHole(sl, pos, visualPct);
        }

        int intensity = SkyfallTeslaConfig.SERVER.particleIntensity.get();
        if (hasPower && intensity > 0) {
            TeslaFx.spaceTimeBreachActive(sl, pos, intensity, level.m_46467_(), visualPct);
            spawnBlackHoleSwirlParticles(sl, pos, level.m_46467_(), visualPct, intensity);
            be.playBlackHoleSounds(sl, pos, level.m_46467_(), visualPct);

            if (stabilized) {
                spawnStabilizerLinkParticles(sl, pos, level.m_46467_(), intensity);
            }
        }

        if (opt.isEmpty()) {
            if (be.progress != 0) {
                be.progress = 0;
                be.m_6596_();
            }
            return;
        }

        // Progress is held, not reset, while energy cannot pay a tick; a cost of 0 never blocks,
        // so progress then advances without using energy.
        if (be.energy < fept) {
            be.m_6596_();
            return;
        }

        be.energy -= fept;
        be.progress++;

        // On completion it takes the recipe's input count, takes bulk only when bulkCount > 0, and
        // places or grows the output by the result count.
        if (be.progress >= maxProg) {
            SpaceTimeBreachRecipe r = opt.get();

            ItemStack in = be.inv.m_8020_(SLOT_INPUT);
            in.m_41774_(r.getInputCount());

            if (r.getBulkCount() > 0) {
                ItemStack bulk = be.inv.m_8020_(SLOT_BULK);
                bulk.m_41774_(r.getBulkCount());
            }

            ItemStack out = be.inv.m_8020_(SLOT_OUTPUT);
            ItemStack result = r.getResult().m_41777_();

            if (out.m_41619_()) {
                be.inv.m_6836_(SLOT_OUTPUT, result);
            } else {
                out.m_41769_(result.m_41613_());
            }

            be.progress = 0;

            // These edits are made through calls on the ItemStack objects rather than through
            // inv's setter, so the handler is refreshed explicitly with syncing raised.
            be.syncing = true;
            try { be.syncToHandlerRaw(); } finally { be.syncing = false; }
        }

        be.m_6596_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);

        tag.m_128356_("Energy", energy);
        tag.m_128405_("Progress", progress);
        tag.m_128379_("StructureValid", structureValid);

        CompoundTag invTag = new CompoundTag();
        invTag.m_128365_("InA", inv.m_8020_(SLOT_INPUT).m_41739_(new CompoundTag()));
        invTag.m_128365_("InB", inv.m_8020_(SLOT_BULK).m_41739_(new CompoundTag()));
        invTag.m_128365_("Out", inv.m_8020_(SLOT_OUTPUT).m_41739_(new CompoundTag()));

        tag.m_128365_("Inv", invTag);

        if (blackHoleEntityId != null) {
            tag.m_128362_("BlackHoleEntity", blackHoleEntityId);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        energy = tag.m_128454_("Energy");
        progress = tag.m_128451_("Progress");
        structureValid = tag.m_128471_("StructureValid");

        // Clearing first means a missing key leaves its slot empty instead of keeping items from
        // before the load.
        inv.m_6836_(SLOT_INPUT, ItemStack.f_41583_);
        inv.m_6836_(SLOT_BULK, ItemStack.f_41583_);
        inv.m_6836_(SLOT_OUTPUT, ItemStack.f_41583_);

        if (tag.m_128425_("Inv", Tag.TAG_COMPOUND)) {
            CompoundTag invTag = tag.m_128469_("Inv");
            if (invTag.m_128425_("InA", Tag.TAG_COMPOUND)) inv.m_6836_(SLOT_INPUT, ItemStack.m_41712_(invTag.m_128469_("InA")));
            if (invTag.m_128425_("InB", Tag.TAG_COMPOUND)) inv.m_6836_(SLOT_BULK, ItemStack.m_41712_(invTag.m_128469_("InB")));
            if (invTag.m_128425_("Out", Tag.TAG_COMPOUND)) inv.m_6836_(SLOT_OUTPUT, ItemStack.m_41712_(invTag.m_128469_("Out")));
        }

        // Pushes the loaded items into the handler so the capability sees them at once.
        syncing = true;
        try { syncToHandlerRaw(); } finally { syncing = false; }

        // Without the key the id is cleared, so no older UUID survives the load.
        if (tag.m_128403_("BlackHoleEntity")) {
            blackHoleEntityId = tag.m_128342_("BlackHoleEntity");
        } else {
            blackHoleEntityId = null;
        }
    }

    @Override
    public void m_7651_() {
        // On a server level, m_7651_ also discards the tracked black hole entity and clears its
        // id.
        super.m_7651_();
        if (f_58857_ instanceof ServerLevel sl) despawnBlackHoleEntity(sl);
    }
}
