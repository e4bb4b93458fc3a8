// Stand-in for Minecraft's net.minecraft.core.Registry: a plain stand-in written from the mod's calls.
package net.minecraft.core;

import java.util.Set;
import org.jetbrains.annotations.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** The entry with that id, null when absent. */
    @Nullable T m_7745_(@Nullable ResourceLocation id);
    /** The id of that entry, null when it is not registered. */
    @Nullable ResourceLocation m_7981_(T value);
    Set<ResourceLocation> keySet();
    ResourceKey<? extends Registry<T>> key();
}
