/*
 * Runs a 10×10 crafting grid with one output slot and, while at least four controller positions
 * are returned by QuasarCallerUtil's search, keeps a floating QuasarEntity above the block along
 * with particles and sounds. Items enter through the Forge item handler one at a time, and after
 * each insert the grid is rewritten into an exact recipe layout when one fits. The output slot
 * then shows a preview of the result. Taking output consumes the inputs once and buffers the
 * crafted stack in pendingOutput, which later extractions drain before another craft can start.
 * tick recomputes activity on the server, manages the quasar and effects, and refreshes the
 * preview whenever previewDirty is set. The inventory, pending output and the quasar's UUID are
 * saved to and restored from NBT.
 */
package com.jalvedex.skyfalltesla.blockentity;

import com.jalvedex.skyfalltesla.config.SkyfallTeslaConfig;
import com.jalvedex.skyfalltesla.entity.QuasarEntity;
import com.jalvedex.skyfalltesla.fx.TeslaFx;
import com.jalvedex.skyfalltesla.menu.QuasarCallerMenu;
import com.jalvedex.skyfalltesla.recipe.QuasarCallingRecipe;
import com.jalvedex.skyfalltesla.registry.ModBlockEntities;
import com.jalvedex.skyfalltesla.registry.ModEntities;
import com.jalvedex.skyfalltesla.registry.ModRecipes;
import com.jalvedex.skyfalltesla.util.QuasarCallerUtil;

import java.util.ArrayList;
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
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QuasarCallerBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Grid cells map to slot indices as x + y * GRID_WIDTH, so cell (3, 2) is slot 23. OUTPUT_SLOT
     * equals INPUT_SLOTS, so the output is the single index right after the 100 input slots.
     */
    public static final int GRID_WIDTH = 10;
    public static final int GRID_HEIGHT = 10;
    public static final int INPUT_SLOTS = GRID_WIDTH * GRID_HEIGHT;
    public static final int OUTPUT_SLOT = 100;

    /**
     * Holds 101 slots: indices 0 to 99 are the input grid and index 100 holds either the recipe
     * preview or the pending crafted stack.
     */
    private final SimpleContainer inv = new SimpleContainer(INPUT_SLOTS + 1) {
        // Returns false only for index 100, so the output slot is refused here while every input
        // slot accepts any stack.
        @Override
        public boolean m_7013_(int slot, ItemStack stack) {
            return slot != OUTPUT_SLOT;
        }

        // Any change to the container also marks the preview for recalculation and forwards to the
        // owning block entity's m_6596_, so grid edits made through the menu reach both.
        @Override
        public void m_6596_() {
            super.m_6596_();
            previewDirty = true;
            QuasarCallerBlockEntity.this.m_6596_();
        }
    };

    /**
     * Set by tick when at least four controllers are found. Output can only be taken, and a
     * preview only shown, while this is true.
     */
    private boolean active = false;
    private int whiteHoleCount = 0;
    /**
     * Signals that the output slot must be recomputed. refreshOutputSlot clears it; edits,
     * activity changes and loads set it.
     */
    private boolean previewDirty = true;

    /**
     * Hold the values from the previous tick so tick can tell when activity or the controller
     * count changed. lastWhiteHoleCount starts at -1, so the first tick always counts as a change.
     */
    private boolean lastActive = false;
    private int lastWhiteHoleCount = -1;
    /**
     * UUID of the spawned quasar entity. It is saved to NBT so the same entity can be found again
     * after a reload instead of spawning a second one.
     */
    private UUID quasarEntityId = null;
    /**
     * Game-tick stamps of the last sounds played. Starting at -9999 makes the first ambient call
     * play both sounds at once.
     */
    private long lastAmbientSoundTick = -9999L;
    private long lastPulseSoundTick = -9999L;


    /**
     * Stays empty until ensureCaps builds the handler. It is emptied again by invalidateCaps and
     * reviveCaps.
     */
    private LazyOptional<IItemHandler> itemCap = LazyOptional.empty();

    // Crafted result that has been paid for but not fully extracted yet
    private ItemStack pendingOutput = ItemStack.f_41583_;

    public QuasarCallerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.QUASAR_CALLER.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Quasar Caller");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory invPlayer, Player player) {
        return new QuasarCallerMenu(id, invPlayer, this);
    }

    public Container getInv() {
        return inv;
    }

    public boolean isActive() {
        return active;
    }

    public int getWhiteHoleCount() {
        return whiteHoleCount;
    }

    private Optional<QuasarCallingRecipe> getActiveRecipe(Level level) {
        if (level == null) return Optional.empty();
        return level.m_7465_().m_44015_(ModRecipes.QUASAR_CALLING_TYPE.get(), inv, level);
    }

    /**
     * Matches against copies of the 100 input stacks in a fresh container whose slot 100 is empty.
     * This way the preview or pending stack in the real output slot never affects matching, and
     * the matcher cannot alter the live stacks.
     */
    private Optional<QuasarCallingRecipe> getActiveRecipeIgnoringOutput(Level level) {
        if (level == null) return Optional.empty();

        SimpleContainer temp = new SimpleContainer(INPUT_SLOTS + 1);
        for (int i = 0; i < INPUT_SLOTS; i++) {
            temp.m_6836_(i, inv.m_8020_(i).m_41777_());
        }
        temp.m_6836_(OUTPUT_SLOT, ItemStack.f_41583_);

        return level.m_7465_().m_44015_(ModRecipes.QUASAR_CALLING_TYPE.get(), temp, level);
    }

    /**
     * Only acts on the server with a matching recipe and an active caller. It removes the
     * ingredients, then tries to rearrange what is left, recomputes the preview and marks the
     * block entity changed.
     */
    public void consumeForCurrentRecipe() {
        if (f_58857_ == null || f_58857_.f_46443_) return;

        Optional<QuasarCallingRecipe> opt = getActiveRecipeIgnoringOutput(f_58857_);
        if (opt.isEmpty() || !active) {
            return;
        }

        QuasarCallingRecipe r = opt.get();
        if (r.isShaped()) {
            consumeShapedRecipe(r);
        } else {
            consumeCountedRecipe(r);
        }

        autoArrangeForAnyRecipe();
        previewDirty = true;
        refreshOutputSlot();
        m_6596_();
    }

    /**
     * For each requirement it walks the slots in index order and takes as much as it still needs.
     * For example, with a count of 5, 3 matching items in slot 0 and 10 in slot 4, it takes 3 from
     * slot 0 and then 2 from slot 4, leaving 8. Earlier requirements take first, so an item
     * matching two ingredients goes to whichever is listed first.
     */
    private void consumeCountedRecipe(QuasarCallingRecipe r) {
        for (var req : r.getInputs()) {
            int remain = req.count();

            for (int i = 0; i < INPUT_SLOTS && remain > 0; i++) {
                ItemStack s = inv.m_8020_(i);
                if (s.m_41619_()) continue;
                if (!req.ingredient().test(s)) continue;

                int take = Math.min(remain, s.m_41613_());
                s.m_41774_(take);
                remain -= take;
            }
        }
    }

    // Assumes the pattern sits in the top-left corner of the grid
    private void consumeShapedRecipe(QuasarCallingRecipe r) {
        int w = r.getRecipeWidth();
        int h = r.getRecipeHeight();

        // Removes one item from each grid cell under a non-empty ingredient, using the recipe's
        // own width to index the ingredient list and GRID_WIDTH to index the grid. For a 3-wide
        // recipe, cell (2, 1) reads ingredient 5 and grid slot 12.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int ri = x + y * w;
                Ingredient ing = r.getShapedIngredients().get(ri);
                if (ing.m_43947_()) continue;

                int invIndex = x + y * GRID_WIDTH;
                ItemStack s = inv.m_8020_(invIndex);
                if (!s.m_41619_()) {
                    s.m_41774_(1);
                }
            }
        }
    }

    /**
     * Decides the output slot in priority order: a pending crafted stack is shown first; otherwise
     * the slot is emptied when the caller is inactive or no recipe matches; otherwise it shows a
     * copy of the matching recipe's result. Nothing happens while the level is unset.
     */
    private void refreshOutputSlot() {
        if (f_58857_ == null) return;

        if (!pendingOutput.m_41619_()) {
            inv.m_6836_(OUTPUT_SLOT, pendingOutput.m_41777_());
            // The flag is cleared after the slot write. That write can reach the container's
            // m_6596_ override, which sets the flag again.
            previewDirty = false;
            return;
        }

        if (!active) {
            if (!inv.m_8020_(OUTPUT_SLOT).m_41619_()) {
                inv.m_6836_(OUTPUT_SLOT, ItemStack.f_41583_);
            }
            previewDirty = false;
            return;
        }

        Optional<QuasarCallingRecipe> opt = getActiveRecipeIgnoringOutput(f_58857_);
        if (opt.isEmpty()) {
            if (!inv.m_8020_(OUTPUT_SLOT).m_41619_()) {
                inv.m_6836_(OUTPUT_SLOT, ItemStack.f_41583_);
            }
            previewDirty = false;
            return;
        }

        inv.m_6836_(OUTPUT_SLOT, opt.get().getResult().m_41777_());
        previewDirty = false;
    }

    /**
     * Crafting is lazy. The first real extraction with nothing pending consumes one recipe's
     * inputs and stores the full result in pendingOutput. That call and later ones hand out up to
     * amount from it. For example, a result of 4 taken one at a time consumes the inputs once and
     * then returns 1, 1, 1, 1. While inactive nothing is returned, even if a stack is pending.
     */
    public ItemStack takeOutput(int amount, boolean simulate) {
        if (f_58857_ == null || f_58857_.f_46443_) return ItemStack.f_41583_;
        if (amount <= 0 || !active) return ItemStack.f_41583_;

        // A new craft starts only after the previous result has been fully drained. While
        // something is pending, the grid inputs are not consumed again.
        if (pendingOutput.m_41619_()) {
            Optional<QuasarCallingRecipe> opt = getActiveRecipeIgnoringOutput(f_58857_);
            if (opt.isEmpty()) {
                refreshOutputSlot();
                return ItemStack.f_41583_;
            }

            ItemStack crafted = opt.get().getResult().m_41777_();
            if (crafted.m_41619_()) {
                refreshOutputSlot();
                return ItemStack.f_41583_;
            }

            // A simulated first take reports the result capped at amount without consuming inputs
            // or setting pendingOutput.
            if (simulate) {
                ItemStack sim = crafted.m_41777_();
                sim.m_41764_(Math.min(amount, sim.m_41613_()));
                return sim;
            }

            if (opt.get().isShaped()) {
                consumeShapedRecipe(opt.get());
            } else {
                consumeCountedRecipe(opt.get());
            }

            // Inputs are consumed before the result is buffered, and the leftover grid is then
            // rearranged for whichever recipe it may exactly match.
            pendingOutput = crafted.m_41777_();
            autoArrangeForAnyRecipe();
        }

        if (pendingOutput.m_41619_()) {
            refreshOutputSlot();
            return ItemStack.f_41583_;
        }

        // Splits min(amount, pending count) off a copy. For example, 10 pending and amount 64
        // returns 10 and empties the buffer, after which the output slot falls back to the recipe
        // preview.
        int taken = Math.min(amount, pendingOutput.m_41613_());
        ItemStack out = pendingOutput.m_41777_();
        out.m_41764_(taken);

        if (!simulate) {
            pendingOutput.m_41774_(taken);
            if (pendingOutput.m_41619_()) {
                pendingOutput = ItemStack.f_41583_;
            }
            previewDirty = true;
            refreshOutputSlot();
            m_6596_();
        }

        return out;
    }

    /**
     * Wraps a copied stack so trial arrangements can decrement counts freely without touching the
     * real inventory.
     */
    private static final class PoolEntry {
        private final ItemStack stack;

        private PoolEntry(ItemStack stack) {
            this.stack = stack;
        }
    }

    /**
     * Copies every non-empty input stack in slot order. The output slot is excluded, so a pending
     * or preview stack is never part of an arrangement.
     */
    private List<PoolEntry> buildExactPoolFromInputs() {
        List<PoolEntry> pool = new ArrayList<>();
        for (int i = 0; i < INPUT_SLOTS; i++) {
            ItemStack s = inv.m_8020_(i);
            if (!s.m_41619_()) {
                pool.add(new PoolEntry(s.m_41777_()));
            }
        }
        return pool;
    }

    /**
     * Sums item counts over the 100 input slots, so 3 stacks of 16 give 48. Empty slots add their
     * count of zero.
     */
    private int totalInputItemCount() {
        int total = 0;
        for (int i = 0; i < INPUT_SLOTS; i++) {
            total += inv.m_8020_(i).m_41613_();
        }
        return total;
    }

    /**
     * Takes one item from the first non-empty pool entry the ingredient accepts and returns it as
     * a stack of 1. If nothing matches, it returns an empty stack.
     */
    private static ItemStack takeOneMatching(List<PoolEntry> pool, Ingredient ingredient) {
        for (PoolEntry entry : pool) {
            if (entry.stack.m_41619_()) continue;
            if (!ingredient.test(entry.stack)) continue;

            ItemStack one = entry.stack.m_41777_();
            one.m_41764_(1);
            entry.stack.m_41774_(1);
            return one;
        }
        return ItemStack.f_41583_;
    }

    /**
     * Draws greedily across pool entries until amount is reached and merges what it takes into
     * takenInto. It returns the number actually taken, which is less than amount when the pool
     * runs short, so callers compare it with the requested count.
     */
    private static int takeManyMatching(List<PoolEntry> pool, Ingredient ingredient, int amount, List<ItemStack> takenInto) {
        int taken = 0;

        for (PoolEntry entry : pool) {
            if (taken >= amount) break;
            if (entry.stack.m_41619_()) continue;
            if (!ingredient.test(entry.stack)) continue;

            int move = Math.min(amount - taken, entry.stack.m_41613_());
            ItemStack moved = entry.stack.m_41777_();
            moved.m_41764_(move);
            entry.stack.m_41774_(move);

            taken += move;
            addCompact(takenInto, moved);
        }

        return taken;
    }

    private static boolean poolIsEmpty(List<PoolEntry> pool) {
        for (PoolEntry entry : pool) {
            if (!entry.stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    // Merges the stack into existing list entries first, then appends any leftover
    private static void addCompact(List<ItemStack> list, ItemStack stack) {
        if (stack.m_41619_()) return;

        // Only merges into entries that m_150942_ accepts as matching, up to each entry's m_41741_
        // limit. For example, adding 10 to an entry holding 60 of a 64-limit item fills it to 64
        // and appends a new entry of 6.
        for (ItemStack existing : list) {
            if (!ItemStack.m_150942_(existing, stack)) continue;

            if (existing.m_41613_() >= existing.m_41741_()) continue;

            int room = existing.m_41741_() - existing.m_41613_();
            int move = Math.min(room, stack.m_41613_());
            if (move <= 0) continue;

            existing.m_41769_(move);
            stack.m_41774_(move);

            if (stack.m_41619_()) {
                return;
            }
        }

        if (!stack.m_41619_()) {
            list.add(stack.m_41777_());
        }
    }

    // Rearranges the grid into the recipe's pattern only if the inputs match it exactly
    private boolean tryApplyShapedExact(QuasarCallingRecipe recipe) {
        // The check is all-or-nothing: the total item count must equal the number of non-empty
        // pattern cells, every cell must get one matching item, and nothing may be left over. Only
        // then is the whole grid replaced in one pass, so a failed attempt leaves the inventory
        // untouched.
        int w = recipe.getRecipeWidth();
        int h = recipe.getRecipeHeight();
        List<Ingredient> shaped = recipe.getShapedIngredients();

        int requiredCount = 0;
        for (Ingredient ing : shaped) {
            if (!ing.m_43947_()) requiredCount++;
        }

        // For example, a 2×2 pattern with one empty cell needs exactly 3 items in the whole grid.
        // With 4 items present, the layout is rejected here.
        if (requiredCount != totalInputItemCount()) {
            return false;
        }

        List<PoolEntry> pool = buildExactPoolFromInputs();
        ItemStack[] newGrid = new ItemStack[INPUT_SLOTS];
        for (int i = 0; i < INPUT_SLOTS; i++) {
            newGrid[i] = ItemStack.f_41583_;
        }

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int ri = x + y * w;
                Ingredient ing = shaped.get(ri);
                if (ing.m_43947_()) continue;

                ItemStack one = takeOneMatching(pool, ing);
                if (one.m_41619_()) {
                    return false;
                }

                // The pattern is always written starting at the top-left corner, which is where
                // consumeShapedRecipe looks for it.
                int gridIndex = x + y * GRID_WIDTH;
                newGrid[gridIndex] = one;
            }
        }

        if (!poolIsEmpty(pool)) {
            return false;
        }

        for (int i = 0; i < INPUT_SLOTS; i++) {
            inv.m_6836_(i, newGrid[i]);
        }

        return true;
    }

    /**
     * Succeeds only when the grid holds exactly the recipe's total count and each requirement can
     * be filled from it with nothing left over. The taken items are then written from slot 0 as
     * compact stacks. For example, 3 of one item plus 70 of a 64-limit item become 3, 64 and 6 in
     * slots 0, 1 and 2.
     */
    private boolean tryApplyCountedExact(QuasarCallingRecipe recipe) {
        int requiredCount = 0;
        for (var req : recipe.getInputs()) {
            requiredCount += req.count();
        }

        if (requiredCount != totalInputItemCount()) {
            return false;
        }

        List<PoolEntry> pool = buildExactPoolFromInputs();
        List<ItemStack> packed = new ArrayList<>();

        for (var req : recipe.getInputs()) {
            int taken = takeManyMatching(pool, req.ingredient(), req.count(), packed);
            if (taken != req.count()) {
                return false;
            }
        }

        if (!poolIsEmpty(pool)) {
            return false;
        }

        for (int i = 0; i < INPUT_SLOTS; i++) {
            inv.m_6836_(i, ItemStack.f_41583_);
        }

        // Any packed stacks beyond slot 99 would be dropped by the index limit. Every other slot
        // is already emptied by the loop above.
        for (int i = 0; i < packed.size() && i < INPUT_SLOTS; i++) {
            inv.m_6836_(i, packed.get(i));
        }

        return true;
    }

    // Shaped recipes are tried before counted ones
    private boolean autoArrangeForAnyRecipe() {
        // Runs only on the server. Whether or not a recipe's layout was applied, it always
        // refreshes the preview and marks the block entity changed.
        if (f_58857_ == null || f_58857_.f_46443_) return false;

        List<QuasarCallingRecipe> recipes = f_58857_.m_7465_().m_44013_(ModRecipes.QUASAR_CALLING_TYPE.get());
        if (recipes.isEmpty()) return false;

        // The first recipe whose exact layout fits wins, so the order of the recipe list decides
        // between two recipes that would both fit.
        for (QuasarCallingRecipe recipe : recipes) {
            if (!recipe.isShaped()) continue;
            if (tryApplyShapedExact(recipe)) {
                previewDirty = true;
                refreshOutputSlot();
                m_6596_();
                return true;
            }
        }

        for (QuasarCallingRecipe recipe : recipes) {
            if (recipe.isShaped()) continue;
            if (tryApplyCountedExact(recipe)) {
                previewDirty = true;
                refreshOutputSlot();
                m_6596_();
                return true;
            }
        }

        previewDirty = true;
        refreshOutputSlot();
        m_6596_();
        return false;
    }

    /**
     * Prefers the first input slot holding a matching stack below min(its limit, 64), so inserts
     * top up partial stacks before using a new slot. Otherwise it returns the first empty slot, or
     * -1 when the grid is full.
     */
    private int findBestInsertSlot(ItemStack stack) {
        if (stack.m_41619_()) return -1;

        for (int i = 0; i < INPUT_SLOTS; i++) {
            ItemStack existing = inv.m_8020_(i);
            if (existing.m_41619_()) continue;
            if (!ItemStack.m_150942_(existing, stack)) continue;
            if (existing.m_41613_() >= Math.min(existing.m_41741_(), 64)) continue;
            return i;
        }

        for (int i = 0; i < INPUT_SLOTS; i++) {
            if (inv.m_8020_(i).m_41619_()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Builds the handler only when none is held, so repeated capability requests share one
     * instance until it is invalidated.
     */
    private void ensureCaps() {
        if (itemCap.isPresent()) return;

        itemCap = LazyOptional.of(() -> new IItemHandler() {
            @Override
            public int getSlots() {
                return INPUT_SLOTS + 1;
            }

            @Override
            @NotNull
            public ItemStack getStackInSlot(int slot) {
                // Slot indices 0 to 100 read straight from the container. Anything else gives an
                // empty stack.
                if (slot < 0 || slot > OUTPUT_SLOT) return ItemStack.f_41583_;
                return inv.m_8020_(slot);
            }

            @Override
            @NotNull
            public ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
                if (stack.m_41619_()) return ItemStack.f_41583_;
                // The requested slot number only matters for refusing the output slot. The real
                // target comes from findBestInsertSlot, regardless of which input index the caller
                // named.
                if (slot == OUTPUT_SLOT) return stack;

                int target = findBestInsertSlot(stack);
                if (target < 0) return stack;

                ItemStack existing = inv.m_8020_(target);
                // Room is capped at 64 whatever the item allows, matching getSlotLimit.
                int limit = existing.m_41619_() ? Math.min(64, stack.m_41741_()) : Math.min(64, existing.m_41741_());
                int room = existing.m_41619_() ? limit : (limit - existing.m_41613_());
                if (room <= 0) return stack;

                // Accept a single item per call so the grid can be rearranged after each insert
                int toMove = Math.min(1, Math.min(room, stack.m_41613_()));

                if (!simulate) {
                    if (existing.m_41619_()) {
                        ItemStack inserted = stack.m_41777_();
                        inserted.m_41764_(toMove);
                        inv.m_6836_(target, inserted);
                    } else {
                        existing.m_41769_(toMove);
                    }

                    autoArrangeForAnyRecipe();
                    previewDirty = true;
                    refreshOutputSlot();
                    m_6596_();
                }

                // With a 16-item stack, one call accepts 1 and returns a remainder of 15. A
                // simulated call reports the same remainder but writes nothing and skips the
                // rearrangement.
                if (toMove >= stack.m_41613_()) {
                    return ItemStack.f_41583_;
                }

                ItemStack remainder = stack.m_41777_();
                remainder.m_41774_(toMove);
                return remainder;
            }

            @Override
            @NotNull
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                // Only the output slot can be extracted, so input items cannot be pulled back out
                // through this handler. Extraction goes through takeOutput, which performs the
                // actual craft.
                if (slot != OUTPUT_SLOT || amount <= 0) return ItemStack.f_41583_;
                return takeOutput(amount, simulate);
            }

            @Override
            public int getSlotLimit(int slot) {
                return 64;
            }

            @Override
            public boolean isItemValid(int slot, @NotNull ItemStack stack) {
                // Reports false for the output slot and for empty stacks, and true for any
                // non-empty stack in slots 0 to 99.
                return slot >= 0 && slot < INPUT_SLOTS && !stack.m_41619_();
            }
        });
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Makes the handler available and recomputes the output slot as soon as the block entity
        // is loaded, since the saved output slot may be stale.
        ensureCaps();
        previewDirty = true;
        refreshOutputSlot();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        // Drops any held optional first. Otherwise the isPresent guard in ensureCaps would keep
        // the old handler instead of building a fresh one.
        itemCap = LazyOptional.empty();
        ensureCaps();
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // The old optional is invalidated before the field is emptied, so anything holding it can
        // see that it is no longer valid.
        itemCap.invalidate();
        itemCap = LazyOptional.empty();
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Only the item handler capability is served here, and it is built on first request. Every
        // other capability goes to the superclass.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            ensureCaps();
            return itemCap.cast();
        }
        return super.getCapability(cap, side);
    }

    /**
     * Block height plus the configured offset, plus a sine bob of ±0.08 that repeats about every
     * 157 ticks (2π / 0.04). With y = 64 and an offset of 6, it moves between 69.92 and 70.08.
     */
    private static double quasarY(BlockPos pos, long gameTime) {
        double offset = SkyfallTeslaConfig.SERVER.quasarHeightOffset.get();
        return pos.m_123342_() + offset + Math.sin(gameTime * 0.04) * 0.08D;
    }

    /**
     * Reuses the stored entity when the level still finds it by UUID and m_6084_ holds. Otherwise
     * it forgets the id and spawns a new quasar at the block's centre. The new entity gets a
     * marker flag and the caller's position packed as a long in its persistent data.
     */
    private QuasarEntity getOrSpawnQuasar(ServerLevel sl, BlockPos pos) {
        if (quasarEntityId != null) {
            Entity e = sl.m_8791_(quasarEntityId);
            if (e instanceof QuasarEntity qe && qe.m_6084_()) {
                return qe;
            }
            quasarEntityId = null;
        }

        QuasarEntity qe = ModEntities.QUASAR.get().m_20615_(sl);
        if (qe == null) return null;

        qe.m_6034_(pos.m_123341_() + 0.5D, quasarY(pos, sl.m_46467_()), pos.m_123343_() + 0.5D);
        qe.getPersistentData().m_128379_("skyfalltesla_quasar", true);
        qe.getPersistentData().m_128356_("skyfalltesla_quasar_center", pos.m_121878_());

        sl.m_7967_(qe);
        // The new UUID is recorded and the block entity marked changed, so a save keeps the link
        // and a reload does not spawn a duplicate.
        quasarEntityId = qe.m_20148_();
        m_6596_();
        return qe;
    }

    private void updateQuasar(ServerLevel sl, BlockPos pos) {
        QuasarEntity qe = getOrSpawnQuasar(sl, pos);
        if (qe == null) return;

        qe.m_6034_(pos.m_123341_() + 0.5D, quasarY(pos, sl.m_46467_()), pos.m_123343_() + 0.5D);
        // The quasar is re-placed and its motion zeroed on every active tick, so it stays pinned
        // to the bobbing point above the block.
        qe.m_20334_(0, 0, 0);
    }

    private void despawnQuasar(ServerLevel sl) {
        if (quasarEntityId == null) return;

        Entity e = sl.m_8791_(quasarEntityId);
        // If the entity cannot be found, only the stored id is cleared.
        if (e != null) {
            e.m_146870_();
        }

        quasarEntityId = null;
        m_6596_();
    }

    /**
     * Draws up to four wavy particle lines, each from a controller's white hole height to a point
     * 3.2 blocks above this block. Lines beyond the first four controllers are not drawn.
     */
    private void spawnLinkParticles(ServerLevel sl, BlockPos pos, List<BlockPos> controllers) {
        double tx = pos.m_123341_() + 0.5D;
        double ty = pos.m_123342_() + 3.2D;
        double tz = pos.m_123343_() + 0.5D;
        long gameTime = sl.m_46467_();

        int max = Math.min(4, controllers.size());
        for (int i = 0; i < max; i++) {
            BlockPos p = controllers.get(i);

            double sx = p.m_123341_() + 0.5D;
            double sy = SingularityStabilizerBlockEntity.whiteHoleY(p, gameTime);
            double sz = p.m_123343_() + 0.5D;

            double dx = tx - sx;
            double dy = ty - sy;
            double dz = tz - sz;

            // 26 steps give 27 points per line, from t = 0 at the controller to t = 1 at the
            // target.
            int steps = 26;
            for (int step = 0; step <= steps; step++) {
                double t = step / (double) steps;
                // The sideways wave is scaled by 5% of the opposite horizontal offset, so it bends
                // the line perpendicular to its direction in the horizontal plane. Adding i gives
                // each line its own phase.
                double wave = Math.sin((gameTime * 0.18D) + t * Math.PI * 7.0D + i) * 0.15D;

                double px = sx + dx * t + wave * (dz * 0.05D);
                double py = sy + dy * t + Math.cos((gameTime * 0.15D) + t * Math.PI * 5.0D + i) * 0.08D;
                double pz = sz + dz * t - wave * (dx * 0.05D);

                sl.m_8767_(ParticleTypes.f_123810_, px, py, pz, 1, 0.0D, 0.0D, 0.0D, 0.0D);

                // Adds a second particle on every third point, shifted by tick and line index so
                // the sparkles move along the line over time.
                if ((step + gameTime + i) % 3L == 0L) {
                    sl.m_8767_(ParticleTypes.f_175830_, px, py, pz, 1, 0.01D, 0.01D, 0.01D, 0.0D);
                }
            }
        }
    }

    /**
     * Draws a ring of 10 particles at radius 4.8, 4.4 blocks below the quasar and turning 0.09
     * radians per tick, plus periodic core bursts and a 29-point beam from the quasar down to 0.8
     * above the block. tick calls this only every quasarParticleInterval ticks, so the sound gaps
     * below round up to that interval: with an interval of 15, the 40-tick ambient sound actually
     * plays every 45 ticks.
     */
    private void spawnQuasarAmbient(ServerLevel sl, BlockPos pos) {
        double cx = pos.m_123341_() + 0.5D;
        double cy = quasarY(pos, sl.m_46467_());
        double cz = pos.m_123343_() + 0.5D;
        long gt = sl.m_46467_();

        boolean particlesEnabled = SkyfallTeslaConfig.SERVER.quasarEnableParticles.get();
        boolean soundsEnabled = SkyfallTeslaConfig.SERVER.quasarEnableSounds.get();
        boolean masterSound = SkyfallTeslaConfig.SERVER.enableSound.get();

        // The method bails out when particles are off and sound is effectively off; otherwise each
        // part runs only while its own switch is on.
        if (!particlesEnabled && (!soundsEnabled || !masterSound)) return;

        double lowerY = cy - 4.4D;

        for (int i = 0; particlesEnabled && i < 10; i++) {
            double a = gt * 0.09D + i * (Math.PI * 2.0D / 10D);
            sl.m_8767_(ParticleTypes.f_123810_,
                    cx + Math.cos(a) * 4.8D,
                    lowerY + Math.sin(a * 2.0D + gt * 0.02D) * 0.04D,
                    cz + Math.sin(a) * 4.8D,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }

        if (particlesEnabled && gt % 6L == 0L) {
            sl.m_8767_(ParticleTypes.f_123810_, cx, cy, cz, 1, 0.25D, 0.25D, 0.25D, 0.0D);
        }

        if (particlesEnabled && gt % 10L == 0L) {
            sl.m_8767_(ParticleTypes.f_175830_, cx, cy - 0.6D, cz, 2, 0.15D, 0.10D, 0.15D, 0.0D);
        }

        int beamSteps = 28;
        double beamEndY = pos.m_123342_() + 0.8D;
        for (int i = 0; particlesEnabled && i <= beamSteps; i++) {
            double t = i / (double) beamSteps;
            double px = cx + Math.sin((gt * 0.10D) + t * 12.0D) * 0.08D;
            double py = cy - (cy - beamEndY) * t;
            double pz = cz + Math.cos((gt * 0.09D) + t * 11.0D) * 0.08D;

            sl.m_8767_(ParticleTypes.f_123810_, px, py, pz, 1, 0.0D, 0.0D, 0.0D, 0.0D);

            if ((gt + i) % 2L == 0L) {
                sl.m_8767_(ParticleTypes.f_175830_, px, py, pz, 1, 0.01D, 0.01D, 0.01D, 0.0D);
            }
        }

        if (particlesEnabled) TeslaFx.phaseStabilizerActive(sl, pos, 2, gt);
        if (!soundsEnabled || !masterSound) return;

        // The sounds are throttled by stored tick stamps rather than modulo checks, so they still
        // play even when the call interval does not divide 40 or 75.
        if (gt - lastAmbientSoundTick >= 40L) {
            sl.m_6263_(null, cx, cy, cz, SoundEvents.f_11737_, SoundSource.BLOCKS, 0.34F, 1.55F);
            lastAmbientSoundTick = gt;
        }

        if (gt - lastPulseSoundTick >= 75L) {
            sl.m_6263_(null, cx, cy, cz, SoundEvents.f_12326_, SoundSource.BLOCKS, 0.24F, 1.15F);
            lastPulseSoundTick = gt;
        }
    }

    /**
     * Server-only entry point. It either shuts everything down when the feature is disabled in
     * config, or recomputes activity from the controller search, keeps the quasar and effects in
     * step, and refreshes the preview only when something marked it dirty.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, QuasarCallerBlockEntity be) {
        if (level.f_46443_) return;

        if (!(level instanceof ServerLevel sl)) return;

        // When disabled, the quasar is removed and the caller forced inactive. Because
        // refreshOutputSlot then empties the output slot unless something is pending, the preview
        // disappears.
        if (!SkyfallTeslaConfig.SERVER.quasarEnabled.get()) {
            be.despawnQuasar(sl);
            if (be.active) {
                be.active = false;
                be.previewDirty = true;
            }
            be.whiteHoleCount = 0;
            if (be.previewDirty) {
                be.refreshOutputSlot();
            }
            be.m_6596_();
            return;
        }

        // Activity is recomputed from scratch every tick rather than stored, so removing a
        // controller deactivates the caller on the next tick. For example, 3 controllers found
        // means inactive and the quasar is despawned.
        List<BlockPos> controllers = QuasarCallerUtil.findNearbyActiveWhiteHoleControllers(sl, pos, 30);
        be.whiteHoleCount = controllers.size();
        be.active = controllers.size() >= 4;

        // The preview is only recomputed when activity or the controller count actually changed
        // since the last tick, or when an edit set the flag.
        if (be.active != be.lastActive || be.whiteHoleCount != be.lastWhiteHoleCount) {
            be.previewDirty = true;
            be.lastActive = be.active;
            be.lastWhiteHoleCount = be.whiteHoleCount;
        }

        if (be.active) {
            be.updateQuasar(sl, pos);

            int linkInterval = SkyfallTeslaConfig.SERVER.quasarLinkParticleInterval.get();
            int particleInterval = SkyfallTeslaConfig.SERVER.quasarParticleInterval.get();

            // Link particles and ambient effects each run on their own config interval, measured
            // against total game time.
            if (SkyfallTeslaConfig.SERVER.quasarEnableLinkParticles.get() && sl.m_46467_() % linkInterval == 0L) {
                be.spawnLinkParticles(sl, pos, controllers);
            }

            if (sl.m_46467_() % particleInterval == 0L) {
                be.spawnQuasarAmbient(sl, pos);
            }
        } else {
            be.despawnQuasar(sl);
        }

        if (be.previewDirty) {
            be.refreshOutputSlot();
        }

        // The block entity is marked changed every tick, so the activity and count fields are
        // always flagged for saving.
        be.m_6596_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Active", active);
        tag.m_128405_("WhiteHoleCount", whiteHoleCount);

        CompoundTag invTag = new CompoundTag();
        // Writes all 101 slots, the output slot included, as S0 to S100. Empty stacks are written
        // as well.
        for (int i = 0; i < inv.m_6643_(); i++) {
            invTag.m_128365_("S" + i, inv.m_8020_(i).m_41739_(new CompoundTag()));
        }
        tag.m_128365_("Inv", invTag);

        // The pending stack is written only when non-empty. Load treats a missing key as nothing
        // pending.
        if (!pendingOutput.m_41619_()) {
            tag.m_128365_("PendingOutput", pendingOutput.m_41739_(new CompoundTag()));
        }
        if (quasarEntityId != null) {
            tag.m_128362_("QuasarEntity", quasarEntityId);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        active = tag.m_128471_("Active");
        whiteHoleCount = tag.m_128451_("WhiteHoleCount");
        // The last-tick fields are seeded with the loaded values so the first tick after loading
        // does not treat them as a change. previewDirty still forces one refresh.
        lastActive = active;
        lastWhiteHoleCount = whiteHoleCount;
        previewDirty = true;

        // Every slot is emptied first, so a slot with no saved S key ends up empty instead of
        // keeping old contents.
        for (int i = 0; i < inv.m_6643_(); i++) {
            inv.m_6836_(i, ItemStack.f_41583_);
        }

        if (tag.m_128425_("Inv", Tag.TAG_COMPOUND)) {
            CompoundTag invTag = tag.m_128469_("Inv");
            for (int i = 0; i < inv.m_6643_(); i++) {
                String key = "S" + i;
                if (invTag.m_128425_(key, Tag.TAG_COMPOUND)) {
                    inv.m_6836_(i, ItemStack.m_41712_(invTag.m_128469_(key)));
                }
            }
        }

        if (tag.m_128425_("PendingOutput", Tag.TAG_COMPOUND)) {
            pendingOutput = ItemStack.m_41712_(tag.m_128469_("PendingOutput"));
        } else {
            pendingOutput = ItemStack.f_41583_;
        }
        // Without a saved UUID the link is cleared, so the next active tick spawns a new quasar.
        if (tag.m_128403_("QuasarEntity")) {
            quasarEntityId = tag.m_128342_("QuasarEntity");
        } else {
            quasarEntityId = null;
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // On a server level, the linked quasar entity is also removed whenever this method runs.
        if (f_58857_ instanceof ServerLevel sl) {
            despawnQuasar(sl);
        }
    }
}
