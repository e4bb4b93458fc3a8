// Stand-in for Forge's net.minecraftforge.common.capabilities.ForgeCapabilities: a plain stand-in written from the mod's calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;

public final class ForgeCapabilities {
    public static final Capability<IEnergyStorage> ENERGY = new Capability<>("ENERGY");
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("ITEM_HANDLER");

    private ForgeCapabilities() {}
}
