/*
 * Writes a client toml with an out-of-range glow, a zero sync interval and one event intensity,
 * then runs a blood moon for 10 ticks with two config edits queued. The run happens once in
 * @BeforeAll, and the tests read the final LunarConfig state and the packets received.
 */
package com.lorvotra.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lorvotra.config.LunarConfig;

import host.neoforge.Launcher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** lorvotra-client.toml as a user writes it, loaded at start and edited halfway through a run. */
class NeoForgeConfigTest {

    @TempDir
    static Path gameDir;
    static Launcher.Run run;

    @BeforeAll
    static void play() throws Exception {
        Path config = Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(config.resolve("lorvotra-client.toml"), """
                [intensity]
                glowIntensity = 9.0
                [network]
                syncIntervalTicks = 0
                [events]
                blueMoonIntensity = 0.3
                """);
        run = Launcher.run("--gameDir", gameDir.toString(), "--event", "enhancedcelestials:blood_moon", "--ticks", "10",
                "--edit-config", "network.networkSyncEnabled=false", "--edit-config", "intensity.colorIntensity=-1");
    }

    @Test
    void loadedValuesAreClampedOrDefaulted() {
        LunarConfig cfg = LunarConfig.getInstance();
        // glowIntensity 9.0 clamps to 2.0, syncIntervalTicks 0 rises to 1, blueMoonIntensity 0.3
        // lies in range and is kept, and transitionSpeed, absent from the file, takes its default
        // of 1.0.
        assertEquals(2.0f, cfg.getGlowIntensity());
        assertEquals(1, cfg.getSyncIntervalTicks());
        assertEquals(0.3f, cfg.getBlueMoonIntensity());
        assertEquals(1.0f, cfg.getTransitionSpeed());
    }

    @Test
    void loadedIntervalSyncsEachTickUntilTheReloadTurnsSyncOff() {
        // With an interval of 1, a packet arrives at each tick from -1 through 4, and none after
        // that. The reload's networkSyncEnabled=false stops syncing, and the colorIntensity edit
        // of -1 clamps to 0.0.
        assertEquals(List.of(-1, 0, 1, 2, 3, 4), run.received().stream().map(Launcher.Received::tick).toList());
        assertFalse(LunarConfig.getInstance().isNetworkSyncEnabled());
        assertEquals(0.0f, LunarConfig.getInstance().getColorIntensity());
    }
}
