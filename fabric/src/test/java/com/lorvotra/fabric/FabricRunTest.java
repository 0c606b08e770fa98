/*
 * Runs the mod twice through the launcher with a shared argument list (game directory, blood moon
 * event, blend 0.8, shaders), first at night for 80 ticks and then by day for 60. It checks the
 * packets the client received, the event held by ServerSyncManager, the quads of the last frame
 * and the server handler's reset. The singletons are read right after the night run, before the
 * day run replaces what they hold.
 */
package com.lorvotra.fabric;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvotra.api.LunarEventData;
import com.lorvotra.api.ServerSyncManager;
import com.lorvotra.server.ServerLunarHandler;

import host.fabric.Launcher;

import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod started from fabric.mod.json in the stand-in game: server detection, sync, client tick and tint. */
class FabricRunTest {

    @TempDir
    Path gameDir;

    /**
     * The base options come first and the caller's extra options are appended after them, so a
     * test only passes what differs between runs, such as the tick count or the day flag.
     */
    private Launcher.Result run(String... extra) {
        String[] base = {"--gameDir", gameDir.toString(), "--event", "enhancedcelestials:blood_moon", "--blend", "0.8", "--shaders"};
        String[] args = new String[base.length + extra.length];
        System.arraycopy(base, 0, args, 0, base.length);
        System.arraycopy(extra, 0, args, base.length, extra.length);
        return Launcher.run(Set.of(), args);
    }

    @Test
    void bloodMoonReachesTheClientAndTintsTheNightOnly() {
        Launcher.Result night = run("--ticks", "80");
        assertEquals(8, night.received().size()); // every 10 ticks
        // The singleton is read after run returns, so it still holds the last event synced during
        // the night run.
        LunarEventData synced = ServerSyncManager.getInstance().getSyncedEvent();
        assertEquals("enhancedcelestials:blood_moon", synced.eventId);
        assertEquals(0.8f, synced.blend, 1e-6f);
        // Sky 0xFF3030 at intensity 0.8 (blend) x 0.5 (blood moon): 1 + (c - 1) * 0.4 per channel.
        assertEquals(2, night.lastFrame().size());
        // Worked example for the green and blue channels: 0x30 / 255 ≈ 0.188, and 1 + (0.188 - 1)
        // * 0.4 ≈ 0.675, while red stays at 1.0.
        assertArrayEquals(new float[]{1.0f, 0.675f, 0.675f, 1.0f}, night.lastFrame().get(0).rgba(), 0.002f);
        // The first quad multiplies the scene by its colour; the second adds onto the scene
        // weighted by its own alpha.
        assertTrue(night.lastFrame().get(0).state().startsWith("blend DST_COLOR, ZERO"));
        assertTrue(night.lastFrame().get(1).state().startsWith("blend SRC_ALPHA, ONE"));
        // Stopping the server resets the server handler.
        assertTrue(ServerLunarHandler.getInstance().getDebugInfo().contains("Cached Dimensions: 0"));

        // By day packets still arrive but no quad is drawn, because the tint applies only at
        // night.
        Launcher.Result day = run("--day", "--ticks", "60");
        assertFalse(day.received().isEmpty());
        assertTrue(day.lastFrame().isEmpty());
    }
}
