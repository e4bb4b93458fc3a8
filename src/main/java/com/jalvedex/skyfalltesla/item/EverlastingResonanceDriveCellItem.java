/*
 * Plain item whose only change is that m_5812_ returns true for every stack.
 */
package com.jalvedex.skyfalltesla.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class EverlastingResonanceDriveCellItem extends Item {
    public EverlastingResonanceDriveCellItem(Properties props) {
        super(props);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
