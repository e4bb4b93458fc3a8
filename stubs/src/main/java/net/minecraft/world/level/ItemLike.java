// Stand-in for Minecraft's net.minecraft.world.level.ItemLike: a plain stand-in written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    /** asItem: an Item is its own item; Block overrides this. */
    default Item m_5456_() {
        return (Item) this;
    }
}
