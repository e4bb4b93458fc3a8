/*
 * Runs a powered crafting machine: each server tick it matches an ionization recipe against a
 * four-slot container, draws FE from a receive-only long energy buffer, advances a progress
 * counter and, on completion, consumes the input and bulk stacks and adds the recipe result to the
 * output slot. The same items live in two mirrored stores, a SimpleContainer for the menu and
 * recipe matching and an ItemStackHandler for automation, copied across by two sync methods
 * guarded by the shared syncing flag. Capabilities are built lazily and rebuilt or dropped with
 * the block entity's capability lifecycle. While energy is above zero it keeps a floating
 * RedSingularityEntity above the block, tracked by UUID, with throttled particles and sounds, and
 * removes it when energy runs out or the block entity is removed.
 */
package com.jalvedex.skyfalltesla.blockentity;

import com.jalvedex.skyfalltesla.config.SkyfallTeslaConfig;
import com.jalvedex.skyfalltesla.entity.RedSingularityEntity;
import com.jalvedex.skyfalltesla.menu.IonizationChamberMenu;
import com.jalvedex.skyfalltesla.recipe.IonizationRecipe;
import com.jalvedex.skyfalltesla.registry.ModBlockEntities;
import com.jalvedex.skyfalltesla.registry.ModEntities;
import com.jalvedex.skyfalltesla.registry.ModItems;
import com.jalvedex.skyfalltesla.registry.ModRecipes;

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
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IonizationChamberBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Slot indices used by both item stores, the acceptance checks and the NBT keys In, Bulk,
     * Prism and Out, in that order.
     */
    public static final int SLOT_INPUT  = 0;
    public static final int SLOT_QUARTZ = 1;
    public static final int SLOT_PRISM  = 2; // Aether Prism slot
    public static final int SLOT_OUTPUT = 3;

    // --- Inventory (SimpleContainer used by menu) ---
    private final SimpleContainer inv = new SimpleContainer(4) {
        // Acceptance rule for the menu container, identical to the item handler's isItemValid:
        // empty stacks and the output slot refuse everything, the prism slot takes only the Aether
        // Prism item, and the input and quartz slots take any item, leaving the recipe match to
        // decide whether the contents are usable.
        @Override
        public boolean m_7013_(int slot, ItemStack stack) {
            if (stack.m_41619_()) return false;
            if (slot == SLOT_OUTPUT) return false;

            if (slot == SLOT_PRISM) {
                return stack.m_41720_() == ModItems.AETHER_PRISM.get();
            }

            return slot == SLOT_INPUT || slot == SLOT_QUARTZ;
        }

        // On each change, copies all four slots into the item handler unless a sync is already
        // running, since the handler's own change callback copies the other way and the two could
        // otherwise keep re-triggering each other; the outer block entity's m_6596_ runs either
        // way.
        @Override
        public void m_6596_() {
            super.m_6596_();
            if (!syncing) {
                syncing = true;
                try { syncToHandlerRaw(); }
                finally { syncing = false; }
            }
            IonizationChamberBlockEntity.this.m_6596_();
        }
    };

    // --- Energy (long internal) ---
    private long energy = 0L;

    // --- Progress / run ---
    private int progress = 0;

    // --- Red singularity entity ---
    private UUID redSingularityEntityId = null;
    /**
     * Game ticks at which each red singularity sound last played; starting far in the past makes
     * the first powered tick play every sound whose condition holds instead of waiting a full
     * interval.
     */
    private long lastRedAmbientSoundTick = -9999L;
    private long lastRedChimeSoundTick = -9999L;
    private long lastRedPulseSoundTick = -9999L;


    // --- Caps ---
    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.empty();
    /**
     * Receive-only storage behind energyCap; null until ensureCaps builds it, and set back to null
     * when the capabilities are revived or invalidated.
     */
    private IEnergyStorage energyStorage;

    public IonizationChamberBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.IONIZATION_CHAMBER.get(), pos, state);
    }

    // --- Menu provider ---
    @Override
    public Component m_5446_() {
        return Component.m_237113_("Ionization Chamber");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // Each opened menu gets a new IonizationChamberMenu bound to this block entity.
        return new IonizationChamberMenu(id, inv, this);
    }

    /**
     * Returns the live menu-side container, which is also the container recipes are matched
     * against.
     */
    public Container getInv() {
        return inv;
    }

    /**
     * Energy is held as a long so the configured maximum may exceed the int range the energy
     * capability reports.
     */
    public long getEnergyStoredLong() { return energy; }
    /**
     * Read from the server config on every call, so a changed maximum applies at once.
     */
    public long getMaxEnergy() { return SkyfallTeslaConfig.SERVER.ionizationMaxEnergy.get(); }

    public int getProgress() { return progress; }

    /**
     * True for any non-empty stack in the prism slot; the item type is enforced only by the
     * acceptance checks.
     */
    public boolean hasPrism() { return !inv.m_8020_(SLOT_PRISM).m_41619_(); }

    /** Resolves the active ionization recipe for the current inventory. */
    private Optional<IonizationRecipe> getActiveRecipe(Level level) {
        // Matches against the menu container, not the item handler, so automation-inserted items
        // are seen only after they have been synced into the container; a null level yields no
        // recipe.
        if (level == null) return Optional.empty();

        return level.m_7465_().m_44015_(ModRecipes.IONIZATION_TYPE.get(), inv, level);
    }

    // --- Item handler view (automation) ---
    // Allows external insertion into the input, quartz and prism slots while output is read-only.
    private final ItemStackHandler itemHandler = new ItemStackHandler(4) {
        // Same acceptance rule as the menu container, applied to inserts that arrive through the
        // capability wrapper.
        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            if (stack.m_41619_()) return false;
            if (slot == SLOT_OUTPUT) return false;

            if (slot == SLOT_PRISM) {
                return stack.m_41720_() == ModItems.AETHER_PRISM.get();
            }

            return slot == SLOT_INPUT || slot == SLOT_QUARTZ;
        }

        @Override
        public int getSlotLimit(int slot) {
            // Prism strictly max 1
            return (slot == SLOT_PRISM) ? 1 : 64;
        }

        // Mirror of the container's callback: the syncing flag matters here because
        // syncFromHandlerRaw sets container slots, whose change callback would otherwise push the
        // same stacks straight back into this handler.
        @Override
        protected void onContentsChanged(int slot) {
            super.onContentsChanged(slot);
            // Keep menu inventory in sync with external automation
            if (!syncing) {
                syncing = true;
                try { syncFromHandlerRaw(); }
                finally { syncing = false; }
            }
            IonizationChamberBlockEntity.this.m_6596_();
        }
    };

    /**
     * Copies all four handler slots, output included, into the menu container so the container
     * ends up matching the handler; every caller sets syncing first.
     */
    private void syncFromHandlerRaw() {
        inv.m_6836_(SLOT_INPUT,  itemHandler.getStackInSlot(SLOT_INPUT));
        inv.m_6836_(SLOT_QUARTZ, itemHandler.getStackInSlot(SLOT_QUARTZ));
        inv.m_6836_(SLOT_PRISM,  itemHandler.getStackInSlot(SLOT_PRISM));
        inv.m_6836_(SLOT_OUTPUT, itemHandler.getStackInSlot(SLOT_OUTPUT));
    }

    private void syncToHandlerRaw() {
        // Set directly, not via insert/extract, so no validation applies
        itemHandler.setStackInSlot(SLOT_INPUT,  inv.m_8020_(SLOT_INPUT));
        itemHandler.setStackInSlot(SLOT_QUARTZ, inv.m_8020_(SLOT_QUARTZ));
        itemHandler.setStackInSlot(SLOT_PRISM,  inv.m_8020_(SLOT_PRISM));
        itemHandler.setStackInSlot(SLOT_OUTPUT, inv.m_8020_(SLOT_OUTPUT));
    }

    /**
     * Re-entrancy guard shared by both sync directions; each caller sets it before syncing and
     * clears it in a finally block so an exception cannot leave syncing switched off.
     */
    private boolean syncing = false;

    // Item handler exposed via capabilities (handles insert/extract and syncs back to the menu inventory)
    private LazyOptional<IItemHandler> itemCap = LazyOptional.empty();

    /**
     * Scales the recipe's ticks by the global multiplier and rounds, then, with a prism and a
     * positive speed, divides by the prism speed and floors, clamping each step to at least 1. For
     * example 200 ticks at 1.5 gives 300, and a prism speed of 2.0 gives 150. With no matching
     * recipe it returns 1, so callers can divide by it.
     */
    public int getMaxProgress(Level level) {
        var opt = getActiveRecipe(level);
        if (opt.isEmpty()) return 1;

        IonizationRecipe r = opt.get();

        double globalTime = SkyfallTeslaConfig.SERVER.ionizationGlobalTimeMultiplier.get();
        int ticks = Math.max(1, (int) Math.round(r.getTicks() * globalTime));

        if (hasPrism()) {
            double prismSpeed = SkyfallTeslaConfig.SERVER.ionizationPrismSpeedMultiplier.get();
            if (prismSpeed > 0.0D) ticks = Math.max(1, (int) Math.floor(ticks / prismSpeed));
        }

        return Math.max(1, ticks);
    }

    /**
     * Multiplies the recipe's FE per tick by the global multiplier and floors, then, with a prism,
     * multiplies by the prism FE multiplier and floors again, never going below 0. For example 40
     * FE at 1.25 gives 50, and a prism multiplier of 0.5 gives 25. With no matching recipe the
     * cost is 0.
     */
    public long getFEPerTick(Level level) {
        var opt = getActiveRecipe(level);
        if (opt.isEmpty()) return 0L;

        IonizationRecipe r = opt.get();

        double globalFe = SkyfallTeslaConfig.SERVER.ionizationGlobalFeMultiplier.get();
        long fept = Math.max(0L, (long) Math.floor(r.getFePerTick() * globalFe));

        if (hasPrism()) {
            double prismFe = SkyfallTeslaConfig.SERVER.ionizationPrismFeMultiplier.get();
            fept = Math.max(0L, (long) Math.floor(fept * prismFe));
        }

        return Math.max(0L, fept);
    }


    /**
     * Insert-only view of the long energy field that accepts up to the free space below the
     * configured maximum and refuses all extraction. For example with a maximum of 10000, 9500
     * stored and 1000 offered, space is 500, so 500 is accepted and the rest stays with the
     * sender.
     */
    private IEnergyStorage createEnergyStorage() {
        return new IEnergyStorage() {
            @Override
            public int receiveEnergy(int maxReceive, boolean simulate) {
                // Non-positive offers are ignored; space is zero or negative when the maximum has
                // been lowered below the stored amount, which also refuses input.
                if (maxReceive <= 0) return 0;

                long max = getMaxEnergy();
                long space = max - energy;
                if (space <= 0) return 0;

                // Space is capped at Integer.MAX_VALUE before narrowing so a very large long
                // maximum cannot wrap to a negative int.
                int accepted = (int) Math.min(maxReceive, Math.min(space, Integer.MAX_VALUE));
                if (!simulate && accepted > 0) {
                    energy += accepted;
                    // Inside the anonymous class this calls the block entity's m_6596_, and only
                    // when energy actually changed.
                    m_6596_();
                }
                return accepted;
            }

            @Override
            public int extractEnergy(int maxExtract, boolean simulate) { return 0; }

            // Stored and maximum energy are clamped into 0..Integer.MAX_VALUE because the
            // interface is int-based while the values are long.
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

            @Override
            public boolean canExtract() { return false; }

            @Override
            public boolean canReceive() { return true; }
        };
    }

    /**
     * Builds whichever capability pieces are absent, so it can be called repeatedly; it runs from
     * onLoad, reviveCaps and each matching capability query, so capabilities invalidated earlier
     * are recreated on the next query.
     */
    private void ensureCaps() {
        if (energyStorage == null) energyStorage = createEnergyStorage();

        if (!energyCap.isPresent()) {
            // The supplier reads the energyStorage field when the optional is resolved, which is
            // why the field is filled first.
            energyCap = LazyOptional.of(() -> energyStorage);
        }

        if (!itemCap.isPresent()) {
            // The wrapper adds direction rules on top of itemHandler: inserts go to any slot but
            // output, and extracts come only from output.
            itemCap = LazyOptional.of(() -> new IItemHandler() {

                @Override public int getSlots() { return itemHandler.getSlots(); }

                @NotNull @Override
                public ItemStack getStackInSlot(int slot) { return itemHandler.getStackInSlot(slot); }

                @NotNull
                @Override
                public ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
                    // An output-slot insert returns the whole stack as the remainder, telling the
                    // caller nothing was taken.
                    if (slot == SLOT_OUTPUT) return stack;
                    ItemStack remaining = itemHandler.insertItem(slot, stack, simulate);

                    if (!simulate) {
                        // Keep GUI inventory synced when automation inserts
                        syncing = true;
                        try { syncFromHandlerRaw(); }
                        finally { syncing = false; }
                    }
                    return remaining;
                }

                // Returning the empty stack for any slot but output means automation can never
                // pull inputs, quartz or the prism back out.
                @NotNull
                @Override
                public ItemStack extractItem(int slot, int amount, boolean simulate) {
                    // Allow output extraction only
                    if (slot != SLOT_OUTPUT) return ItemStack.f_41583_;
                    ItemStack out = itemHandler.extractItem(slot, amount, simulate);

                    if (!simulate) {
                        // Remove from GUI inventory
                        syncing = true;
                        try { syncFromHandlerRaw(); }
                        finally { syncing = false; }
                    }
                    return out;
                }

                // Limits and validity are delegated so the wrapper and handler agree: 1 for the
                // prism slot, 64 elsewhere.
                @Override public int getSlotLimit(int slot) { return itemHandler.getSlotLimit(slot); }

                @Override
                public boolean isItemValid(int slot, @NotNull ItemStack stack) {
                    return itemHandler.isItemValid(slot, stack);
                }
            });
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
        energyCap = LazyOptional.empty();
        itemCap = LazyOptional.empty();
        energyStorage = null;
        ensureCaps();
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyCap.invalidate();
        energyCap = LazyOptional.empty();
        itemCap.invalidate();
        itemCap = LazyOptional.empty();
        energyStorage = null;
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The side is ignored, so every direction gets the same energy and item capability.
        if (cap == ForgeCapabilities.ENERGY) {
            ensureCaps();
            return energyCap.cast();
        }
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            ensureCaps();
            return itemCap.cast();
        }
        return super.getCapability(cap, side);
    }

    // --- Red singularity entity ---
    private static double orbY(BlockPos pos, long gameTime) {
        // Orb centre height: 1.62 blocks above the block's base with a sine bob of ±0.055 blocks;
        // at 0.10 radians per tick one bob lasts about 63 ticks. Spawning, moving, particles and
        // sounds all use it so they stay aligned.
        return pos.m_123342_() + 1.62D + Math.sin(gameTime * 0.10D) * 0.055D;
    }

    /**
     * Reuses the tracked entity while the stored UUID still resolves to a live
     * RedSingularityEntity; otherwise it clears the id and spawns a fresh one centred on the
     * block. Returns null only when the entity type yields no instance.
     */
    private RedSingularityEntity getOrSpawnRedSingularityEntity(ServerLevel sl, BlockPos pos) {
        if (redSingularityEntityId != null) {
            Entity e = sl.m_8791_(redSingularityEntityId);
            if (e instanceof RedSingularityEntity rse && rse.m_6084_()) return rse;
            redSingularityEntityId = null;
        }

        RedSingularityEntity rse = ModEntities.RED_SINGULARITY.get().m_20615_(sl);
        if (rse == null) return null;

        double y = orbY(pos, sl.m_46467_());
        rse.m_6034_(pos.m_123341_() + 0.5D, y, pos.m_123343_() + 0.5D);

        // Persistent data tags the entity as this chamber's orb and records the block position
        // packed into a long.
        rse.getPersistentData().m_128379_("skyfalltesla_ion_red_singularity", true);
        rse.getPersistentData().m_128356_("skyfalltesla_ion_center", pos.m_121878_());

        sl.m_7967_(rse);
        // The new UUID is stored and m_6596_ called so the save method writes the id and the same
        // entity can be found again after a reload.
        redSingularityEntityId = rse.m_20148_();
        m_6596_();
        return rse;
    }

    private void updateRedSingularityEntity(ServerLevel sl, BlockPos pos) {
        RedSingularityEntity rse = getOrSpawnRedSingularityEntity(sl, pos);
        if (rse == null) return;

        // Called each powered tick: pins the orb to the current bob height and zeroes its motion
        // so it does not drift between updates.
        double y = orbY(pos, sl.m_46467_());
        rse.m_6034_(pos.m_123341_() + 0.5D, y, pos.m_123343_() + 0.5D);
        rse.m_20334_(0.0D, 0.0D, 0.0D);
    }

    /**
     * Discards the tracked entity if it is still found, then forgets the id either way; with no id
     * this returns at once, so each unpowered tick costs one null check.
     */
    private void despawnRedSingularityEntity(ServerLevel sl) {
        if (redSingularityEntityId == null) return;

        Entity e = sl.m_8791_(redSingularityEntityId);
        if (e != null) e.m_146870_();

        redSingularityEntityId = null;
        m_6596_();
    }

    /**
     * Draws two rings of one particle type under the orb, spinning in opposite directions, larger,
     * denser and faster while a recipe matches. For example while crafting the outer ring has 5
     * particles 72 degrees apart at radius 0.36, turning 0.16 radians per tick; idle it has 4 at
     * radius 0.30. Each particle is sent with count 1 and zero spread so it appears exactly at the
     * computed point.
     */
    private void spawnRedSingularityParticles(ServerLevel sl, BlockPos pos, float pct, boolean crafting) {
        double cx = pos.m_123341_() + 0.5D;
        double cy = orbY(pos, sl.m_46467_());
        double cz = pos.m_123343_() + 0.5D;

        long gameTime = sl.m_46467_();
        double bottomY = cy - 0.24D;
        double outerR = crafting ? 0.36D : 0.30D;
        double innerR = crafting ? 0.24D : 0.19D;
        int outerCount = crafting ? 5 : 4;
        int innerCount = crafting ? 4 : 3;
        double spin1 = gameTime * (crafting ? 0.16D : 0.09D);
        double spin2 = -gameTime * (crafting ? 0.12D : 0.07D);

        for (int i = 0; i < outerCount; i++) {
            double a = spin1 + i * (Math.PI * 2.0D / outerCount);
            double x = cx + Math.cos(a) * outerR;
            double z = cz + Math.sin(a) * outerR;
            // Small vertical ripple of ±0.01 around the ring height, phased by angle and time.
            double y = bottomY + Math.sin(a * 2.0D + gameTime * 0.03D) * 0.010D;
            sl.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }

        for (int i = 0; i < innerCount; i++) {
            double a = spin2 + i * (Math.PI * 2.0D / innerCount);
            double x = cx + Math.cos(a) * innerR;
            double z = cz + Math.sin(a) * innerR;
            double y = bottomY - 0.025D + Math.cos(a * 2.0D + gameTime * 0.04D) * 0.008D;
            sl.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }

        // While crafting, one extra particle of a second type appears every eighth game tick on a
        // circle of radius 0.15.
        if (crafting && gameTime % 8L == 0L) {
            double a = gameTime * 0.18D;
            double x = cx + Math.cos(a) * 0.15D;
            double z = cz + Math.sin(a) * 0.15D;
            double y = bottomY - 0.01D;
            sl.m_8767_(ParticleTypes.f_175830_, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Each of three sounds is throttled by its own last-played tick: ambient at most every 38
     * ticks, pulse every 56, and chime every 24 only while crafting. Idle sounds are quieter; the
     * chime grows louder and lower as progress rises, with pct clamped to 0..1, so pct 0.5 gives
     * volume 0.39 and pitch 1.18.
     */
    private void playRedSingularitySounds(ServerLevel sl, BlockPos pos, float pct, boolean crafting) {
        double cx = pos.m_123341_() + 0.5D;
        double cy = orbY(pos, sl.m_46467_());
        double cz = pos.m_123343_() + 0.5D;

        long gameTime = sl.m_46467_();

        if (gameTime - lastRedAmbientSoundTick >= 38L) {
            float vol = crafting ? 0.42F : 0.26F;
            float pitch = crafting ? 1.10F : 1.28F;
            sl.m_6263_(null, cx, cy, cz, SoundEvents.f_11739_, SoundSource.BLOCKS, vol, pitch);
            lastRedAmbientSoundTick = gameTime;
        }

        if (crafting && gameTime - lastRedChimeSoundTick >= 24L) {
            float vol = 0.34F + 0.10F * Mth.m_14036_(pct, 0.0F, 1.0F);
            float pitch = 1.22F - 0.08F * Mth.m_14036_(pct, 0.0F, 1.0F);
            sl.m_6263_(null, cx, cy, cz, SoundEvents.f_144243_, SoundSource.BLOCKS, vol, pitch);
            lastRedChimeSoundTick = gameTime;
        }

        if (gameTime - lastRedPulseSoundTick >= 56L) {
            float vol = crafting ? 0.32F : 0.20F;
            float pitch = crafting ? 0.82F : 0.95F;
            sl.m_6263_(null, cx, cy, cz, SoundEvents.f_12376_, SoundSource.BLOCKS, vol, pitch);
            lastRedPulseSoundTick = gameTime;
        }
    }

    /**
     * Server-only crafting step run each tick. Visuals come first: a matching recipe counts as
     * crafting for effects even when energy or a required prism is missing, and the orb exists
     * whenever energy is above zero. With no recipe, or a required prism absent, progress resets
     * to zero; with too little energy it only pauses and keeps its value.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, IonizationChamberBlockEntity be) {
        if (level.f_46443_) return;

        if (!(level instanceof ServerLevel sl)) return;

        Optional<IonizationRecipe> opt = be.getActiveRecipe(level);
        boolean hasPower = be.energy > 0L;
        boolean crafting = false;
        float pct = 0.0F;

        if (opt.isPresent()) {
            // pct is progress over the current maximum, e.g. 75 of 300 gives 0.25; it only shapes
            // particles and sounds.
            int maxProg = Math.max(1, be.getMaxProgress(level));
            pct = (float) be.progress / (float) maxProg;
            crafting = true;
        }

        if (hasPower) {
            be.updateRedSingularityEntity(sl, pos);
            be.spawnRedSingularityParticles(sl, pos, pct, crafting);
            be.playRedSingularitySounds(sl, pos, pct, crafting);
        } else {
            be.despawnRedSingularityEntity(sl);
        }

        if (opt.isEmpty()) {
            if (be.progress != 0) {
                be.progress = 0;
                be.m_6596_();
            }
            return;
        }

        IonizationRecipe r = opt.get();

        if (r.requiresPrism() && !be.hasPrism()) {
            if (be.progress != 0) {
                be.progress = 0;
                be.m_6596_();
            }
            return;
        }

        // Recipes with zero FE per tick progress on time alone.
        long fept = be.getFEPerTick(level);
        // Both values are recomputed every tick, so config or prism changes apply mid-run.
        int maxProg = be.getMaxProgress(level);

        // Need enough stored FE for this tick.
        if (be.energy < fept) return;

        // Consume this tick's FE
        be.energy -= fept;

        be.progress++;
        // Completion uses >= because the maximum can shrink mid-run: at progress 180 of 300,
        // inserting a prism with speed 2 gives a new maximum of 150, so the next tick reaches 181
        // and finishes at once.
        if (be.progress >= maxProg) {
            be.progress = 0;

            // Consume inputs
            be.inv.m_8020_(SLOT_INPUT).m_41774_(r.getInputCount());
            // Input is always reduced by the recipe's input count; the quartz slot is consumed
            // only for recipes with a positive bulk count.
            if (r.getBulkCount() > 0) {
                be.inv.m_8020_(SLOT_QUARTZ).m_41774_(r.getBulkCount());
            }

            // Add output
            ItemStack out = be.inv.m_8020_(SLOT_OUTPUT);
            // An empty output slot receives the result stack whole; an occupied one grows by the
            // result's count.
            ItemStack result = r.getResult().m_41777_();

            if (out.m_41619_()) {
                be.inv.m_6836_(SLOT_OUTPUT, result);
            } else {
                out.m_41769_(result.m_41613_());
            }

            // Effects
            double cx = pos.m_123341_() + 0.5D;
            double cy = orbY(pos, sl.m_46467_());
            double cz = pos.m_123343_() + 0.5D;

            // Completion burst: the orb's two particle types with a small spread, plus two sounds
            // played once per finished craft.
            sl.m_8767_(ParticleTypes.f_123810_, cx, cy, cz, 5, 0.08D, 0.08D, 0.08D, 0.0D);
            sl.m_8767_(ParticleTypes.f_175830_, cx, cy, cz, 3, 0.05D, 0.05D, 0.05D, 0.0D);

            sl.m_6263_(null, cx, cy, cz,
                    SoundEvents.f_11874_, SoundSource.BLOCKS, 0.42F, 1.18F);
            sl.m_6263_(null, cx, cy, cz,
                    SoundEvents.f_144050_, SoundSource.BLOCKS, 0.24F, 1.65F);
        }

        // Reached on each tick that paid its FE, so energy and progress changes are marked through
        // m_6596_.
        be.m_6596_();
    }

    // --- NBT ---
    @Override
    protected void m_183515_(CompoundTag tag) {
        // Writes energy as a long, progress as an int, each slot under its own key inside Inv, and
        // the orb UUID only when one is tracked; the load method reads the same keys.
        super.m_183515_(tag);

        tag.m_128356_("Energy", energy);
        tag.m_128405_("Progress", progress);

        CompoundTag invTag = new CompoundTag();
        invTag.m_128365_("In",    inv.m_8020_(SLOT_INPUT).m_41739_(new CompoundTag()));
        invTag.m_128365_("Bulk",  inv.m_8020_(SLOT_QUARTZ).m_41739_(new CompoundTag()));
        invTag.m_128365_("Prism", inv.m_8020_(SLOT_PRISM).m_41739_(new CompoundTag()));
        invTag.m_128365_("Out",   inv.m_8020_(SLOT_OUTPUT).m_41739_(new CompoundTag()));
        tag.m_128365_("Inv", invTag);

        if (redSingularityEntityId != null) tag.m_128362_("RedSingularityEntity", redSingularityEntityId);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        energy = tag.m_128454_("Energy");
        progress = tag.m_128451_("Progress");

        // Slots are emptied first so any slot absent from the tag loads as empty rather than
        // keeping earlier contents.
        inv.m_6836_(SLOT_INPUT, ItemStack.f_41583_);
        inv.m_6836_(SLOT_QUARTZ, ItemStack.f_41583_);
        inv.m_6836_(SLOT_PRISM, ItemStack.f_41583_);
        inv.m_6836_(SLOT_OUTPUT, ItemStack.f_41583_);

        if (tag.m_128425_("Inv", Tag.TAG_COMPOUND)) {
            CompoundTag invTag = tag.m_128469_("Inv");

            if (invTag.m_128425_("In", Tag.TAG_COMPOUND)) {
                inv.m_6836_(SLOT_INPUT, ItemStack.m_41712_(invTag.m_128469_("In")));
            }

            if (invTag.m_128425_("Bulk", Tag.TAG_COMPOUND)) {
                inv.m_6836_(SLOT_QUARTZ, ItemStack.m_41712_(invTag.m_128469_("Bulk")));
            }

            if (invTag.m_128425_("Prism", Tag.TAG_COMPOUND)) {
                inv.m_6836_(SLOT_PRISM, ItemStack.m_41712_(invTag.m_128469_("Prism")));
            }

            if (invTag.m_128425_("Out", Tag.TAG_COMPOUND)) {
                inv.m_6836_(SLOT_OUTPUT, ItemStack.m_41712_(invTag.m_128469_("Out")));
            }
        }
        // A stored UUID lets the next powered tick find the existing orb instead of spawning a
        // second one.
        if (tag.m_128403_("RedSingularityEntity")) redSingularityEntityId = tag.m_128342_("RedSingularityEntity");
        else redSingularityEntityId = null;
        // Pushes the loaded container into the item handler with syncing set, so the handler's
        // callback does not copy back into the container mid-load.
        syncing = true;
        try { syncToHandlerRaw(); }
        finally { syncing = false; }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Removes the orb on the server when the block entity is removed, so it does not outlive
        // the chamber.
        if (f_58857_ instanceof ServerLevel sl) despawnRedSingularityEntity(sl);
    }
}
