/*
 * Menu for a generator block entity. Where f_46443_ is false, GeneratorData reads seventeen live
 * values from the block entity each time a slot is queried; on the other side a plain
 * SimpleContainerData of the same size holds them. The menu adds one drive-cell slot backed by the
 * generator's drive inventory, then three rows of nine inventory slots and a hotbar row of nine.
 * Helper methods turn slot 15 into a minutes:seconds string and slot 16 into the everlasting flag.
 */
package com.jalvedex.skyfalltesla.menu;

import com.jalvedex.skyfalltesla.blockentity.TeslaGeneratorBlockEntity;
import com.jalvedex.skyfalltesla.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class GeneratorMenu extends AbstractContainerMenu {

    /**
     * Slot count shared by both ContainerData variants; indices 0 to 16 match the cases in
     * GeneratorData.
     */
    public static final int DATA_SIZE = 17;

    private final TeslaGeneratorBlockEntity gen;
    private final ContainerData data;

    public GeneratorMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // Resolves the block entity at the position read from buf in the player's level; if it is
        // not a generator, the menu gets empty data and no drive slot.
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(buf.m_130135_()));
    }

    public GeneratorMenu(int id, Inventory inv, BlockEntity be) {
        super(ModMenus.GENERATOR_MENU.get(), id);

        boolean isClient = inv.f_35978_.m_9236_().f_46443_;

        if (be instanceof TeslaGeneratorBlockEntity g) {
            // gen is kept only where f_46443_ is false; elsewhere it is null, which makes m_6875_
            // return true there.
            this.gen = isClient ? null : g;
            this.data = isClient ? new SimpleContainerData(DATA_SIZE) : new GeneratorData(g);
        } else {
            this.gen = null;
            this.data = new SimpleContainerData(DATA_SIZE);
        }

        m_38884_(new SplitContainerData(this.data));
        // The drive slot is added whenever the block entity is a generator, on either side, so it
        // is slot 0 and the player slots follow it.
        if (be instanceof TeslaGeneratorBlockEntity g) {
            Container driveInv = g.getDriveInv();

            m_38897_(new Slot(driveInv, 0, 242, 92) {

                @Override
                public boolean m_5857_(ItemStack stack) {
                    // Accepts only what the drive inventory itself allows in its slot 0.
                    return driveInv.m_7013_(0, stack);
                }

                @Override
                public int m_6641_() {
                    // The slot holds at most one item.
                    return 1;
                }

                @Override
                public boolean m_8010_(Player player) {

                    // Returns false for every player, whatever the slot holds.
                    return false;
                }

                @Override
                public void m_6654_() {
                    super.m_6654_();
                    // g.onDriveCellInserted is called after every m_6654_ on this slot, whatever
                    // changed.
                    g.onDriveCellInserted();
                }
            });
        }

        int startX = 46;
        int startY = 192;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9 to 35 fill three rows spaced 18 apart; e.g. row 1,
                // col 2 is index 20 at (82, 210).
                m_38897_(new Slot(inv, 9 + row * 9 + col, startX + col * 18, startY + row * 18));
            }
        }
        // The hotbar row sits 58 below the first row, at y 250, using indices 0 to 8.
        int hotbarY = startY + 58;
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, startX + col * 18, hotbarY));
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        // With no generator held (the f_46443_ side, or a block entity of another type), the menu
        // never closes on distance.
        if (gen == null) return true;
        return player.m_20275_(
                gen.m_58899_().m_123341_() + 0.5,
                gen.m_58899_().m_123342_() + 0.5,
                gen.m_58899_().m_123343_() + 0.5
        ) <= 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    public ContainerData getData() {
        return data;
    }

    public boolean isEverlastingMode() {
        // Slot 16 is 1 only when the generator reports everlasting mode.
        return data.m_6413_(16) == 1;
    }

    public String getDriveTimeText() {
        if (isEverlastingMode()) return "Everlasting";

        // Negative values are clamped to 0, and ticks become seconds by dividing by 20; e.g. 1530
        // ticks gives 76 seconds, shown as 1:16, and 190 ticks gives 9 seconds, shown as 0:09.
        int ticks = Math.max(0, data.m_6413_(15));
        int totalSeconds = ticks / 20;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return minutes + ":" + (seconds < 10 ? ("0" + seconds) : seconds);
    }

    private static final class GeneratorData implements ContainerData {
        private final TeslaGeneratorBlockEntity gen;

        private GeneratorData(TeslaGeneratorBlockEntity gen) {
            this.gen = gen;
        }

        // Long values are synced as low/high 32-bit halves in consecutive slots.
        @Override
        public int m_6413_(int index) {
            // All four longs are read on every call, even for indices that use none of them. E.g.
            // energy 5,000,000,000 gives 705,032,704 at index 4 and 1 at index 5.
            long energy = gen.getEnergyStoredLong();
            long max = gen.getMaxBuffer();
            long fept = gen.getCurrentFEPerTick();
            long build = gen.getBuildIndex();

            return switch (index) {
                case 0 -> gen.getTier();
                case 1 -> gen.isAssembled() ? 1 : 0;
                case 2 -> gen.isAllowedByCore() ? 1 : 0;
                case 3 -> gen.isActive() ? 1 : 0;

                case 4 -> (int)(energy & 0xFFFFFFFFL);
                case 5 -> (int)((energy >>> 32) & 0xFFFFFFFFL);

                case 6 -> (int)(max & 0xFFFFFFFFL);
                case 7 -> (int)((max >>> 32) & 0xFFFFFFFFL);

                case 8 -> (int)(fept & 0xFFFFFFFFL);
                case 9 -> (int)((fept >>> 32) & 0xFFFFFFFFL);

                case 10 -> (int)(build & 0xFFFFFFFFL);
                case 11 -> (int)((build >>> 32) & 0xFFFFFFFFL);

                case 12 -> gen.hasBoundCore() ? 1 : 0;
                case 13 -> gen.isInsideZone() ? 1 : 0;
                case 14 -> gen.isOverdrive() ? 1 : 0;
                // In everlasting mode the remaining time reports 0 and slot 16 carries the flag
                // instead; otherwise negative counts are clamped to 0.
                case 15 -> gen.isEverlastingMode() ? 0 : Math.max(0, gen.getOverdriveTicksRemaining());
                case 16 -> gen.isEverlastingMode() ? 1 : 0;

                // Any index outside 0 to 16 reads as 0.
                default -> 0;
            };
        }

        /**
         * Writes are ignored; values always come from the generator.
         */
        @Override public void m_8050_(int index, int value) {}
        @Override public int m_6499_() { return DATA_SIZE; }
    }
}
