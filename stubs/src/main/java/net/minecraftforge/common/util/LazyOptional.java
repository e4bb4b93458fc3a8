// Stand-in for Forge's net.minecraftforge.common.util.LazyOptional: a plain stand-in written from the mod's calls.
package net.minecraftforge.common.util;

import java.util.Objects;

/**
 * Unlike Forge's LazyOptional, this stub has no invalidation listeners and resolves the value
 * without locking.
 */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final NonNullSupplier<T> supplier;
    private T resolved;
    private boolean valid = true;

    private LazyOptional(NonNullSupplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    public boolean isPresent() { return supplier != null && valid; }

    /** After this, isPresent() is false and orElse gives the fallback. */
    public void invalidate() { if (this != EMPTY) valid = false; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    public T orElse(T other) {
        if (!isPresent()) return other;
        if (resolved == null) resolved = Objects.requireNonNull(supplier.get(), "LazyOptional supplier returned null");
        return resolved;
    }
}
