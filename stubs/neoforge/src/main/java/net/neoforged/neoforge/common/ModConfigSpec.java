package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for NeoForge 21.1's ModConfigSpec: values defined at dotted paths (sections opened with
 * push, closed with pop). Each get() reads the loaded TOML at its path: the default when the key is
 * absent or of the wrong type, numbers clamped into their range.
 */
public class ModConfigSpec {
    private UnmodifiableConfig config;

    private ModConfigSpec() {
    }

    /** Loader side: the file's contents, on load and on each reload. */
    public void acceptConfig(UnmodifiableConfig config) {
        this.config = config;
    }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> path = new ArrayList<>();

        /**
         * The comment lines are dropped here, unlike NeoForge, whose builder keeps them and writes
         * them above the value in the TOML file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return new BooleanValue(spec, at(key), defaultValue);
        }

        public <T> ConfigValue<T> define(String key, T defaultValue) {
            return new ConfigValue<>(spec, at(key), defaultValue);
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return new IntValue(spec, at(key), defaultValue, min, max);
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return new DoubleValue(spec, at(key), defaultValue, min, max);
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T holder = consumer.apply(this);
            return Pair.of(holder, spec);
        }

        private List<String> at(String key) {
            List<String> full = new ArrayList<>(path);
            full.add(key);
            return List.copyOf(full);
        }
    }

    public static class ConfigValue<T> {
        private final ModConfigSpec spec;
        private final List<String> path;
        protected final T defaultValue;

        ConfigValue(ModConfigSpec spec, List<String> path, T defaultValue) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public T get() {
            if (spec.config == null) {
                throw new IllegalStateException("Cannot get config value " + String.join(".", path) + " before the config is loaded");
            }
            Object raw = spec.config.get(path);
            return raw == null ? defaultValue : correct(raw);
        }

        @SuppressWarnings("unchecked")
        protected T correct(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? (T) raw : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ModConfigSpec spec, List<String> path, boolean defaultValue) {
            super(spec, path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(ModConfigSpec spec, List<String> path, int defaultValue, int min, int max) {
            super(spec, path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        protected Integer correct(Object raw) {
            return raw instanceof Number n ? (int) Math.max(min, Math.min(max, n.longValue())) : defaultValue;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(ModConfigSpec spec, List<String> path, double defaultValue, double min, double max) {
            super(spec, path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        protected Double correct(Object raw) {
            return raw instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : defaultValue;
        }
    }
}
