// Stand-in for Forge 47's ForgeConfigSpec: values read at their pushed path from the loaded TOML, default when absent, ranges clamped.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ForgeConfigSpec {
    private volatile UnmodifiableConfig config;

    /** The file's values (set on load and on reload); null reads every default. */
    public void setConfig(UnmodifiableConfig config) {
        this.config = config;
    }

    public static class Builder {
        private final ForgeConfigSpec spec = new ForgeConfigSpec();
        private final List<String> path = new ArrayList<>();

        /** Comments only go into a file Forge writes; values are read without them. */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        /**
         * Popping with no section pushed throws IndexOutOfBoundsException in this stub, where
         * Forge throws IllegalArgumentException.
         */
        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return new BooleanValue(spec, at(key), defaultValue);
        }

        public <T> ConfigValue<T> define(String key, T defaultValue) {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) defaultValue.getClass();
            return new ConfigValue<>(spec, at(key), defaultValue,
                    raw -> type.isInstance(raw) ? type.cast(raw) : null);
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return new DoubleValue(spec, at(key), defaultValue, min, max);
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return new IntValue(spec, at(key), defaultValue, min, max);
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            return Pair.of(consumer.apply(this), spec);
        }

        private List<String> at(String key) {
            List<String> full = new ArrayList<>(path);
            full.add(key);
            return full;
        }
    }

    public static class ConfigValue<T> {
        private final ForgeConfigSpec spec;
        private final List<String> path;
        private final T defaultValue;
        private final Function<Object, T> read;

        ConfigValue(ForgeConfigSpec spec, List<String> path, T defaultValue, Function<Object, T> read) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
            this.read = read;
        }

        /**
         * Forge's get throws IllegalStateException while no config is loaded; this stub returns
         * the default instead.
         */
        public T get() {
            // Forge caches the value until the config reloads; this stub reads the loaded config
            // on every call.
            UnmodifiableConfig config = spec.config;
            Object raw = config == null ? null : config.get(path);
            T value = raw == null ? null : read.apply(raw);
            return value == null ? defaultValue : value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ForgeConfigSpec spec, List<String> path, boolean defaultValue) {
            super(spec, path, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(ForgeConfigSpec spec, List<String> path, double defaultValue, double min, double max) {
            super(spec, path, defaultValue,
                    raw -> raw instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ForgeConfigSpec spec, List<String> path, int defaultValue, int min, int max) {
            super(spec, path, defaultValue,
                    raw -> raw instanceof Number n ? (int) Math.max(min, Math.min(max, n.longValue())) : null);
        }
    }
}
