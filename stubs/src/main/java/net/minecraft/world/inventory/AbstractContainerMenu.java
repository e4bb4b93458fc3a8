// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: a plain stand-in written from the mod's calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int containerId;
    private final MenuType<?> menuType;
    /** Each data slot is one index of an added ContainerData. */
    private final List<ContainerData> dataSources = new ArrayList<>();
    private final List<Integer> dataIndices = new ArrayList<>();
    /** The data values as of the last broadcastChanges: what the client is sent. */
    private int[] remoteData = new int[0];
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        for (int i = 0; i < data.m_6499_(); i++) {
            dataSources.add(data);
            dataIndices.add(i);
        }
    }

    /** Writes one data slot (the client side of the sync). */
    public void setData(int id, int value) {
        dataSources.get(id).m_8050_(dataIndices.get(id), value);
    }

    /** Reads the current data values into the set sent to the client. */
    public void m_38946_() {
        int[] values = new int[dataSources.size()];
        for (int i = 0; i < values.length; i++) values[i] = dataSources.get(i).m_6413_(dataIndices.get(i));
        remoteData = values;
    }

    /** Copies the values of the last broadcastChanges into the client menu's data slots, each sent as a short as the game does. */
    public void syncDataTo(AbstractContainerMenu client) {
        for (int i = 0; i < remoteData.length && i < client.dataSources.size(); i++) client.setData(i, (short) remoteData[i]);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack.m_41619_() ? ItemStack.f_41583_ : stack;
    }

    /**
     * A click on a slot: with shift, quick-move it until nothing more moves; otherwise button 0 (left)
     * picks up, puts down, merges or swaps the whole stack, button 1 (right) takes half or puts one.
     */
    public void clicked(int slotId, int button, boolean shift, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        if (shift) {
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && slot.m_7993_().m_41720_() == moved.m_41720_()) moved = m_7648_(player, slotId);
            return;
        }
        ItemStack inSlot = slot.m_7993_();
        ItemStack held = carried;
        if (inSlot.m_41619_()) {
            if (!held.m_41619_() && slot.m_5857_(held)) held = insert(slot, held, button == 0 ? held.m_41613_() : 1);
        } else if (slot.m_8010_(player)) {
            if (held.m_41619_()) {
                held = slot.m_6201_(button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2);
                if (!held.m_41619_()) slot.m_142406_(player, held);
            } else if (slot.m_5857_(held)) {
                if (ItemStack.m_150942_(inSlot, held)) {
                    held = insert(slot, held, button == 0 ? held.m_41613_() : 1);
                } else if (held.m_41613_() <= limit(slot, held)) {
                    slot.m_5852_(held);
                    held = inSlot;
                }
            } else if (ItemStack.m_150942_(inSlot, held)) {
                int room = held.m_41741_() - held.m_41613_();
                ItemStack taken = room > 0 ? slot.m_6201_(Math.min(inSlot.m_41613_(), room)) : ItemStack.f_41583_;
                if (!taken.m_41619_()) {
                    held.m_41769_(taken.m_41613_());
                    slot.m_142406_(player, taken);
                }
            }
        }
        setCarried(held);
        slot.m_6654_();
    }

    /** The menu is closed: the carried stack goes back into the player's inventory. */
    public void removed(Player player) {
        if (!carried.m_41619_()) player.getInventory().m_36054_(carried);
        setCarried(carried);
    }

    /** Puts up to amount of stack into the slot; gives what is left. */
    private static ItemStack insert(Slot slot, ItemStack stack, int amount) {
        ItemStack in = slot.m_7993_();
        int n = Math.min(Math.min(amount, stack.m_41613_()), limit(slot, stack) - in.m_41613_());
        if (n <= 0) return stack;
        if (in.m_41619_()) {
            slot.m_5852_(stack.split(n));
        } else if (ItemStack.m_150942_(in, stack)) {
            stack.m_41774_(n);
            in.m_41769_(n);
            slot.m_5852_(in);
        }
        return stack;
    }

    private static int limit(Slot slot, ItemStack stack) {
        return Math.min(slot.m_6641_(), stack.m_41741_());
    }

    /**
     * Moves the stack into slots [start, end) (from the end when reverse): first onto matching stacks,
     * then into the first empty slot that accepts it. True when anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack in = slot.m_7993_();
                if (in.m_41619_() || !ItemStack.m_150942_(stack, in)) continue;
                int max = limit(slot, stack);
                int total = in.m_41613_() + stack.m_41613_();
                if (total <= max) {
                    stack.m_41764_(0);
                    in.m_41764_(total);
                } else if (in.m_41613_() < max) {
                    stack.m_41774_(max - in.m_41613_());
                    in.m_41764_(max);
                } else {
                    continue;
                }
                slot.m_6654_();
                moved = true;
            }
        }
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
            if (!slot.m_7993_().m_41619_() || !slot.m_5857_(stack)) continue;
            slot.m_5852_(stack.split(limit(slot, stack)));
            moved = true;
            break;
        }
        return moved;
    }
}
