// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a plain stand-in written from the mod's calls.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(level);
    }
}
