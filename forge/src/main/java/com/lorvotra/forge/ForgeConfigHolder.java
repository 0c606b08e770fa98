/*
 * Declares the mod's client configuration through Forge's ForgeConfigSpec and copies its values
 * into the loader-independent LunarConfig singleton. A static initializer builds the spec and the
 * nested Client holder of typed value handles in one pass. registerListeners hooks onLoad and
 * onReload on the mod bus, and both call sync, which reads each handle and pushes its value
 * through the matching LunarConfig setter. The spec must be registered with Forge using the SPEC
 * instance itself, because both listeners ignore events whose spec is not that exact object.
 */
package com.lorvotra.forge;

import com.lorvotra.api.LunarEventUtils;
import com.lorvotra.config.LunarConfig;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.config.ModConfigEvent;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Owns the {@link ForgeConfigSpec} for Enhanced Celestials Shader Support on
 * Forge, and pushes reloaded values into {@link LunarConfig} so the rest of
 * the mod can stay loader-agnostic.
 *
 * Rendering-tint knobs belong in the CLIENT config.
 */
public final class ForgeConfigHolder {

    /**
     * Compared by reference in onLoad and onReload, so registering any other spec instance would
     * mean LunarConfig is never synced.
     */
    public static final ForgeConfigSpec SPEC;
    /**
     * Private, so code outside this class gets these values from LunarConfig after sync rather
     * than from the handles directly.
     */
    private static final Client CLIENT;

    static {
        // configure calls the Client constructor with the builder so it can define each value,
        // then builds the spec; the pair returns both the populated Client and the finished spec,
        // so the handles and the spec always come from the same build.
        Pair<Client, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder()
                .configure(Client::new);
        CLIENT = pair.getLeft();
        SPEC = pair.getRight();
    }

    /**
     * Static-only holder, so it has no instances.
     */
    private ForgeConfigHolder() {}

    /**
     * Subscribes the mod bus listeners that keep LunarConfig in sync with loads
     * and reloads.
     */
    public static void registerListeners(IEventBus modBus) {
        // Both listeners are needed: Loading fires on the first read of the file and Reloading
        // when the file changes, so without the second, edits would not reach LunarConfig.
        modBus.addListener(ForgeConfigHolder::onLoad);
        modBus.addListener(ForgeConfigHolder::onReload);
    }

    private static void onLoad(final ModConfigEvent.Loading event) {
        // The mod bus delivers these events for every config the mod registers, so anything not
        // built from SPEC is skipped.
        if (event.getConfig().getSpec() != SPEC) return;
        sync();
    }

    private static void onReload(final ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() != SPEC) return;
        // sync runs before the log line so the logged values are the reloaded ones. A reload also
        // overwrites anything set on LunarConfig at runtime, such as the test mode and test event
        // that the debug key in ForgeClientHandler changes.
        sync();
        LunarConfig cfg = LunarConfig.getInstance();
        LunarEventUtils.logInfo(
                "Config reloaded (enabled={}, testMode={}, debug={}, colorIntensity={})",
                cfg.isEnabled(), cfg.isTestMode(), cfg.isDebugMode(), cfg.getColorIntensity());
    }

    /** Mirror every value from the ForgeConfigSpec layer into LunarConfig. */
    private static void sync() {
        // sync is reached only from the load and reload listeners, after the spec has loaded,
        // which the get calls below require.
        LunarConfig cfg = LunarConfig.getInstance();

        cfg.setEnabled(CLIENT.enabled.get());
        cfg.setDebugMode(CLIENT.debugMode.get());
        cfg.setTestMode(CLIENT.testMode.get());
        cfg.setTestEvent(CLIENT.testEvent.get());

        // The spec stores doubles and LunarConfig takes floats, so each value is narrowed, e.g. a
        // colorIntensity of 1.25 arrives as 1.25f.
        cfg.setColorIntensity(CLIENT.colorIntensity.get().floatValue());
        cfg.setGlowIntensity(CLIENT.glowIntensity.get().floatValue());
        cfg.setTransitionSpeed(CLIENT.transitionSpeed.get().floatValue());

        cfg.setNetworkSyncEnabled(CLIENT.networkSyncEnabled.get());
        // The spec limits this to 1–100, so LunarConfig never receives a zero or negative interval
        // from here.
        cfg.setSyncIntervalTicks(CLIENT.syncIntervalTicks.get());

        cfg.setBloodMoonEnabled(CLIENT.bloodMoonEnabled.get());
        cfg.setBlueMoonEnabled(CLIENT.blueMoonEnabled.get());
        cfg.setHarvestMoonEnabled(CLIENT.harvestMoonEnabled.get());
        cfg.setEclipseEnabled(CLIENT.eclipseEnabled.get());
        cfg.setSuperMoonEnabled(CLIENT.superMoonEnabled.get());

        cfg.setBloodMoonIntensity(CLIENT.bloodMoonIntensity.get().floatValue());
        cfg.setBlueMoonIntensity(CLIENT.blueMoonIntensity.get().floatValue());
        cfg.setHarvestMoonIntensity(CLIENT.harvestMoonIntensity.get().floatValue());
        cfg.setEclipseIntensity(CLIENT.eclipseIntensity.get().floatValue());
        cfg.setSuperMoonIntensity(CLIENT.superMoonIntensity.get().floatValue());
        // Crimson moon has an intensity but no enabled flag in this spec, so only its strength can
        // be configured here.
        cfg.setCrimsonMoonIntensity(CLIENT.crimsonMoonIntensity.get().floatValue());

        cfg.setShaderDetectionEnabled(CLIENT.shaderDetectionEnabled.get());
        cfg.setApplyDuringDay(CLIENT.applyDuringDay.get());
    }

    /**
     * The nested builder object that produces one {@link ForgeConfigSpec.ConfigValue}
     * per knob. Fields are strongly-typed references so {@link #sync} can pull
     * them without reflection.
     */
    private static final class Client {
        final ForgeConfigSpec.BooleanValue enabled;
        final ForgeConfigSpec.BooleanValue debugMode;
        final ForgeConfigSpec.BooleanValue testMode;
        final ForgeConfigSpec.ConfigValue<String> testEvent;

        final ForgeConfigSpec.DoubleValue colorIntensity;
        final ForgeConfigSpec.DoubleValue glowIntensity;
        final ForgeConfigSpec.DoubleValue transitionSpeed;

        final ForgeConfigSpec.BooleanValue networkSyncEnabled;
        final ForgeConfigSpec.IntValue syncIntervalTicks;

        final ForgeConfigSpec.BooleanValue bloodMoonEnabled;
        final ForgeConfigSpec.BooleanValue blueMoonEnabled;
        final ForgeConfigSpec.BooleanValue harvestMoonEnabled;
        final ForgeConfigSpec.BooleanValue eclipseEnabled;
        final ForgeConfigSpec.BooleanValue superMoonEnabled;

        final ForgeConfigSpec.DoubleValue bloodMoonIntensity;
        final ForgeConfigSpec.DoubleValue blueMoonIntensity;
        final ForgeConfigSpec.DoubleValue harvestMoonIntensity;
        final ForgeConfigSpec.DoubleValue eclipseIntensity;
        final ForgeConfigSpec.DoubleValue superMoonIntensity;
        final ForgeConfigSpec.DoubleValue crimsonMoonIntensity;

        final ForgeConfigSpec.BooleanValue shaderDetectionEnabled;
        final ForgeConfigSpec.BooleanValue applyDuringDay;

        /**
         * Each push opens a named section and the matching pop closes it, so every define between
         * them lands in that section; an unmatched push would nest every later section inside it.
         * comment attaches only to the next define, so defines without one get no description in
         * the file.
         */
        Client(ForgeConfigSpec.Builder b) {
            b.comment("Enhanced Celestials Shader Support — client configuration")
                    .push("general");

            enabled = b.comment("Master switch for the mod")
                    .define("enabled", true);
            debugMode = b.comment("Verbose logging for troubleshooting")
                    .define("debugMode", false);
            testMode = b.comment("Simulate a lunar event regardless of EC state")
                    .define("testMode", false);
            // A free-form string with no validation here; the debug key in ForgeClientHandler
            // cycles through identifiers of this form, such as blood_moon.
            testEvent = b.comment("Event to simulate when testMode is true")
                    .define("testEvent", "blood_moon");

            b.pop();

            b.comment("Global intensity multipliers. Defaults picked to address the 'flashbang' / eye-pain reports.")
                    .push("intensity");

            // ForgeClientHandler multiplies its effective intensity by this value and skips
            // drawing below 0.01, so 0.0 turns the tint off and 0.5 halves it, e.g. 0.8 becomes
            // 0.4.
            colorIntensity = b.comment("Global tint intensity (0.0 off, 1.0 default, up to 2.0)")
                    .defineInRange("colorIntensity", 1.0, 0.0, 2.0);
            glowIntensity = b.comment("Global additive glow intensity")
                    .defineInRange("glowIntensity", 1.0, 0.0, 2.0);
            // The minimum is 0.1 rather than 0, so the multiplier can never be zero.
            transitionSpeed = b.comment("Fade-in/out speed multiplier")
                    .defineInRange("transitionSpeed", 1.0, 0.1, 5.0);

            b.pop();

            b.comment("Per-event intensity multipliers (stacked on top of colorIntensity).")
                    .push("events");

            bloodMoonEnabled = b.define("bloodMoonEnabled", true);
            blueMoonEnabled = b.define("blueMoonEnabled", true);
            harvestMoonEnabled = b.define("harvestMoonEnabled", true);
            eclipseEnabled = b.define("eclipseEnabled", true);
            superMoonEnabled = b.define("superMoonEnabled", true);

            bloodMoonIntensity = b.comment("Blood Moon intensity — lowered default to fix flashbang reports")
                    .defineInRange("bloodMoonIntensity", 0.5, 0.0, 2.0);
            blueMoonIntensity = b.comment("Blue Moon intensity — lowered default to fix flashbang reports")
                    .defineInRange("blueMoonIntensity", 0.6, 0.0, 2.0);
            harvestMoonIntensity = b.defineInRange("harvestMoonIntensity", 0.8, 0.0, 2.0);
            eclipseIntensity = b.defineInRange("eclipseIntensity", 0.9, 0.0, 2.0);
            superMoonIntensity = b.comment("Super Moon intensity — raised default so the cool-silver tint is actually visible")
                    .defineInRange("superMoonIntensity", 0.8, 0.0, 2.0);
            crimsonMoonIntensity = b.defineInRange("crimsonMoonIntensity", 0.6, 0.0, 2.0);

            b.pop();

            b.push("network");
            networkSyncEnabled = b.define("networkSyncEnabled", true);
            // Default 10 ticks, limited to 1–100 by the spec.
            syncIntervalTicks = b.defineInRange("syncIntervalTicks", 10, 1, 100);
            b.pop();

            b.push("advanced");
            shaderDetectionEnabled = b.define("shaderDetectionEnabled", true);
            // ForgeClientHandler honours this only when LunarPermissions allows admin features,
            // and then raises the night factor to full strength.
            applyDuringDay = b.comment("Apply the post-process tint even outside night — usually undesirable.")
                    .define("applyDuringDay", false);
            b.pop();
        }
    }
}
