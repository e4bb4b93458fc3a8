// Stand-in for Minecraft's net.minecraft.world.inventory.Slot: a plain stand-in written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One container index shown at (x, y) in a menu. */
public class Slot {
    public final Container container;
    private final int slot;
    public final int x;
    public final int y;
    /** Position in the menu's slot list, set by addSlot. */
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void m_5852_(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public boolean m_8010_(Player player) {
        return true;
    }

    public void m_142406_(Player player, ItemStack taken) {
        m_6654_();
    }

    public ItemStack m_6201_(int amount) {
        return container.m_7407_(slot, amount);
    }

    public int m_6641_() {
        return container.m_6893_();
    }

    public void m_6654_() {
        container.m_6596_();
    }

    /** Hook for result slots after a shift-click moved items out; a plain slot has nothing to do. */
    public void m_40234_(ItemStack remaining, ItemStack before) {
    }
}
