package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/** Stand-in for Cloth Config's ClothConfigScreen: entries can be set by title and saved as its Save button does. */
public class ClothConfigScreen extends class_437 {
    private final class_437 parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_2561 title, class_437 parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    /** Types {@code text} into the first entry titled {@code fieldName} that takes it. */
    public void set(String fieldName, String text) {
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                if (entry.getFieldName().literal().equals(fieldName) && entry.trySet(text)) {
                    return;
                }
            }
        }
        throw new IllegalArgumentException("No entry '" + fieldName + "' takes '" + text + "'");
    }

    /** Each entry's save consumer, then the saving runnable. */
    public void saveAll() {
        categories.forEach(c -> c.getEntries().forEach(AbstractConfigListEntry::save));
        savingRunnable.run();
    }
}
