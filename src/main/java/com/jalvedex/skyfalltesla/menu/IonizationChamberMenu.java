/*
 * Backs the ionization chamber screen with four machine slots (two inputs, a prism slot and a
 * take-only output), followed by 27 player-inventory slots and 9 hotbar slots. On the server the
 * menu keeps the block entity and exposes its live progress, energy, energy per tick and prism
 * state through ChamberData. On the client it holds a blank SimpleContainerData of the same size.
 * m_7648_ routes shift-clicks by fixed slot indices, so those indices depend on the order in which
 * the constructor adds slots.
 */
package com.jalvedex.skyfalltesla.menu;

import com.jalvedex.skyfalltesla.blockentity.IonizationChamberBlockEntity;
import com.jalvedex.skyfalltesla.registry.ModItems;
import com.jalvedex.skyfalltesla.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class IonizationChamberMenu extends AbstractContainerMenu {

    private final IonizationChamberBlockEntity beServer;
    private final ContainerData data;

    /**
     * ChamberData reports this as its size and answers indices 0 through 8, so adding a value
     * means raising this number and adding a case.
     */
    public static final int DATA_SIZE = 9; // die Anzahl der Daten-Slots

    public IonizationChamberMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // Reads the block position from the buffer and looks up the block entity in the player's
        // level. A missing entity or one of another type falls through to the else branch of the
        // other constructor.
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(buf.m_130135_()));
    }

    public IonizationChamberMenu(int id, Inventory inv, BlockEntity be) {
        super(ModMenus.IONIZATION_MENU.get(), id);

        // On the client beServer stays null, so m_6875_ keeps the client copy open and only the
        // server checks distance.
        final boolean isClient = inv.f_35978_.m_9236_().f_46443_;
        if (be instanceof IonizationChamberBlockEntity chamber) {
            this.beServer = isClient ? null : chamber;
            this.data = isClient ? new SimpleContainerData(DATA_SIZE) : new ChamberData(chamber);

            Container c = chamber.getInv();

            // All four machine slots sit on one row at y 110. They are added as input, quartz,
            // prism, output, which gives them the menu indices 0 to 3 that m_7648_ relies on.
            int rowY = 110;
            int inX = 64;   // input 1
            int qX  = 90;   // input 2
            int pX  = 116;  // prism
            int oX  = 198;  // output 1

            this.m_38897_(new Slot(c, IonizationChamberBlockEntity.SLOT_INPUT, inX, rowY));
            this.m_38897_(new Slot(c, IonizationChamberBlockEntity.SLOT_QUARTZ, qX,  rowY));

            // The prism slot holds at most one item and accepts only AETHER_PRISM, so a
            // shift-click with any other item passes on to the inputs.
            this.m_38897_(new Slot(c, IonizationChamberBlockEntity.SLOT_PRISM, pX, rowY) {
                @Override
                public int m_6641_() { return 1; }

                @Override
                public boolean m_5857_(ItemStack stack) {
                    return !stack.m_41619_() && stack.m_41720_() == ModItems.AETHER_PRISM.get();
                }
            });

            // Output:: Item Picker Slot
            this.m_38897_(new Slot(c, IonizationChamberBlockEntity.SLOT_OUTPUT, oX, rowY) {
                // Rejects every insertion, so items can only be taken out.
                @Override
                public boolean m_5857_(ItemStack stack) { return false; }
            });

        } else {
            // With no matching block entity only the player slots are added, at indices 0 to 35,
            // which is why m_7648_ checks the slot count first.
            this.beServer = null;
            this.data = new SimpleContainerData(DATA_SIZE);
        }

        // Sync data for both server and client
        this.m_38884_(new SplitContainerData(this.data));

        // Player inventory (3 rows)
        int startX = 46;
        int startY = 176;
        // Inventory slots 9 to 35 fill three rows spaced 18 pixels apart. For example, row 1,
        // column 2 is inventory slot 20 at (82, 194).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(inv, 9 + row * 9 + col, startX + col * 18, startY + row * 18));
            }
        }

        // Hotbar
        int hotbarY = startY + 58;
        // The hotbar holds inventory slots 0 to 8 at y 234, which is three rows of 18 plus a
        // 4-pixel gap.
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(inv, col, startX + col * 18, hotbarY));
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        // The server closes the menu once the player's squared distance to the block centre
        // exceeds 64, that is, beyond 8 blocks.
        if (beServer == null) return true; //client

        // server
        return player.m_20275_(beServer.m_58899_().m_123341_() + 0.5, beServer.m_58899_().m_123342_() + 0.5, beServer.m_58899_().m_123343_() + 0.5) <= 64;
    }

    // Shift-Click / Transfer
    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Layout:
        // 0..2 machine
        // 3    output (pick-only)
        // 4..30 player inventory (27)
        // 31..39 hotbar (9)
        final int MACHINE_START = 0;
        final int MACHINE_END   = 4;   // exclusive
        final int INV_START     = 4;
        final int INV_END       = 31;  // exclusive
        final int HOTBAR_START  = 31;
        final int HOTBAR_END    = 40;  // exclusive
        // A client copy built without its block entity holds only the player's slots; nothing moves.
        if (this.f_38839_.size() < HOTBAR_END) return ItemStack.f_41583_;

        final int OUTPUT_SLOT   = 3;

        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();

        // Output is moved into inventory and hotbar filling from the far end (the reverse flag is
        // true). m_40234_ then receives the stack as it was before the move and as it is after.
        if (index == OUTPUT_SLOT) {
            if (!this.m_38903_(stack, INV_START, HOTBAR_END, true)) {
                return ItemStack.f_41583_;
            }
            slot.m_40234_(stack, copy);

        } else if (index >= MACHINE_START && index < MACHINE_END) {
            if (!this.m_38903_(stack, INV_START, HOTBAR_END, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            // Rückwärts: ins Prisma (2), dann Eingänge (0..1)
            boolean moved =
                     this.m_38903_(stack, 2, 3, false)
                    || this.m_38903_(stack, 0, 2, false);
            // If the item fits neither the prism slot nor the inputs, it moves between main
            // inventory and hotbar. An index past the hotbar moves nothing.
            if (!moved) {
                if (index >= INV_START && index < INV_END) {
                    if (!this.m_38903_(stack, HOTBAR_START, HOTBAR_END, false)) {
                        return ItemStack.f_41583_;
                    }
                } else if (index >= HOTBAR_START && index < HOTBAR_END) {
                    if (!this.m_38903_(stack, INV_START, INV_END, false)) {
                        return ItemStack.f_41583_;
                    }
                } else {
                    return ItemStack.f_41583_;
                }
            }
        }

        // An emptied source slot is set to the empty stack, otherwise it is marked changed. An
        // unchanged count returns empty to report that nothing moved. Otherwise m_142406_ runs and
        // the pre-move copy is returned.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        if (stack.m_41613_() == copy.m_41613_()) {
            return ItemStack.f_41583_;
        }
        slot.m_142406_(player, stack);
        return copy;
    }

    // Expose data for screen
    public ContainerData getData() {
        return this.data;
    }

    // ContainerData backed by BE (server side)
    private static final class ChamberData implements ContainerData {
        private final IonizationChamberBlockEntity be;

        private ChamberData(IonizationChamberBlockEntity be) {
            this.be = be;
        }

        /**
         * Re-reads the block entity on every call and sends each long as two ints, low half first.
         * For example, 5,000,000,000 FE gives index 2 = 705,032,704 and index 3 = 1, and high ×
         * 2^32 plus the unsigned low half restores the value.
         */
        @Override
        public int m_6413_(int index) {
            long e = be.getEnergyStoredLong();
            long max = be.getMaxEnergy();
            Level level = be.m_58904_();
            // Without a level, FE per tick reads 0 and max progress reads 1.
            long fept = (level == null) ? 0 : be.getFEPerTick(level);
            int prog = be.getProgress();
            int maxProg = level == null ? 1 : be.getMaxProgress(level);
            boolean prism = be.hasPrism();
            return switch (index) {
                case 0 -> prog;
                case 1 -> maxProg;
                case 2 -> (int) (e & 0xFFFFFFFFL);
                case 3 -> (int) ((e >>> 32) & 0xFFFFFFFFL);
                case 4 -> (int) (max & 0xFFFFFFFFL);
                case 5 -> (int) ((max >>> 32) & 0xFFFFFFFFL);
                case 6 -> (int) (fept & 0xFFFFFFFFL);
                case 7 -> (int) ((fept >>> 32) & 0xFFFFFFFFL);
                // Prism presence is sent as 1 or 0, and any index outside 0..8 reads 0.
                case 8 -> prism ? 1 : 0;
                default -> 0;
            };
        }

        /**
         * Writes are ignored, so the block entity's values can't be changed through this data.
         */
        @Override
        public void m_8050_(int index, int value) { /* read-only on server side */ }

        @Override
        public int m_6499_() { return DATA_SIZE; }
    }
}
