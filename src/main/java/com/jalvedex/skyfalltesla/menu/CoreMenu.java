/*
 * Menu that carries a core block's state from server to client. It looks up the block entity at
 * corePos and, where f_46443_ is false, copies validity, tier, frame size, allowed generator count
 * and the four zone bounds into eight int slots. It does this in the constructor and again before
 * each m_38946_. The slots are registered wrapped in SplitContainerData, and readers index them
 * with the D_ constants. There are no item slots, and m_7648_ always returns an empty stack.
 */
package com.jalvedex.skyfalltesla.menu;

import com.jalvedex.skyfalltesla.blockentity.ResonanceCoreBlockEntity;
import com.jalvedex.skyfalltesla.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class CoreMenu extends AbstractContainerMenu {
    /**
     * Indices into data; the eight constants cover slots 0 to 7 of the SimpleContainerData of size
     * 8.
     */
    public static final int D_VALID = 0;
    public static final int D_TIER = 1;
    public static final int D_FRAMESIZE = 2;
    public static final int D_ALLOWED_GENS = 3;
    public static final int D_ZMINX = 4;
    public static final int D_ZMAXX = 5;
    public static final int D_ZMINZ = 6;
    public static final int D_ZMAXZ = 7;

    private final BlockPos corePos;
    private final ContainerData data;

    private final ResonanceCoreBlockEntity coreBE;

    private final Level level;

    public CoreMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // Reads the core position from buf and delegates to the position constructor.
        this(id, inv, buf.m_130135_());
    }

    public CoreMenu(int id, Inventory inv, BlockPos corePos) {
        super(ModMenus.CORE_MENU.get(), id);
        this.corePos = corePos;
        this.level = inv.f_35978_.m_9236_();

        BlockEntity be = level.m_7702_(corePos);
        // If no core block entity is at corePos, coreBE is null and refreshServerData returns
        // without writing, so the slots keep their initial values.
        this.coreBE = (be instanceof ResonanceCoreBlockEntity core) ? core : null;

        this.data = new SimpleContainerData(8);
        m_38884_(new SplitContainerData(this.data));

        if (!level.f_46443_) {
            refreshServerData();
        }
    }

    public BlockPos getCorePos() {
        return corePos;
    }

    public ContainerData getData() {
        return data;
    }

    private void refreshServerData() {
        if (coreBE == null) return;

        // Booleans travel as 1 or 0, since the slots hold only ints.
        data.m_8050_(D_VALID, coreBE.isValid() ? 1 : 0);
        data.m_8050_(D_TIER, coreBE.getTier());
        data.m_8050_(D_FRAMESIZE, coreBE.getFrameSize());
        data.m_8050_(D_ALLOWED_GENS, coreBE.getAllowedGeneratorsForTier());

        data.m_8050_(D_ZMINX, coreBE.getZoneMinX());
        data.m_8050_(D_ZMAXX, coreBE.getZoneMaxX());
        data.m_8050_(D_ZMINZ, coreBE.getZoneMinZ());
        data.m_8050_(D_ZMAXZ, coreBE.getZoneMaxZ());
    }

    @Override
    public void m_38946_() {
        // Refreshing before the base m_38946_ lets it work with the core's current values rather
        // than those from the previous call.
        if (!level.f_46443_) {
            refreshServerData();
        }
        super.m_38946_();
    }

    @Override
    public boolean m_6875_(Player player) {
        if (player == null) return false;
        // The player's distance to the core block's center, offset by 0.5 on each axis, must be at
        // most 64.0; a null player is always rejected.
        return player.m_20275_(corePos.m_123341_() + 0.5, corePos.m_123342_() + 0.5, corePos.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int slot) {
        return ItemStack.f_41583_;
    }
}
