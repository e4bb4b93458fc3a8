// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a plain stand-in written from the mod's calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory;
    /** The open menu (host-facing), null when none is open. */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
        this.inventory = new Inventory(this);
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(net.minecraft.nbt.CompoundTag tag) {
    }

    @Override
    protected void m_7380_(net.minecraft.nbt.CompoundTag tag) {
    }
}
