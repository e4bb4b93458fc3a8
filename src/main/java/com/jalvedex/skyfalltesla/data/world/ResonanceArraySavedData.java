/*
 * Persists, per server level, one CoreEntry per core position, holding a tier and a rectangular XZ
 * zone. get obtains the shared instance from the level's storage under DATA_NAME, using load to
 * rebuild it from a tag or the private constructor for a fresh one. upsert and remove change the
 * map and then call m_77762_. m_7176_ writes the entries as a Count plus Core0 to CoreN-1 subtags,
 * and load reads that same layout back.
 */
package com.jalvedex.skyfalltesla.data.world;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class ResonanceArraySavedData extends SavedData {
    private static final String DATA_NAME = "skyfalltesla_resonance_arrays";

    /**
     * Zone bounds are inclusive at both ends, as containsXZ and zoneArea both assume; corePosLong
     * doubles as the map key in upsert.
     */
    public record CoreEntry(long corePosLong, int tier, int zoneMinX, int zoneMaxX, int zoneMinZ, int zoneMaxZ) {
        public BlockPos corePos() {
            return BlockPos.m_122022_(corePosLong);
        }

        public boolean containsXZ(int x, int z) {
            return x >= zoneMinX && x <= zoneMaxX && z >= zoneMinZ && z <= zoneMaxZ;
        }

        public long zoneArea() {
            // The cast makes the subtraction run in long, so wide bounds cannot overflow int; e.g.
            // minX 0 and maxX 9 give width 10, and with depth 5 the area is 50.
            long width = (long)zoneMaxX - zoneMinX + 1;
            long depth = (long)zoneMaxZ - zoneMinZ + 1;
            return width * depth;
        }
    }

    // Keyed by the packed long form of the core position.
    private final Map<Long, CoreEntry> coresByPos = new HashMap<>();

    public static ResonanceArraySavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(ResonanceArraySavedData::load, ResonanceArraySavedData::new, DATA_NAME);
    }

    private ResonanceArraySavedData() {
    }

    public Collection<CoreEntry> allCores() {
        // Returns the map's live values view, not a copy, so it reflects later upsert and remove
        // calls.
        return coresByPos.values();
    }

    public void upsert(CoreEntry entry) {
        // A second entry for the same position replaces the first.
        coresByPos.put(entry.corePosLong(), entry);
        m_77762_();
    }

    public void remove(BlockPos corePos) {
        // m_77762_ is called even when no entry existed for corePos.
        coresByPos.remove(corePos.m_121878_());
        m_77762_();
    }

    public CoreEntry getEntry(BlockPos corePos) {
        return coresByPos.get(corePos.m_121878_());
    }

    public static ResonanceArraySavedData load(CompoundTag tag) {
        ResonanceArraySavedData data = new ResonanceArraySavedData();
        // Subtags are read by index from 0 to Count-1; two saved entries with the same Pos
        // collapse into one map entry, the later one winning.
        int count = tag.m_128451_("Count");
        for (int i = 0; i < count; i++) {
            CompoundTag coreTag = tag.m_128469_("Core" + i);
            long pos = coreTag.m_128454_("Pos");
            int tier = coreTag.m_128451_("Tier");
            int minX = coreTag.m_128451_("MinX");
            int maxX = coreTag.m_128451_("MaxX");
            int minZ = coreTag.m_128451_("MinZ");
            int maxZ = coreTag.m_128451_("MaxZ");
            CoreEntry entry = new CoreEntry(pos, tier, minX, maxX, minZ, maxZ);
            data.coresByPos.put(pos, entry);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("Count", coresByPos.size());
        // i numbers subtags in HashMap iteration order, so a given core's Core index can differ
        // between saves, but indices always run 0 to Count-1.
        int i = 0;
        for (CoreEntry entry : coresByPos.values()) {
            CompoundTag coreTag = new CompoundTag();
            coreTag.m_128356_("Pos", entry.corePosLong());
            coreTag.m_128405_("Tier", entry.tier());
            coreTag.m_128405_("MinX", entry.zoneMinX());
            coreTag.m_128405_("MaxX", entry.zoneMaxX());
            coreTag.m_128405_("MinZ", entry.zoneMinZ());
            coreTag.m_128405_("MaxZ", entry.zoneMaxZ());
            tag.m_128365_("Core" + i, coreTag);
            i++;
        }
        return tag;
    }
}
