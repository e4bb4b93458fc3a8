// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: a plain stand-in written from the mod's calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** The client side of the world: a view of the same blocks, block entities, entities and time as its ServerLevel. */
public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server.f_46441_, server);
        this.server = server;
    }

    @Override
    public long m_46467_() {
        return server.m_46467_();
    }

    @Override
    public RecipeManager m_7465_() {
        return server.m_7465_();
    }

    /** scheduleTick: block ticks run on the server only, so the client ignores it. */
    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
    }
}
