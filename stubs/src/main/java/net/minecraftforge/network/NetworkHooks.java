// Stand-in for Forge's net.minecraftforge.network.NetworkHooks: a plain stand-in written from the mod's calls.
package net.minecraftforge.network;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** No network: the server menu and the client menu are made here, one after the other. */
public class NetworkHooks {
    /** Set by the host's client side: shows the screen for a client menu with its title. */
    public static BiConsumer<AbstractContainerMenu, Component> clientScreenOpener;

    private static int lastWindowId;

    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, buf -> {});
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.writeBlockPos(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        int id = lastWindowId = lastWindowId % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(id, player.getInventory(), player);
        if (menu == null) return;
        player.containerMenu = menu;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        extraData.accept(buf);
        Player client = Minecraft.m_91087_().f_91074_;
        if (client == null) return;
        AbstractContainerMenu clientMenu = menu.getType().create(id, client.getInventory(), buf);
        client.containerMenu = clientMenu;
        if (clientScreenOpener != null) clientScreenOpener.accept(clientMenu, provider.m_5446_());
    }
}
