/*
 * Backs the phase stabilizer screen with two inputs, a fuel slot and a take-only output, then 27
 * inventory slots and 9 hotbar slots. On the server, StabilizerData reads progress, energy, energy
 * per tick, stored and required fuel, and structure validity straight from the block entity. The
 * client gets a blank SimpleContainerData of the same size. Shift-click routing in m_7648_ uses
 * fixed index ranges, and those ranges hold only when all four machine slots were added.
 */
package com.jalvedex.skyfalltesla.menu;

import com.jalvedex.skyfalltesla.blockentity.PhaseStabilizerBlockEntity;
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class PhaseStabilizerMenu extends AbstractContainerMenu {

    private final PhaseStabilizerBlockEntity beServer;
    private final ContainerData data;

    /**
     * Covers progress, max progress, four longs split into two ints each, a validity flag and the
     * capped fuel requirement.
     */
    public static final int DATA_SIZE = 12;

    public PhaseStabilizerMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // Reads the block position from the buffer and looks the block entity up in the player's
        // level. A missing or other-type entity leads to the else branch below.
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(buf.m_130135_()));
    }

    public PhaseStabilizerMenu(int id, Inventory inv, BlockEntity be) {
        super(ModMenus.PHASE_STABILIZER_MENU.get(), id);

        final boolean isClient = inv.f_35978_.m_9236_().f_46443_;
        if (be instanceof PhaseStabilizerBlockEntity ps) {
            // On the client beServer stays null, so m_6875_ never closes the client copy.
            this.beServer = isClient ? null : ps;
            this.data = isClient ? new SimpleContainerData(DATA_SIZE) : new StabilizerData(ps);

            Container c = ps.getInv();

            // Slots
            int rowY = 110;
            int inX = 64;  // Input 1
            int bX  = 90;  // Input 2
            int fX  = 116; // Fuel
            int oX  = 198; // Output (nur zum Abholen)

            this.m_38897_(new Slot(c, PhaseStabilizerBlockEntity.SLOT_INPUT, inX, rowY));
            this.m_38897_(new Slot(c, PhaseStabilizerBlockEntity.SLOT_BULK, bX,  rowY));

            // The fuel slot accepts only Items.f_42686_. Shift-clicks try this slot first, so
            // other items continue to the inputs.
            this.m_38897_(new Slot(c, PhaseStabilizerBlockEntity.SLOT_FUEL, fX, rowY) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return !stack.m_41619_() && stack.m_41720_() == Items.f_42686_;
                }
            });

            // Output refuses all insertion, so it can only be emptied.
            this.m_38897_(new Slot(c, PhaseStabilizerBlockEntity.SLOT_OUTPUT, oX, rowY) {
                @Override
                public boolean m_5857_(ItemStack stack) { return false; }
            });
        } else {
            // Without the block entity only the 36 player slots exist, at indices 0 to 35, which
            // is why m_7648_ checks the slot count.
            this.beServer = null;
            this.data = new SimpleContainerData(DATA_SIZE);
        }

        // Sync data
        this.m_38884_(new SplitContainerData(this.data));

        // Player inventory (3 rows)
        int startX = 46;
        int startY = 176;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(inv, 9 + row * 9 + col, startX + col * 18, startY + row * 18));
            }
        }
        // Hotbar
        int hotbarY = startY + 3 * 18 + 4;
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(inv, col, startX + col * 18, hotbarY));
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        if (beServer == null) return true;
        // The server copy closes once the player's squared distance to the block centre passes 64.
        return player.m_20275_(beServer.m_58899_().m_123341_() + 0.5, beServer.m_58899_().m_123342_() + 0.5, beServer.m_58899_().m_123343_() + 0.5) <= 64;
    }

    // Shift-Click
    @Override
    public ItemStack m_7648_(Player player, int index) {
        final int MACHINE_START = 0;
        // Bounds are exclusive: machine 0 to 3, inventory 4 to 30, hotbar 31 to 39, with slot 3 as
        // the output.
        final int MACHINE_END   = 4;

        final int INV_START     = 4;
        final int INV_END       = 31;
        final int HOTBAR_START  = 31;
        final int HOTBAR_END    = 40;
        // A client copy built without its block entity holds only the player's slots; nothing moves.
        if (this.f_38839_.size() < HOTBAR_END) return ItemStack.f_41583_;

        final int OUTPUT_SLOT   = 3;

        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();

        // Output goes to inventory and hotbar from the end backwards. m_40234_ then receives the
        // stack before and after the move.
        if (index == OUTPUT_SLOT) {
            if (!this.m_38903_(stack, INV_START, HOTBAR_END, true)) {
                return ItemStack.f_41583_;
            }
            slot.m_40234_(stack, copy);
        } else if (index >= MACHINE_START && index < MACHINE_END) {
            if (!this.m_38903_(stack, INV_START, HOTBAR_END, false)) return ItemStack.f_41583_;
        } else {
            // Player items try the fuel slot (index 2) first, then inputs 0 and 1. If neither
            // takes any, the items move between inventory and hotbar.
            boolean moved = this.m_38903_(stack, 2, 3, false)
                         || this.m_38903_(stack, 0, 2, false);
            if (!moved) {
                if (index >= INV_START && index < INV_END) {
                    if (!this.m_38903_(stack, HOTBAR_START, HOTBAR_END, false)) return ItemStack.f_41583_;
                } else if (index >= HOTBAR_START && index < HOTBAR_END) {
                    if (!this.m_38903_(stack, INV_START, INV_END, false)) return ItemStack.f_41583_;
                } else return ItemStack.f_41583_;
            }
        }

        // An emptied slot is cleared, otherwise it is marked changed. An unchanged count returns
        // empty to report no transfer.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        if (stack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return copy;
    }

    public ContainerData getData() { return this.data; }

    // ContainerData backed by BE
    private static final class StabilizerData implements ContainerData {
        private final PhaseStabilizerBlockEntity be;
        private StabilizerData(PhaseStabilizerBlockEntity be) { this.be = be; }

        /**
         * Re-reads the block entity on each call and sends longs as low then high halves. For
         * example, a fuel count of 4,294,967,297 gives index 8 = 1 and index 9 = 1.
         */
        @Override
        public int m_6413_(int index) {
            long e = be.getEnergyStoredLong();
            long max = be.getMaxEnergy();
            long fuel = be.getFuelStars();
            Level level = be.m_58904_();
            // With no level, FE per tick and fuel required read 0, and max progress reads 1.
            long fept = level == null ? 0 : be.getFEPerTick(level);
            int prog = be.getProgress();
            int maxProg = level == null ? 1 : be.getMaxProgress(level);
            boolean valid = be.isStructureValid();
            long fuelReq = level == null ? 0 : be.getFuelRequiredStars(level);

            return switch (index) {
                case 0  -> prog;
                case 1  -> maxProg;
                case 2  -> (int) (e & 0xFFFFFFFFL);
                case 3  -> (int) ((e >>> 32) & 0xFFFFFFFFL);
                case 4  -> (int) (max & 0xFFFFFFFFL);
                case 5  -> (int) ((max >>> 32) & 0xFFFFFFFFL);
                case 6  -> (int) (fept & 0xFFFFFFFFL);
                case 7  -> (int) ((fept >>> 32) & 0xFFFFFFFFL);
                case 8  -> (int) (fuel & 0xFFFFFFFFL);
                case 9  -> (int) ((fuel >>> 32) & 0xFFFFFFFFL);
                case 10 -> valid ? 1 : 0;
                // Fuel required is capped rather than split, so 3,000,000,000 reads as
                // 2,147,483,647.
                case 11 -> (int) Math.min(Integer.MAX_VALUE, fuelReq);
                default -> 0;
            };
        }

        /**
         * Writes are ignored on this side.
         */
        @Override public void m_8050_(int index, int value) { /* read-only on server */ }
        @Override public int m_6499_() { return DATA_SIZE; }
    }
}
