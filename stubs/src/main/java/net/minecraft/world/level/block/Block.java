// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a plain stand-in written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    private final BlockState defaultState = new BlockState(this);

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** asItem: the registered BlockItem that places this block */
    @Override
    public Item m_5456_() {
        for (Item item : BuiltInRegistries.f_257033_.values())
            if (item instanceof BlockItem bi && bi.m_40614_() == this) return item;
        return null;
    }
}
