// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a plain stand-in written from the mod's calls.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

/** One state per block: the mod uses no block state properties. */
public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block block) {
        super(block);
    }
}
