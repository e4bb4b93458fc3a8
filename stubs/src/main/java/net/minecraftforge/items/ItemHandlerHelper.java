// Stand-in for Forge's net.minecraftforge.items.ItemHandlerHelper: a plain stand-in written from the mod's calls.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    /** A copy of the stack with the given count; EMPTY for a count of 0. */
    public static ItemStack copyStackWithSize(ItemStack stack, int size) {
        if (size == 0) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(size);
        return copy;
    }
}
