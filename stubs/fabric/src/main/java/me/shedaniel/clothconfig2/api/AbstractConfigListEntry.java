package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/** Stand-in for Cloth Config's AbstractConfigListEntry: one field, its value and its save consumer. */
public class AbstractConfigListEntry<T extends Comparable<T>> {
    private final class_2561 fieldName;
    private final Function<String, T> parser;
    private final T min;
    private final T max;
    private final Consumer<T> saveConsumer;
    private T value;

    AbstractConfigListEntry(class_2561 fieldName, T value, Function<String, T> parser, T min, T max, Consumer<T> saveConsumer) {
        this.fieldName = fieldName;
        this.value = value;
        this.parser = parser;
        this.min = min;
        this.max = max;
        this.saveConsumer = saveConsumer;
    }

    public class_2561 getFieldName() {
        return fieldName;
    }

    /**
     * Takes text typed into the field: false when it is no value of this field's type. A value out
     * of range is refused with the error the field shows.
     */
    public boolean trySet(String text) {
        T parsed;
        try {
            parsed = parser.apply(text.trim());
        } catch (IllegalArgumentException e) {
            return false;
        }
        if ((min != null && parsed.compareTo(min) < 0) || (max != null && parsed.compareTo(max) > 0)) {
            throw new IllegalArgumentException(fieldName + ": " + parsed + " is outside " + min + ".." + max);
        }
        value = parsed;
        return true;
    }

    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(value);
        }
    }
}
