package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Cloth Config's ConfigCategory: one tab of entries. */
public class ConfigCategory {
    private final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();

    public ConfigCategory addEntry(AbstractConfigListEntry<?> entry) {
        entries.add(entry);
        return this;
    }

    public List<AbstractConfigListEntry<?>> getEntries() {
        return entries;
    }
}
