// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: a plain stand-in written from the mod's calls.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** The 36 main slots: 0 to 8 the hotbar, 9 to 35 the three rows above. */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /**
     * Adds the stack: first onto matching stacks, then into empty slots; the
     * stack keeps what did not fit. True when all of it went in.
     */
    public boolean m_36054_(ItemStack stack) {
        for (int k = 0; k < f_35974_.size() && !stack.m_41619_(); k++) {
            ItemStack in = f_35974_.get(k);
            if (in.m_41619_() || !ItemStack.m_150942_(in, stack)) continue;
            int n = Math.min(stack.m_41613_(), Math.min(in.m_41741_(), m_6893_()) - in.m_41613_());
            if (n > 0) {
                in.m_41769_(n);
                stack.m_41774_(n);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) f_35974_.set(i, stack.split(Math.min(stack.m_41741_(), m_6893_())));
        }
        return stack.m_41619_();
    }

    @Override
    public int m_6643_() {
        return f_35974_.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < f_35974_.size() ? f_35974_.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return m_8020_(slot).split(amount);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        f_35974_.set(slot, stack);
    }

    /** Nothing watches the inventory here. */
    @Override
    public void m_6596_() {
    }
}
