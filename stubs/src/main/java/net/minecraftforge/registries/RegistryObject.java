// Stand-in for Forge's net.minecraftforge.registries.RegistryObject: a plain stand-in written from the mod's calls.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements java.util.function.Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    /** The registered entry; throws NullPointerException before its RegisterEvent has run. */
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }

    public ResourceLocation getId() { return id; }

    void set(T value) { this.value = value; }
}
