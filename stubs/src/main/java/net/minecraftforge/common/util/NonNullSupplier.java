// Stand-in for Forge's net.minecraftforge.common.util.NonNullSupplier: a plain stand-in written from the mod's calls.
package net.minecraftforge.common.util;

@FunctionalInterface public interface NonNullSupplier<T> {
    T get();
}
