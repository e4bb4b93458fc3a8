// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: a plain stand-in written from the mod's calls.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

import com.electronwill.nightconfig.core.Config;

/**
 * Unlike Forge, a value read before any config is loaded gives its default here instead of
 * throwing, and a stored value of the wrong type or out of range falls back to the default on each
 * read rather than being corrected when the file loads.
 */
public class ForgeConfigSpec implements net.minecraftforge.fml.config.IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private Config config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(values);
        for (ConfigValue<?> v : values) v.spec = this;
    }

    /** The loaded config (null: every value reads its default). */
    @Override public void setConfig(Config config) { this.config = config; }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        String comment;

        public Builder push(String name) { path.add(name); return this; }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalStateException("pop() without push()");
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String comment) { this.comment = comment; return this; }

        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(), name, defaultValue, null, null); }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return add(new IntValue(), name, defaultValue, min, max); }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) { return add(new LongValue(), name, defaultValue, min, max); }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) { return add(new DoubleValue(), name, defaultValue, min, max); }

        private <T, V extends ConfigValue<T>> V add(V v, String name, T def, T min, T max) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            v.path = Collections.unmodifiableList(p);
            v.defaultValue = def;
            v.min = min;
            v.max = max;
            v.comment = comment;
            comment = null;
            values.add(v);
            return v;
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, build());
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(new ArrayList<>(values)); }
    }

    /** A value at its dotted path; get() reads the loaded config, or the default when absent, of the wrong type or out of range. */
    public abstract static class ConfigValue<T> implements java.util.function.Supplier<T> {
        ForgeConfigSpec spec;
        List<String> path;
        T defaultValue;
        T min, max;
        String comment;

        /**
         * Reads the config on every call, while Forge caches the value after the first read.
         */
        public T get() {
            Config c = spec == null ? null : spec.config;
            Object raw = c == null ? null : c.get(path);
            T v = raw == null ? null : convert(raw);
            return v == null ? defaultValue : v;
        }

        /** The raw value as T, or null when it has the wrong type or lies out of range. */
        abstract T convert(Object raw);
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        @Override Boolean convert(Object raw) { return raw instanceof Boolean b ? b : null; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        @Override Integer convert(Object raw) {
            Long l = integral(raw);
            return l != null && l >= min && l <= max ? (int) (long) l : null;
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        @Override Long convert(Object raw) {
            Long l = integral(raw);
            return l != null && l >= min && l <= max ? l : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        @Override Double convert(Object raw) {
            if (!(raw instanceof Number n)) return null;
            double d = n.doubleValue();
            return d >= min && d <= max ? d : null;
        }
    }

    private static Long integral(Object raw) {
        return raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte ? ((Number) raw).longValue() : null;
    }
}
