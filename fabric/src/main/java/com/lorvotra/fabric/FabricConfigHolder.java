/*
 * Persists the process-wide LunarConfig singleton as JSON in the loader's config directory.
 * loadOrCreate parses the file into the private Data holder and pushes each field into the
 * singleton through apply. A missing file, an empty one, or one that fails to read or parse is
 * instead overwritten with a snapshot of whatever the singleton currently holds. Both save methods
 * go the other way, filling Data from the singleton through snapshot and writing it out. Data,
 * apply and snapshot must list the same fields, or a setting is dropped on save or on load.
 */
package com.lorvotra.fabric;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lorvotra.api.LunarEventUtils;
import com.lorvotra.config.LunarConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads and saves the shared {@link LunarConfig} singleton using a
 * JSON file under the standard config directory.
 * – Uses Gson with pretty printing.
 * – Unreadable or corrupt JSON triggers regeneration of defaults instead of crashing.
 * – Fields are copied one by one between the config and the data holder.
 */
public final class FabricConfigHolder {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved against the config directory in both loadOrCreate and save(), and named in their
     * warnings.
     */
    private static final String FILE_NAME = "lorvotra.json";

    private FabricConfigHolder() { }

    /**
     * Reads existing config or writes defaults on first run.
     */
    public static void loadOrCreate() {
        // The path is computed before the try so the catch block can regenerate the same file.
        Path file = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        try {
            // On first run there is nothing to parse: the current in-memory values are written and
            // apply is skipped.
            if (!Files.exists(file)) {
                save(file);
                return;
            }
            String json = Files.readString(file);
            // Keys absent from the file keep the initializer values in Data when Gson builds it
            // through its no-argument constructor.
            Data data = GSON.fromJson(json, Data.class);
            // fromJson yields null when the text holds no JSON value, such as an empty file; this
            // case is treated like a missing file.
            if (data == null) {
                save(file);
                return;
            }
            // The file is not rewritten on a successful parse, so keys missing from it are only
            // added by the next save.
            apply(data);
        } catch (IOException | JsonSyntaxException e) {
            // Both read failures and malformed JSON land here; the singleton is left as it was and
            // the bad file is replaced with its current values.
            LunarEventUtils.logWarn("Failed to read {}: {} — regenerating defaults", FILE_NAME, e.getMessage());
            try {
                // An IOException from this second write is dropped without logging, so it does not
                // escape loadOrCreate.
                save(file);
            } catch (IOException ignored) { }
        }
    }

    /** Writes the config file: the Mod Menu screen's saving runnable. */
    public static void save() {
        try {
            // An IOException is turned into a warning, so a failed write does not reach the
            // caller.
            save(FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME));
        } catch (IOException e) {
            LunarEventUtils.logWarn("Failed to write {}: {}", FILE_NAME, e.getMessage());
        }
    }

    private static void save(Path file) throws IOException {
        // Parent directories are created first, so the write works even before the config
        // directory exists; this does nothing if it already does.
        Files.createDirectories(file.getParent());
        Data data = snapshot();
        // writeString creates the file or truncates and replaces its existing content.
        Files.writeString(file, GSON.toJson(data));
    }

    // --- Mapping helpers --------------------------------------------------
    private static void apply(Data d) {
        // Values reach the setters exactly as parsed; nothing here clamps them. For example,
        // syncIntervalTicks 0 in the file is passed on as 0.
        LunarConfig cfg = LunarConfig.getInstance();
        cfg.setEnabled(d.enabled);
        cfg.setDebugMode(d.debugMode);
        cfg.setTestMode(d.testMode);
        cfg.setTestEvent(d.testEvent);
        cfg.setColorIntensity(d.colorIntensity);
        cfg.setGlowIntensity(d.glowIntensity);
        cfg.setTransitionSpeed(d.transitionSpeed);
        cfg.setNetworkSyncEnabled(d.networkSyncEnabled);
        cfg.setSyncIntervalTicks(d.syncIntervalTicks);
        cfg.setBloodMoonEnabled(d.bloodMoonEnabled);
        cfg.setBlueMoonEnabled(d.blueMoonEnabled);
        cfg.setHarvestMoonEnabled(d.harvestMoonEnabled);
        cfg.setEclipseEnabled(d.eclipseEnabled);
        cfg.setSuperMoonEnabled(d.superMoonEnabled);
        cfg.setBloodMoonIntensity(d.bloodMoonIntensity);
        cfg.setBlueMoonIntensity(d.blueMoonIntensity);
        cfg.setHarvestMoonIntensity(d.harvestMoonIntensity);
        cfg.setEclipseIntensity(d.eclipseIntensity);
        cfg.setSuperMoonIntensity(d.superMoonIntensity);
        cfg.setCrimsonMoonIntensity(d.crimsonMoonIntensity);
        cfg.setShaderDetectionEnabled(d.shaderDetectionEnabled);
        cfg.setApplyDuringDay(d.applyDuringDay);
    }

    /**
     * Copies the singleton's current state into a fresh Data; every write, including first-run and
     * regeneration, uses this.
     */
    private static Data snapshot() {
        LunarConfig cfg = LunarConfig.getInstance();
        Data d = new Data();
        d.enabled = cfg.isEnabled();
        d.debugMode = cfg.isDebugMode();
        d.testMode = cfg.isTestMode();
        d.testEvent = cfg.getTestEvent();
        d.colorIntensity = cfg.getColorIntensity();
        d.glowIntensity = cfg.getGlowIntensity();
        d.transitionSpeed = cfg.getTransitionSpeed();
        d.networkSyncEnabled = cfg.isNetworkSyncEnabled();
        d.syncIntervalTicks = cfg.getSyncIntervalTicks();
        d.bloodMoonEnabled = cfg.isBloodMoonEnabled();
        d.blueMoonEnabled = cfg.isBlueMoonEnabled();
        d.harvestMoonEnabled = cfg.isHarvestMoonEnabled();
        d.eclipseEnabled = cfg.isEclipseEnabled();
        d.superMoonEnabled = cfg.isSuperMoonEnabled();
        d.bloodMoonIntensity = cfg.getBloodMoonIntensity();
        d.blueMoonIntensity = cfg.getBlueMoonIntensity();
        d.harvestMoonIntensity = cfg.getHarvestMoonIntensity();
        d.eclipseIntensity = cfg.getEclipseIntensity();
        d.superMoonIntensity = cfg.getSuperMoonIntensity();
        d.crimsonMoonIntensity = cfg.getCrimsonMoonIntensity();
        d.shaderDetectionEnabled = cfg.isShaderDetectionEnabled();
        d.applyDuringDay = cfg.shouldApplyDuringDay();
        return d;
    }

    // --- Data holder ------------------------------------------------------
    private static final class Data {
        /**
         * Field names serve as the JSON keys. Renaming one changes its key, and an existing file's
         * value for it is no longer read.
         */
        boolean enabled = true;
        boolean debugMode = false;
        boolean testMode = false;
        String testEvent = "blood_moon";
        float colorIntensity = 1.0f;
        float glowIntensity = 1.0f;
        float transitionSpeed = 1.0f;
        boolean networkSyncEnabled = true;
        int syncIntervalTicks = 10;

        // Events
        boolean bloodMoonEnabled = true;
        boolean blueMoonEnabled = true;
        boolean harvestMoonEnabled = true;
        boolean eclipseEnabled = true;
        boolean superMoonEnabled = true;

        // Intensities
        float bloodMoonIntensity = 0.5f;
        float blueMoonIntensity = 0.6f;
        float harvestMoonIntensity = 0.8f;
        float eclipseIntensity = 0.9f;
        float superMoonIntensity = 0.8f;
        float crimsonMoonIntensity = 0.6f;

        // Shader
        boolean shaderDetectionEnabled = true;
        boolean applyDuringDay = false;
    }
}
