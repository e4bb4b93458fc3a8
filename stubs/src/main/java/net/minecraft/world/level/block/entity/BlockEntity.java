// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity: a plain stand-in written from the mod's calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    /** level */
    protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    /** getLevel */
    public Level m_58904_() {
        return f_58857_;
    }

    /** Host-facing: the level this block entity is placed in. */
    public void setLevel(Level level) {
        this.f_58857_ = level;
    }

    /** getBlockState */
    public BlockState m_58900_() {
        return blockState;
    }

    /** Host-facing: the state changed but the block entity stays. */
    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    /** setChanged: tells the level, which updates comparators around it */
    public void m_6596_() {
        if (f_58857_ != null && !blockState.m_60795_()) f_58857_.m_46717_(f_58858_, blockState.m_60734_());
    }

    /** load */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional */
    protected void m_183515_(CompoundTag tag) {
    }

    public boolean isRemoved() {
        return removed;
    }

    /** setRemoved; Forge also invalidates the capabilities */
    public void m_7651_() {
        removed = true;
        invalidateCaps();
    }

    /** Forge: called once the block entity is in the level */
    public void onLoad() {
    }

    /** Forge: none by default */
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return LazyOptional.empty();
    }

    /** Forge */
    public void invalidateCaps() {
    }

    /** Forge */
    public void reviveCaps() {
    }
}
