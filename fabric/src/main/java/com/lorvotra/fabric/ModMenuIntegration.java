/*
 * Gives Mod Menu a config screen for LunarConfig. Mod Menu asks for a factory, and
 * getModConfigScreenFactory picks between a pass-through lambda and buildScreen according to
 * whether Cloth Config is loaded. buildScreen reads the LunarConfig singleton to fill each field
 * with its current value. It wires every entry's save consumer to the matching LunarConfig setter
 * and lets FabricConfigHolder.save persist the result.
 */
package com.lorvotra.fabric;

import com.lorvotra.config.LunarConfig;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Mod Menu integration.
 *
 * <p>The screen body depends on Cloth Config. When Cloth Config isn't loaded,
 * the factory just hands back the parent screen instead of building one.
 */
public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The check runs each time Mod Menu asks for a factory, so the choice follows the loader's
        // state at that moment rather than at class load.
        if (!FabricLoader.getInstance().isModLoaded("cloth-config")) {
            // No Cloth Config -> no custom screen; stay on the parent screen.
            return parent -> parent;
        }
        return ModMenuIntegration::buildScreen;
    }

    /**
     * Builds a new screen on every call, so reopening it always shows the values LunarConfig holds
     * at that time rather than the ones from an earlier visit.
     */
    private static class_437 buildScreen(class_437 parent) {
        LunarConfig cfg = LunarConfig.getInstance();

        // The parent set here is where the built screen returns when closed, and the saving
        // runnable is registered once for the whole screen rather than per entry.
        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(class_2561.method_43470("Enhanced Celestials Shader Support"))
            .setSavingRunnable(FabricConfigHolder::save);

        // One entry builder is shared by all categories, and every field below is created through
        // it.
        ConfigEntryBuilder entry = builder.entryBuilder();

        // getOrCreateCategory looks categories up by title, so reusing a title such as "General"
        // would add entries to the existing tab instead of making a second one.
        ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43470("General"));
        // The second argument is the value shown on open, while setDefaultValue gives the value
        // the entry's reset restores, here true.
        general.addEntry(entry.startBooleanToggle(class_2561.method_43470("Enabled"), cfg.isEnabled())
            .setDefaultValue(true).setSaveConsumer(cfg::setEnabled).build());
        general.addEntry(entry.startBooleanToggle(class_2561.method_43470("Debug mode"), cfg.isDebugMode())
            .setDefaultValue(false).setSaveConsumer(cfg::setDebugMode).build());
        general.addEntry(entry.startBooleanToggle(class_2561.method_43470("Apply during day"), cfg.shouldApplyDuringDay())
            .setDefaultValue(false).setTooltip(class_2561.method_43470("Tint shows even when it's daytime."))
            .setSaveConsumer(cfg::setApplyDuringDay).build());

        ConfigCategory intensity = builder.getOrCreateCategory(class_2561.method_43470("Intensity"));
        // Min and max bound accepted input to 0.0–2.0, so typing 2.5 is outside the allowed range
        // for this field.
        intensity.addEntry(entry.startFloatField(class_2561.method_43470("Global color intensity"), cfg.getColorIntensity())
            .setMin(0.0f).setMax(2.0f).setDefaultValue(1.0f).setSaveConsumer(cfg::setColorIntensity).build());
        intensity.addEntry(entry.startFloatField(class_2561.method_43470("Global glow intensity"), cfg.getGlowIntensity())
            .setMin(0.0f).setMax(2.0f).setDefaultValue(1.0f).setSaveConsumer(cfg::setGlowIntensity).build());
        // The lower bound of 0.1 keeps the speed above zero, while the default 1.0 sits inside the
        // 0.1–5.0 range.
        intensity.addEntry(entry.startFloatField(class_2561.method_43470("Transition speed"), cfg.getTransitionSpeed())
            .setMin(0.1f).setMax(5.0f).setDefaultValue(1.0f)
            .setTooltip(class_2561.method_43470("Higher = faster fade-in/out."))
            .setSaveConsumer(cfg::setTransitionSpeed).build());

        ConfigCategory perEventIntensity = builder.getOrCreateCategory(class_2561.method_43470("Per-event intensity"));
        // Each event uses the same 0.0–2.0 range as the global sliders but its own default, for
        // example 0.5 here and 0.9 for Eclipse.
        perEventIntensity.addEntry(entry.startFloatField(class_2561.method_43470("Blood Moon"), cfg.getBloodMoonIntensity()).setMin(0.0f).setMax(2.0f).setDefaultValue(0.5f).setSaveConsumer(cfg::setBloodMoonIntensity).build());
        perEventIntensity.addEntry(entry.startFloatField(class_2561.method_43470("Blue Moon"), cfg.getBlueMoonIntensity()).setMin(0.0f).setMax(2.0f).setDefaultValue(0.6f).setSaveConsumer(cfg::setBlueMoonIntensity).build());
        perEventIntensity.addEntry(entry.startFloatField(class_2561.method_43470("Harvest Moon"), cfg.getHarvestMoonIntensity()).setMin(0.0f).setMax(2.0f).setDefaultValue(0.8f).setSaveConsumer(cfg::setHarvestMoonIntensity).build());
        perEventIntensity.addEntry(entry.startFloatField(class_2561.method_43470("Eclipse"), cfg.getEclipseIntensity()).setMin(0.0f).setMax(2.0f).setDefaultValue(0.9f).setSaveConsumer(cfg::setEclipseIntensity).build());
        perEventIntensity.addEntry(entry.startFloatField(class_2561.method_43470("Super Moon"), cfg.getSuperMoonIntensity()).setMin(0.0f).setMax(2.0f).setDefaultValue(0.8f).setSaveConsumer(cfg::setSuperMoonIntensity).build());
        perEventIntensity.addEntry(entry.startFloatField(class_2561.method_43470("Crimson Moon"), cfg.getCrimsonMoonIntensity()).setMin(0.0f).setMax(2.0f).setDefaultValue(0.6f).setSaveConsumer(cfg::setCrimsonMoonIntensity).build());

        ConfigCategory perEventToggles = builder.getOrCreateCategory(class_2561.method_43470("Per-event toggle"));
        // Toggles default to true, so resetting one turns that event back on.
        perEventToggles.addEntry(entry.startBooleanToggle(class_2561.method_43470("Blood Moon"), cfg.isBloodMoonEnabled()).setDefaultValue(true).setSaveConsumer(cfg::setBloodMoonEnabled).build());
        perEventToggles.addEntry(entry.startBooleanToggle(class_2561.method_43470("Blue Moon"), cfg.isBlueMoonEnabled()).setDefaultValue(true).setSaveConsumer(cfg::setBlueMoonEnabled).build());
        perEventToggles.addEntry(entry.startBooleanToggle(class_2561.method_43470("Harvest Moon"), cfg.isHarvestMoonEnabled()).setDefaultValue(true).setSaveConsumer(cfg::setHarvestMoonEnabled).build());
        perEventToggles.addEntry(entry.startBooleanToggle(class_2561.method_43470("Eclipse"), cfg.isEclipseEnabled()).setDefaultValue(true).setSaveConsumer(cfg::setEclipseEnabled).build());
        perEventToggles.addEntry(entry.startBooleanToggle(class_2561.method_43470("Super Moon"), cfg.isSuperMoonEnabled()).setDefaultValue(true).setSaveConsumer(cfg::setSuperMoonEnabled).build());

        // The returned screen carries the parent set above and the save hook, so closing or saving
        // needs nothing more from this method.
        return builder.build();
    }
}
