// Stand-in for Minecraft's net.minecraft.core.MappedRegistry: a plain stand-in written from the mod's calls.
package net.minecraft.core;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idOf = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * Takes an id and returns the value, with no frozen-registry check; Minecraft's takes a
     * resource key, returns a holder and throws once the registry is frozen.
     */
    public T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        if (idOf.containsKey(value)) throw new IllegalStateException("Value registered twice: " + id + " and " + idOf.get(value));
        byId.put(id, value);
        idOf.put(value, id);
        return value;
    }

    @Override public @Nullable T m_7745_(@Nullable ResourceLocation id) { return id == null ? null : byId.get(id); }
    @Override public @Nullable ResourceLocation m_7981_(T value) { return idOf.get(value); }
    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    public Collection<T> values() { return Collections.unmodifiableCollection(byId.values()); }
}
