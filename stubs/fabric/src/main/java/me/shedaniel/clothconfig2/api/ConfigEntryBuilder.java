/*
 * One generic FieldBuilder parses typed text for both field types, where Cloth Config has a
 * builder class per field type.
 */
package me.shedaniel.clothconfig2.api;

import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/** Stand-in for Cloth Config's ConfigEntryBuilder: boolean toggles and float fields. */
public class ConfigEntryBuilder {

    public FieldBuilder<Boolean> startBooleanToggle(class_2561 fieldName, boolean value) {
        return new FieldBuilder<>(fieldName, value, ConfigEntryBuilder::parseBoolean);
    }

    public FieldBuilder<Float> startFloatField(class_2561 fieldName, float value) {
        return new FieldBuilder<>(fieldName, value, Float::valueOf);
    }

    private static Boolean parseBoolean(String text) {
        return switch (text.toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            default -> throw new IllegalArgumentException("Not a boolean: " + text);
        };
    }

    /** Builds one field. */
    public static final class FieldBuilder<T extends Comparable<T>> {
        private final class_2561 fieldName;
        private final T value;
        private final Function<String, T> parser;
        private T defaultValue;
        private T min;
        private T max;
        private class_2561[] tooltip = new class_2561[0];
        private Consumer<T> saveConsumer;

        FieldBuilder(class_2561 fieldName, T value, Function<String, T> parser) {
            this.fieldName = fieldName;
            this.value = value;
            this.parser = parser;
        }

        /** What the field's reset button restores. */
        public FieldBuilder<T> setDefaultValue(T defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public FieldBuilder<T> setMin(T min) {
            this.min = min;
            return this;
        }

        public FieldBuilder<T> setMax(T max) {
            this.max = max;
            return this;
        }

        public FieldBuilder<T> setTooltip(class_2561... tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        /**
         * The default value and tooltip are stored but not passed on, so entries have no reset
         * value or tooltip, unlike Cloth Config's.
         */
        public AbstractConfigListEntry<T> build() {
            return new AbstractConfigListEntry<>(fieldName, value, parser, min, max, saveConsumer);
        }
    }
}
