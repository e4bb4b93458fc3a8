/*
 * Keeps a per-level counter that hands out increasing build indices starting at 1, stored as a
 * single NextIndex long so numbering continues across saves.
 */
package com.jalvedex.skyfalltesla.data.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class TeslaGeneratorSavedData extends SavedData {
    private static final String DATA_NAME = "skyfalltesla_generator_index";

    private long nextIndex = 1L;

    public static TeslaGeneratorSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                TeslaGeneratorSavedData::load,
                TeslaGeneratorSavedData::new,
                DATA_NAME
        );
    }

    private TeslaGeneratorSavedData() {}

    /**
     * Returns the current value and then advances it, so successive calls give 1, 2, 3 and so on;
     * m_77762_ is called after every allocation.
     */
    public long nextBuildIndex() {
        long out = nextIndex;
        nextIndex++;
        m_77762_();
        return out;
    }

    public static TeslaGeneratorSavedData load(CompoundTag tag) {
        TeslaGeneratorSavedData data = new TeslaGeneratorSavedData();
        data.nextIndex = tag.m_128454_("NextIndex");
        // A stored value of zero or less is reset to 1, so index 0 or a negative index is never
        // handed out after a load.
        if (data.nextIndex <= 0L) data.nextIndex = 1L;
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("NextIndex", nextIndex);
        return tag;
    }
}
