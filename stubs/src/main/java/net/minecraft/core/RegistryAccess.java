// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: a plain stand-in written from the mod's calls.
package net.minecraft.core;

public interface RegistryAccess {
    /** Host helper: the value the host passes to Recipe.assemble/getResultItem; the mod's recipes ignore it. */
    RegistryAccess EMPTY = new RegistryAccess() {};
}
