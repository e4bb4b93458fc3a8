// Stand-in for Minecraft's net.minecraft.resources.ResourceKey: a plain stand-in written from the mod's calls.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** An id within a registry: the registry's name plus the entry's location. */
public class ResourceKey<T> {
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");
    private final ResourceLocation registry, location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) { this.registry = registry; this.location = location; }

    /** The key naming a registry. */
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation name) { return new ResourceKey<>(ROOT, name); }

    public ResourceLocation location() { return location; }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.location.equals(location);
    }
    @Override public int hashCode() { return 31 * registry.hashCode() + location.hashCode(); }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
