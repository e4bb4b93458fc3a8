/*
 * Item that opens the journal's slotless menu when used. The menu is opened only on the server
 * side, and the stack comes back unchanged.
 */
package com.jalvedex.skyfalltesla.item;

import com.jalvedex.skyfalltesla.menu.NikolasJournalMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class NikolasJournalItem extends Item {
    public NikolasJournalItem(Properties props) {
        super(props);
    }

    /**
     * Opens the journal screen; the stack is left as it is.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer sp) {
            // The menu factory ignores its third argument and builds a NikolasJournalMenu from the
            // window id and inventory; the title is the item's translation key.
            NetworkHooks.openScreen(sp, new SimpleMenuProvider((id, inv, p) -> new NikolasJournalMenu(id, inv),
                    Component.m_237115_("item.skyfalltesla.nikolas_journal")));
        }
        // Both sides return the held stack unchanged, with the result kind taken from
        // level.f_46443_.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
}
