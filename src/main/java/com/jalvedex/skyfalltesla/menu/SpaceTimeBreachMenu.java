/*
 * Builds the screen container for a breach block entity: input, bulk and output machine slots,
 * then 27 inventory and 9 hotbar player slots, plus 11 synced ints. The server wraps the live
 * block entity in BreachData, which recomputes values on every read, while the client starts with
 * a blank SimpleContainerData that syncing fills in. The order in which slots are registered fixes
 * the index ranges that the shift-click handler relies on.
 */
package com.jalvedex.skyfalltesla.menu;

import com.jalvedex.skyfalltesla.blockentity.SpaceTimeBreachBlockEntity;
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

public class SpaceTimeBreachMenu extends AbstractContainerMenu {

    /**
     * Holds progress and max progress, then the low and high halves of energy, max energy and FE
     * per tick, then two zeros, then structure validity as 1 or 0.
     */
    public static final int DATA_SIZE = 11;

    /**
     * Null on the client and when no breach entity was found, which makes the range check always
     * pass.
     */
    private final SpaceTimeBreachBlockEntity beServer;
    private final ContainerData data;

    /** Client (and common) constructor via extraData BlockPos. */
    public SpaceTimeBreachMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // Looks up the block entity at the sent position in the player's own level; any other
        // entity leaves the menu with player slots only.
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(buf.m_130135_()));
    }

    public SpaceTimeBreachMenu(int id, Inventory inv, BlockEntity be) {
        super(ModMenus.SPACE_TIME_BREACH_MENU.get(), id);
        boolean isClient = inv.f_35978_.m_9236_().f_46443_;

        if (be instanceof SpaceTimeBreachBlockEntity stb) {
            this.beServer = isClient ? null : stb;
            this.data = isClient ? new SimpleContainerData(DATA_SIZE) : new BreachData(stb);

            Container c = stb.getInv();
            int rowY = 110;
            int inX  = 64;
            int bX   = 90;
            int oX   = 198;

            // Input 0
            this.m_38897_(new Slot(c, SpaceTimeBreachBlockEntity.SLOT_INPUT, inX, rowY));
            // Input 1 (optional bulk)
            this.m_38897_(new Slot(c, SpaceTimeBreachBlockEntity.SLOT_BULK, bX, rowY));
            // Output 2
            this.m_38897_(new Slot(c, SpaceTimeBreachBlockEntity.SLOT_OUTPUT, oX, rowY) {
                // Refuses every stack, so items can only be taken out of the output.
                @Override public boolean m_5857_(ItemStack stack) { return false; }
            });
        } else {
            this.beServer = null;
            this.data = new SimpleContainerData(DATA_SIZE);
        }

        this.m_38884_(new SplitContainerData(this.data));

        // Player Inventory
        int startX = 46;
        // Slots sit 18 pixels apart, so row 1, column 4 is at x 118, y 194 and shows inventory
        // index 22.
        int startY = 176;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(inv, 9 + row * 9 + col, startX + col * 18, startY + row * 18));
            }
        }
        // Player Hotbar
        int hotbarY = startY + 18 * 3 + 4;
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(inv, col, startX + col * 18, hotbarY));
        }
    }

    /**
     * Applies on the server only: the player must stay within 8 blocks of the block's center,
     * since 64.0 is a squared distance.
     */
    @Override
    public boolean m_6875_(Player player) {
        if (beServer == null) return true;
        return player.m_20275_(beServer.m_58899_().m_123341_() + 0.5,
                beServer.m_58899_().m_123342_() + 0.5,
                beServer.m_58899_().m_123343_() + 0.5) <= 64.0;
    }

    /**
     * Menu indices are 0 to 2 for the machine, 3 to 29 for the inventory and 30 to 38 for the
     * hotbar, and every end bound is exclusive. The method returns the original copy when
     * something moved and an empty stack otherwise.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        final int MACHINE_START = 0;
        final int MACHINE_END   = 3;
        final int INV_START     = 3;
        final int INV_END       = 30;
        final int HOTBAR_START  = 30;
        final int HOTBAR_END    = 39;
        // A client copy built without its block entity holds only the player's slots; nothing moves.
        if (this.f_38839_.size() < HOTBAR_END) return ItemStack.f_41583_;

        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy  = stack.m_41777_();

        if (index == 2) {
            if (!this.m_38903_(stack, INV_START, HOTBAR_END, true)) return ItemStack.f_41583_;
            slot.m_40234_(stack, copy);
        } else if (index >= MACHINE_START && index < MACHINE_END) {
            if (!this.m_38903_(stack, INV_START, HOTBAR_END, false)) return ItemStack.f_41583_;
        } else {
            // The end bound 2 keeps player items out of the output slot. If neither machine slot
            // takes them, inventory items go to the hotbar and hotbar items go to the inventory.
            boolean moved = this.m_38903_(stack, MACHINE_START, 2, false);
            if (!moved) {
                if (index >= INV_START && index < INV_END) {
                    if (!this.m_38903_(stack, HOTBAR_START, HOTBAR_END, false)) return ItemStack.f_41583_;
                } else if (index >= HOTBAR_START && index < HOTBAR_END) {
                    if (!this.m_38903_(stack, INV_START, INV_END, false)) return ItemStack.f_41583_;
                } else {
                    return ItemStack.f_41583_;
                }
            }
        }

        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();

        // An unchanged count means there was no room anywhere, so the caller gets an empty stack
        // and stops repeating.
        if (stack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;

        slot.m_142406_(player, stack);
        return copy;
    }

    public ContainerData getData() { return data; }

    private static final class BreachData implements ContainerData {
        private final SpaceTimeBreachBlockEntity be;
        private BreachData(SpaceTimeBreachBlockEntity be) { this.be = be; }

        /**
         * Writes are ignored, so only the server computes these values.
         */
        @Override public void m_8050_(int index, int value) {  }

        /**
         * Longs are split into unsigned 32-bit halves. Energy of 5,000,000,000 gives a low half of
         * 705,032,704 and a high half of 1, and is rebuilt as the high half shifted left 32 plus
         * the low half masked to 32 bits. Without a level, FE per tick reads 0 and max progress
         * reads 1.
         */
        @Override public int m_6413_(int index) {
            final long e    = be.getEnergyStoredLong();
            final long max  = be.getMaxEnergy();
            final Level lvl = be.m_58904_();
            final long fept = (lvl == null) ? 0L : be.getFEPerTick(lvl);
            final int prog  = be.getProgress();
            final int maxP  = (lvl == null) ? 1 : be.getMaxProgress(lvl);
            final boolean valid = be.isStructureValid();

            return switch (index) {
                case 0 -> prog;
                case 1 -> maxP;
                case 2 -> (int)((e) & 0xFFFFFFFFL);
                case 3 -> (int)((e >>> 32) & 0xFFFFFFFFL);
                case 4 -> (int)((max) & 0xFFFFFFFFL);
                case 5 -> (int)((max >>> 32) & 0xFFFFFFFFL);
                case 6 -> (int)((fept) & 0xFFFFFFFFL);
                case 7 -> (int)((fept >>> 32) & 0xFFFFFFFFL);
                case 8 -> 0;
                case 9 -> 0;
                case 10-> valid ? 1 : 0;
                default -> 0;
            };
        }

        @Override public int m_6499_() { return DATA_SIZE; }
    }
}
