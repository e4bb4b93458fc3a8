// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: a plain stand-in written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Only air: the state of every position nothing has been set at. */
public class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.m_284310_());
}
