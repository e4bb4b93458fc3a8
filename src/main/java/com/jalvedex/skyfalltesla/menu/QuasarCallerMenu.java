package com.jalvedex.skyfalltesla.menu;

import com.jalvedex.skyfalltesla.blockentity.QuasarCallerBlockEntity;
import com.jalvedex.skyfalltesla.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

// Quasar Caller GUI menu with 10x10 grid for input items and 1 output slot.
public class QuasarCallerMenu extends AbstractContainerMenu {
    /**
     * The grid is container slots 0..99 and the output is container slot 100. The grid is added
     * first, so the output is menu slot 100 as well.
     */
    public static final int INPUT_SLOTS = 100;
    public static final int OUTPUT_SLOT = INPUT_SLOTS;
    /**
     * Index 0 is the active flag and index 1 the white hole count; this must match
     * QuasarCallerData.
     */
    public static final int DATA_SIZE = 2;

    private final QuasarCallerBlockEntity beServer;
    private final ContainerData data;

    /**
     * If the looked-up block entity is missing or another type, neither grid nor output is added
     * and player slots begin at menu index 0.
     */
    public QuasarCallerMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(buf.m_130135_()));
    }

    public QuasarCallerMenu(int id, Inventory inv, BlockEntity be) {
        super(ModMenus.QUASAR_CALLER_MENU.get(), id);

        final boolean isClient = inv.f_35978_.m_9236_().f_46443_;
        if (be instanceof QuasarCallerBlockEntity q) {
            this.beServer = isClient ? null : q;
            // Data is registered in both branches, so client and server always share the same
            // two-value layout.
            this.data = isClient ? new SimpleContainerData(DATA_SIZE) : new QuasarCallerData(q);

            // add network sync data slots
            this.m_38884_(this.data);

            // machine input slots (10x10 grid layout)
            int gridX = 18;       // starting X for the grid
            int gridY = 31;       // starting Y for the grid
            for (int row = 0; row < QuasarCallerBlockEntity.GRID_HEIGHT; row++) {
                for (int col = 0; col < QuasarCallerBlockEntity.GRID_WIDTH; col++) {
                    // The container index follows grid position, e.g. row 3, col 7 is slot 37 at
                    // (144, 85).
                    int slot = row * QuasarCallerBlockEntity.GRID_WIDTH + col;
                    this.m_38897_(new Slot(q.getInv(), slot,
                            gridX + col * 18, gridY + row * 18));
                }
            }

            // output slot: allow extraction, disallow insertion
            this.m_38897_(new Slot(q.getInv(), OUTPUT_SLOT, 226, 112) {
                @Override
                public boolean m_5857_(ItemStack stack) { return false; }

                // On the client, or without a level, this takes nothing. On the server, items come
                // from takeOutput on the block entity.
                @Override
                public ItemStack m_6201_(int amount) {
                    var lvl = q.m_58904_();
                    if (lvl == null || lvl.f_46443_) return ItemStack.f_41583_;
                    return q.takeOutput(amount, false);
                }

                @Override
                public boolean m_6657_() {
                    // Reports true only while the slot shows a non-empty stack.
                    ItemStack stack = m_7993_();
                    return !stack.m_41619_();
                }
            });
        } else {
            this.beServer = null;
            this.data = new SimpleContainerData(DATA_SIZE);
            this.m_38884_(this.data);
        }

        // player inventory (3 rows)
        int invX = 48;
        int invY = 242;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(inv, 9 + row * 9 + col, invX + col * 18, invY + row * 18));
            }
        }
        // hotbar
        int hotbarY = invY + 3 * 18 + 4;
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(inv, col, invX + col * 18, hotbarY));
        }
    }

    // client sync api
    public boolean isActive() {
        // Only the exact value 1 counts as active.
        return this.data.m_6413_(0) == 1;
    }

    public int getWhiteHoleCount() {
        return this.data.m_6413_(1);
    }

    @Override
    public boolean m_6875_(Player player) {
        // Measured from the block centre against 64. The client copy always answers true.
        if (beServer == null) return true;
        return player.m_20275_(beServer.m_58899_().m_123341_() + 0.5,
                                    beServer.m_58899_().m_123342_() + 0.5,
                                    beServer.m_58899_().m_123343_() + 0.5) <= 64;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // layout:
        // 0..99 machine inventory (100 slots)
        // 100 output slot
        // 101..127 player inventory (27)
        // 128..136 hotbar (9)
        final int MACHINE_START = 0;
        // This bound includes the output. On the client, where the server-only branch is skipped,
        // shift-click on slot 100 is handled as a machine slot.
        final int MACHINE_END   = OUTPUT_SLOT + 1; // exclusive
        final int INV_START     = MACHINE_END;
        final int INV_END       = INV_START + 27;
        final int HOTBAR_START  = INV_END;
        final int HOTBAR_END    = HOTBAR_START + 9;
        // A client copy built without its block entity holds only the player's slots; nothing moves.
        if (this.f_38839_.size() < HOTBAR_END) return ItemStack.f_41583_;

        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;

        // If output slot, special handling: pull from BE buffer directly
        if (index == OUTPUT_SLOT && beServer != null && !player.m_9236_().f_46443_) {
            // Server only. The full displayed count is offered by a simulated takeOutput.
            ItemStack preview = slot.m_7993_();
            if (preview.m_41619_()) return ItemStack.f_41583_;
            int amount = preview.m_41613_();
            ItemStack toInsert = beServer.takeOutput(amount, true);
            // If the block entity yields nothing, nothing moves.
            if (toInsert.m_41619_()) return ItemStack.f_41583_;
            int offered = toInsert.m_41613_();

            // Merge into player inventory via vanilla routines to respect stack rules
            // Try moving into player inventory (hotbar end first)
            if (!this.m_38903_(toInsert, INV_START, HOTBAR_END, true)) {
                return ItemStack.f_41583_;
            }
            // Only the count that fitted is paid for and taken; the rest stays in the block entity.
            ItemStack extracted = beServer.takeOutput(offered - toInsert.m_41613_(), false);
            slot.m_6654_();
            return extracted;
        }

        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();

        if (index >= MACHINE_START && index < MACHINE_END) {
            // from machine to player inv/hotbar
            if (!this.m_38903_(stack, INV_START, HOTBAR_END, false)) return ItemStack.f_41583_;
        } else {
            // reverse: into machine inventory slots
            if (!this.m_38903_(stack, MACHINE_START, MACHINE_START + INPUT_SLOTS, false)) {
                // The target range 0..99 leaves out the output slot. If the grid takes nothing,
                // items move between inventory and hotbar instead.
                if (index >= INV_START && index < INV_END) {
                    if (!this.m_38903_(stack, HOTBAR_START, HOTBAR_END, false)) return ItemStack.f_41583_;
                } else if (index >= HOTBAR_START && index < HOTBAR_END) {
                    if (!this.m_38903_(stack, INV_START, INV_END, false)) return ItemStack.f_41583_;
                } else return ItemStack.f_41583_;
            }
        }

        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // Equal counts mean nothing moved, so empty is returned.
        if (stack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return copy;
    }

    // ContainerData backed by BE (server side)
    private static final class QuasarCallerData implements ContainerData {
        private final QuasarCallerBlockEntity be;

        private QuasarCallerData(QuasarCallerBlockEntity be) {
            this.be = be;
        }

        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> be.isActive() ? 1 : 0;
                case 1 -> be.getWhiteHoleCount();
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) { }

        @Override
        public int m_6499_() { return DATA_SIZE; }
    }
}
