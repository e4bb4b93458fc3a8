package com.jalvedex.skyfalltesla.menu;

import com.jalvedex.skyfalltesla.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Slotless menu that only carries NikolasJournalScreen; the journal's pages are all client-side.
 */
public class NikolasJournalMenu extends AbstractContainerMenu {
    // The journal opens with no extra data, so the buffer is not read.
    public NikolasJournalMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv);
    }

    public NikolasJournalMenu(int id, Inventory inv) {
        super(ModMenus.NIKOLAS_JOURNAL_MENU.get(), id);
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int slot) {
        return ItemStack.f_41583_;
    }
}
