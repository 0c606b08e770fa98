/*
 * Writes a client toml with out-of-range values and missing keys, starts the game, and checks
 * LunarConfig right after load. It then plays, which applies the queued --edit-config edits
 * through the file watcher's reload, and checks clamping again and that the edit reached the file.
 */
package com.lorvotra.forge;

import com.lorvotra.config.LunarConfig;
import host.forge.Launcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** lorvotra-client.toml reaches LunarConfig on load and on the file watcher's reload, ranges clamped. */
class ForgeConfigTest {
    @Test
    void tomlValuesReachLunarConfigOnLoadAndReloadClamped(@TempDir Path gameDir) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/lorvotra-client.toml"), """
                [intensity]
                colorIntensity = 5.0
                [events]
                bloodMoonIntensity = 1.5
                [network]
                syncIntervalTicks = 0
                """);
        Launcher game = Launcher.start("--gameDir", gameDir.toString(), "--ticks", "4",
                "--edit-config", "intensity.colorIntensity=-1", "--edit-config", "general.enabled=false");
        LunarConfig cfg = LunarConfig.getInstance();
        // colorIntensity 5.0 clamps to its maximum of 2.0, syncIntervalTicks 0 rises to 1, and
        // bloodMoonIntensity 1.5 lies in range and is kept.
        assertEquals(2.0f, cfg.getColorIntensity());
        assertEquals(1.5f, cfg.getBloodMoonIntensity());
        assertEquals(1, cfg.getSyncIntervalTicks());
        assertTrue(cfg.isEnabled()); // absent: the default

        // Edits queued at start take effect only during play: -1 clamps to 0.0 and enabled turns
        // false, while keys that were not edited keep their loaded values.
        game.play();
        assertEquals(0.0f, cfg.getColorIntensity());
        assertFalse(cfg.isEnabled());
        assertEquals(1.5f, cfg.getBloodMoonIntensity());
        assertTrue(Files.readString(gameDir.resolve("config/lorvotra-client.toml")).contains("enabled = false"));
        game.leave();
    }
}
