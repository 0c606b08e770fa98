/*
 * Builds the mod's client config spec once, in a static initializer, and copies its values into
 * the shared LunarConfig singleton whenever NeoForge loads or reloads that spec. The spec and the
 * Client value handles come from the same builder pass, so SPEC must be the object handed to
 * registerConfig for the identity checks in the listeners to match. Values flow one way: from the
 * config file, to the Client handles, to LunarConfig through sync, which rewrites every setting
 * each time rather than only the changed ones. registerListeners must be called on the mod bus
 * before loading starts, or the first load is missed.
 */
package com.lorvotra.neoforge;

import com.lorvotra.api.LunarEventUtils;
import com.lorvotra.config.LunarConfig;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * NeoForge configuration definition and initialization.
 *
 * This class is responsible for:
 * - Defining all configuration values using NeoForge's config system
 * - Syncing config values to the shared LunarConfig instance
 * - Registering config event handlers ONCE during setup
 */
public final class NeoForgeConfigHolder {

    // The config spec that should be passed to registerConfig()
    public static final ModConfigSpec SPEC;

    /**
     * Holds the typed value handles created by the Client constructor; sync reads them only from
     * the load and reload events, once the file's values are in place.
     */
    private static final Client CLIENT;

    static {
        // configure runs the Client constructor against the builder and then builds the spec, so
        // the pair's two halves describe the same set of keys and must be taken from this one
        // call.
        Pair<Client, ModConfigSpec> pair = new ModConfigSpec.Builder().configure(Client::new);
        CLIENT = pair.getLeft();
        SPEC = pair.getRight();
    }

    private NeoForgeConfigHolder() {
        // Utility class - no instantiation
    }

    /**
     * Registers config load/reload listeners on the mod event bus.
     * Call this once from the mod constructor after registerConfig().
     */
    public static void registerListeners(IEventBus modBus) {
        // Both listeners filter on SPEC, so events for any other config of the mod are ignored;
        // without these registrations LunarConfig would never receive the file's values.
        modBus.addListener(NeoForgeConfigHolder::onLoad);
        modBus.addListener(NeoForgeConfigHolder::onReload);
    }

    /**
     * Called when config is first loaded.
     */
    private static void onLoad(ModConfigEvent.Loading event) {
        // Identity comparison, not equals: only the exact spec built in the static block triggers
        // a sync.
        if (event.getConfig().getSpec() == SPEC) {
            sync();
        }
    }

    /**
     * Called when config is reloaded.
     */
    private static void onReload(ModConfigEvent.Reloading event) {
        // The log line after sync reads back from LunarConfig, so it reports the values as stored
        // there, after float narrowing, rather than the raw file values.
        if (event.getConfig().getSpec() != SPEC) return; // ignore reloads of other specs
        sync();
        LunarConfig cfg = LunarConfig.getInstance();
        LunarEventUtils.logInfo("Config reloaded (enabled={}, testMode={}, debug={}, colorIntensity={})",
                cfg.isEnabled(), cfg.isTestMode(), cfg.isDebugMode(), cfg.getColorIntensity());
    }

    /**
     * Syncs NeoForge config values to the shared LunarConfig.
     */
    private static void sync() {
        // Copies every value unconditionally, so calling it twice in a row is harmless and a
        // reload always leaves LunarConfig matching the file.
        LunarConfig cfg = LunarConfig.getInstance();

        // General
        cfg.setEnabled(CLIENT.enabled.get());
        cfg.setDebugMode(CLIENT.debugMode.get());
        cfg.setTestMode(CLIENT.testMode.get());
        cfg.setTestEvent(CLIENT.testEvent.get());

        // Intensity
        cfg.setColorIntensity(CLIENT.colorIntensity.get().floatValue());
        // Config doubles are narrowed to float; the range bounds are exact in float, while a value
        // such as 0.6 becomes the nearest float, about 0.6000000238.
        cfg.setGlowIntensity(CLIENT.glowIntensity.get().floatValue());
        cfg.setTransitionSpeed(CLIENT.transitionSpeed.get().floatValue());

        // Network
        cfg.setNetworkSyncEnabled(CLIENT.networkSyncEnabled.get());
        // Passed through as an int; the spec's range check keeps values below 1 or above 100 from
        // reaching LunarConfig.
        cfg.setSyncIntervalTicks(CLIENT.syncIntervalTicks.get());

        // Events
        cfg.setBloodMoonEnabled(CLIENT.bloodMoonEnabled.get());
        cfg.setBlueMoonEnabled(CLIENT.blueMoonEnabled.get());
        cfg.setHarvestMoonEnabled(CLIENT.harvestMoonEnabled.get());
        cfg.setEclipseEnabled(CLIENT.eclipseEnabled.get());
        cfg.setSuperMoonEnabled(CLIENT.superMoonEnabled.get());

        // Six per-event intensities are copied but only five enable flags exist;
        // crimsonMoonIntensity has no matching enabled switch in this spec.
        cfg.setBloodMoonIntensity(CLIENT.bloodMoonIntensity.get().floatValue());
        cfg.setBlueMoonIntensity(CLIENT.blueMoonIntensity.get().floatValue());
        cfg.setHarvestMoonIntensity(CLIENT.harvestMoonIntensity.get().floatValue());
        cfg.setEclipseIntensity(CLIENT.eclipseIntensity.get().floatValue());
        cfg.setSuperMoonIntensity(CLIENT.superMoonIntensity.get().floatValue());
        cfg.setCrimsonMoonIntensity(CLIENT.crimsonMoonIntensity.get().floatValue());

        // Advanced
        cfg.setShaderDetectionEnabled(CLIENT.shaderDetectionEnabled.get());
        cfg.setApplyDuringDay(CLIENT.applyDuringDay.get());
    }

    /**
     * NeoForge config holder with all config values defined.
     */
    private static final class Client {

        final ModConfigSpec.BooleanValue enabled;
        final ModConfigSpec.BooleanValue debugMode;
        final ModConfigSpec.BooleanValue testMode;
        final ModConfigSpec.ConfigValue<String> testEvent;

        final ModConfigSpec.DoubleValue colorIntensity;
        final ModConfigSpec.DoubleValue glowIntensity;
        final ModConfigSpec.DoubleValue transitionSpeed;

        final ModConfigSpec.BooleanValue networkSyncEnabled;
        final ModConfigSpec.IntValue syncIntervalTicks;

        final ModConfigSpec.BooleanValue bloodMoonEnabled;
        final ModConfigSpec.BooleanValue blueMoonEnabled;
        final ModConfigSpec.BooleanValue harvestMoonEnabled;
        final ModConfigSpec.BooleanValue eclipseEnabled;
        final ModConfigSpec.BooleanValue superMoonEnabled;

        final ModConfigSpec.DoubleValue bloodMoonIntensity;
        final ModConfigSpec.DoubleValue blueMoonIntensity;
        final ModConfigSpec.DoubleValue harvestMoonIntensity;
        final ModConfigSpec.DoubleValue eclipseIntensity;
        final ModConfigSpec.DoubleValue superMoonIntensity;
        final ModConfigSpec.DoubleValue crimsonMoonIntensity;

        final ModConfigSpec.BooleanValue shaderDetectionEnabled;
        final ModConfigSpec.BooleanValue applyDuringDay;

        /**
         * Each push opens a TOML section and the matching pop closes it, so keys land under paths
         * such as general.enabled or intensity.colorIntensity; a missing pop would nest every
         * later section inside the previous one. Renaming a key or section moves the value to a
         * new path, so existing files no longer supply it.
         */
        Client(ModConfigSpec.Builder b) {
            // The comment call attaches to the next entry defined, which here is the general
            // section itself.
            b.comment("Enhanced Celestials Shader Support — client configuration").push("general");
            this.enabled = b.define("enabled", true);
            this.debugMode = b.define("debugMode", false);
            this.testMode = b.define("testMode", false);
            this.testEvent = b.define("testEvent", "blood_moon");
            b.pop();

            b.push("intensity");
            // Ranges are inclusive; a file value outside them fails validation and is replaced
            // when the config system corrects the file, so sync only sees values inside these
            // bounds.
            this.colorIntensity = b.defineInRange("colorIntensity", 1.0, 0.0, 2.0);
            this.glowIntensity = b.defineInRange("glowIntensity", 1.0, 0.0, 2.0);
            // Unlike the other scalars, transitionSpeed has a floor of 0.1 rather than 0, so it
            // can never be zero.
            this.transitionSpeed = b.defineInRange("transitionSpeed", 1.0, 0.1, 5.0);
            b.pop();

            b.push("events");
            this.bloodMoonEnabled = b.define("bloodMoonEnabled", true);
            this.blueMoonEnabled = b.define("blueMoonEnabled", true);
            this.harvestMoonEnabled = b.define("harvestMoonEnabled", true);
            this.eclipseEnabled = b.define("eclipseEnabled", true);
            this.superMoonEnabled = b.define("superMoonEnabled", true);

            // A comment call applies only to the single value defined right after it, which is why
            // it is repeated for the blue moon entry.
            this.bloodMoonIntensity = b.comment("Lowered default addresses community flashbang reports").defineInRange("bloodMoonIntensity", 0.5, 0.0, 2.0);
            this.blueMoonIntensity = b.comment("Lowered default addresses community flashbang reports").defineInRange("blueMoonIntensity", 0.6, 0.0, 2.0);
            this.harvestMoonIntensity = b.defineInRange("harvestMoonIntensity", 0.8, 0.0, 2.0);
            this.eclipseIntensity = b.defineInRange("eclipseIntensity", 0.9, 0.0, 2.0);
            this.superMoonIntensity = b.defineInRange("superMoonIntensity", 0.8, 0.0, 2.0);
            this.crimsonMoonIntensity = b.defineInRange("crimsonMoonIntensity", 0.6, 0.0, 2.0);
            b.pop();

            b.push("network");
            this.networkSyncEnabled = b.define("networkSyncEnabled", true);
            // Default 10 ticks, bounded to 1 through 100 inclusive.
            this.syncIntervalTicks = b.defineInRange("syncIntervalTicks", 10, 1, 100);
            b.pop();

            b.push("advanced");
            this.shaderDetectionEnabled = b.define("shaderDetectionEnabled", true);
            this.applyDuringDay = b.define("applyDuringDay", false);
            b.pop();
        }
    }
}
