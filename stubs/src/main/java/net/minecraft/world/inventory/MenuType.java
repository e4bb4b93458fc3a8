// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType: a plain stand-in written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** Makes the client-side menu from the extra data the server wrote. */
    public T create(int id, Inventory inventory, FriendlyByteBuf buf) {
        return factory.create(id, inventory, buf);
    }
}
