/*
 * Turns debugMode on in the client toml, presses the cycle key seven times during 16 ticks, and
 * checks the registered key mapping and the overlay messages shown to the player.
 */
package com.lorvotra.forge;

import com.lorvotra.config.LunarConfig;
import host.forge.Launcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** With debugMode on, the debug key cycles the six test events, then off, each with an overlay line. */
class ForgeDebugKeyTest {
    @Test
    void debugKeyCyclesTheSixTestEventsThenOff(@TempDir Path gameDir) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/lorvotra-client.toml"), "[general]\ndebugMode = true\n");
        Launcher game = Launcher.start("--gameDir", gameDir.toString(), "--shaders", "--ticks", "16",
                "--press-cycle-key", "7");
        // The cycle key is the first key mapping the mod registers.
        assertEquals("key.lorvotra.cycle_test_event", game.client.keyMappings.get(0).getName());
        game.play();
        // Six presses step through the test events in a fixed order, and the seventh turns test
        // mode off, so test mode ends false.
        assertEquals(List.of("blood_moon", "blue_moon", "harvest_moon", "eclipse", "super_moon", "crimson_moon",
                        "OFF (real EC detection)").stream().map(e -> "Lunar test event: " + e).toList(),
                game.player.overlayLines);
        assertFalse(LunarConfig.getInstance().isTestMode());
        game.leave();
    }
}
