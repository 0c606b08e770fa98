/*
 * Starts the game through Launcher.run in a temporary game directory, then checks
 * config/lorvotra.json and the LunarConfig singleton. start turns each "Label=value" setting into
 * a --configure argument for the config screen. The mod ids in absentMods are passed to
 * Launcher.run to be left out of the run. The tests cover file creation and reload, recovery from
 * corrupt JSON, and what the screen saves.
 */
package com.lorvotra.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvotra.config.LunarConfig;

import host.fabric.Launcher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The JSON config file and the Mod Menu / Cloth Config screen, through the stand-in game. */
class FabricConfigTest {

    @TempDir
    Path gameDir;

    private Launcher.Result start(Set<String> absentMods, String... configure) {
        // With zero ticks, only startup and the configure steps run.
        List<String> args = new ArrayList<>(List.of("--gameDir", gameDir.toString(), "--ticks", "0"));
        for (String setting : configure) {
            args.add("--configure");
            args.add(setting);
        }
        return Launcher.run(absentMods, args.toArray(String[]::new));
    }

    private JsonObject file() throws IOException {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/lorvotra.json"))).getAsJsonObject();
    }

    @Test
    void fileIsCreatedLoadedAndRegeneratedWhenCorrupt() throws IOException {
        start(Set.of());
        JsonObject json = file();
        // A fresh file holds defaults, such as 10 for syncIntervalTicks.
        assertEquals(10, json.get("syncIntervalTicks").getAsInt());

        json.addProperty("glowIntensity", 0.4f);
        // The file is edited between runs, so the next start must read it back.
        Files.writeString(gameDir.resolve("config/lorvotra.json"), json.toString());
        start(Set.of());
        assertEquals(0.4f, LunarConfig.getInstance().getGlowIntensity(), 1e-6f);

        // The JSON is cut off mid-token. The regenerated file keeps 0.4, the value the LunarConfig
        // singleton still holds from the previous start.
        Files.writeString(gameDir.resolve("config/lorvotra.json"), "{ \"enabled\": tru");
        start(Set.of());
        assertEquals(0.4f, file().get("glowIntensity").getAsFloat(), 1e-6f);
    }

    @Test
    void modMenuScreenSavesEditedValuesToConfigAndFile() throws IOException {
        // Each label must match an entry label on the screen exactly.
        start(Set.of(), "Global color intensity=1.25", "Blood Moon=false");
        assertEquals(1.25f, LunarConfig.getInstance().getColorIntensity(), 1e-6f);
        assertFalse(LunarConfig.getInstance().isBloodMoonEnabled());
        assertEquals(1.25f, file().get("colorIntensity").getAsFloat(), 1e-6f);
        assertFalse(file().get("bloodMoonEnabled").getAsBoolean());
    }

    @Test
    void withoutClothConfigTheFactoryGivesBackTheParent() {
        Launcher.Result result = start(Set.of("cloth-config"), "Enabled=false");
        // assertSame means the factory returns the parent screen object itself, so "Enabled=false"
        // is never applied.
        assertSame(result.modMenu(), result.configScreen());
        assertTrue(LunarConfig.getInstance().isEnabled());
    }
}
