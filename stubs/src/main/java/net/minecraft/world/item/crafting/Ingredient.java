// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient: a plain stand-in written from the mod's calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** A set of items; a stack matches when its item is one of them. */
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(new ItemStack[0]);

    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public ItemStack[] m_43908_() {
        return items;
    }

    public boolean m_43947_() {
        return items.length == 0;
    }

    /** The empty ingredient matches only the empty stack. */
    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        for (ItemStack s : items) if (s.m_41720_() == stack.m_41720_()) return true;
        return false;
    }

    /** An {"item": id} object or an array of them. */
    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        List<ItemStack> stacks = new ArrayList<>();
        if (json.isJsonObject()) {
            readEntry(json.getAsJsonObject(), stacks);
        } else if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                if (!e.isJsonObject()) throw new JsonSyntaxException("Expected item to be an object");
                readEntry(e.getAsJsonObject(), stacks);
            }
        } else {
            throw new JsonSyntaxException("Expected item to be object or array of objects");
        }
        return stacks.isEmpty() ? f_43901_ : new Ingredient(stacks.toArray(new ItemStack[0]));
    }

    private static void readEntry(JsonObject o, List<ItemStack> out) {
        if (o.has("item") && o.has("tag")) throw new JsonSyntaxException("An ingredient entry is either a tag or an item, not both");
        // The game turns a tag entry into every item in that tag, but this stub rejects every tag
        // entry.
        if (o.has("tag")) throw new JsonSyntaxException("Item tags are not loaded by the stand-in: " + o.get("tag").getAsString());
        if (!o.has("item")) throw new JsonSyntaxException("An ingredient entry needs either a tag or an item");
        String id = o.get("item").getAsString();
        Item item = Items.byName(id);
        if (item == null || item == Items.AIR) throw new JsonSyntaxException("Unknown item '" + id + "'");
        out.add(new ItemStack(item));
    }

    public void m_43923_(FriendlyByteBuf buf) {
        buf.m_130130_(items.length);
        for (ItemStack s : items) buf.m_130055_(s);
    }

    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        if (n == 0) return f_43901_;
        ItemStack[] items = new ItemStack[n];
        for (int i = 0; i < n; i++) items[i] = buf.m_130267_();
        return new Ingredient(items);
    }
}
