/*
 * Plays one blood moon night under shaders once in @BeforeAll and keeps snapshots in static fields
 * for the tests to inspect. The frame and the synced event are captured before leave(), because
 * leaving clears that state. The last test then checks what remains after leaving. All tests read
 * the same snapshots, so the order they run in does not matter.
 */
package com.lorvotra.forge;

import com.lorvotra.LorvoTraMod;
import com.lorvotra.api.LunarEventData;
import com.lorvotra.api.ServerSyncManager;
import com.lorvotra.forge.platform.ForgePlatformHelper;
import com.lorvotra.render.LunarColorRenderer;
import com.mojang.blaze3d.vertex.BufferUploader;
import host.forge.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Start, server broadcast, join, client receive, tint and disconnect: one night with a blood moon under shaders. */
class ForgeGameTest {
    @TempDir
    static Path gameDir;
    static Launcher game;
    static List<BufferUploader.Quad> lastFrame;
    static LunarEventData heldBeforeLeaving;

    @BeforeAll
    static void playOneNight() throws Exception {
        game = Launcher.start("--gameDir", gameDir.toString(), "--event", "enhancedcelestials:blood_moon",
                "--shaders", "--ticks", "80");
        game.play();
        // Taken before leave so the last frame's quads are still available.
        lastFrame = BufferUploader.drawn();
        // Captured before leaving, because leaving clears the synced event, as the last test
        // checks.
        heldBeforeLeaving = ServerSyncManager.getInstance().getSyncedEvent();
        game.leave();
    }

    @Test
    void modStartedFromModsTomlSendsTheEventAtJoinThenEverySyncInterval() {
        assertInstanceOf(ForgePlatformHelper.class, LorvoTraMod.getPlatform());
        assertTrue(LorvoTraMod.getPlatform().isModLoaded("enhancedcelestials"));
        assertTrue(LorvoTraMod.getPlatform().areShadersActive());
        // the join sync, then one each 10 ticks of the 80
        assertEquals(1 + 8, game.received.size(), String.join("\n", game.received));
        game.received.forEach(held -> assertTrue(held.contains("id='enhancedcelestials:blood_moon'"), held));
        // No --blend argument is passed here, and the held blend is 1.0.
        assertEquals(1.0f, heldBeforeLeaving.blend);
    }

    @Test
    void drawsTheBloodMoonTintAndGlowOverTheWholeWindowAtNight() {
        assertEquals(2, lastFrame.size(), lastFrame.toString());
        BufferUploader.Quad tint = lastFrame.get(0);
        // The tint quad reaches the far corner of the 854 × 480 window, so it covers the whole
        // screen.
        assertEquals(854, tint.x1());
        assertEquals(480, tint.y1());
        // sky 0xFF3030 at blood moon intensity 0.5: each channel halfway from 1.0 to its colour
        assertArrayEquals(new float[]{1.0f, 0.594f, 0.594f, 1.0f}, tint.rgba(), 0.002f);
        // The tint multiplies the scene; the second quad adds onto it.
        assertTrue(tint.state().contains("DST_COLOR*src + ZERO*dst"), tint.state());
        assertTrue(lastFrame.get(1).state().contains("DST_COLOR*src + ONE*dst"), lastFrame.get(1).state());
    }

    @Test
    void leavingTheWorldResetsTheClientState() {
        assertNotNull(heldBeforeLeaving);
        assertNull(ServerSyncManager.getInstance().getSyncedEvent());
        // After leaving, the renderer's blend is 0 and its event type is "none", so nothing is
        // tinted.
        assertEquals(0.0f, LunarColorRenderer.getInstance().getBlend());
        assertEquals("none", LunarColorRenderer.getInstance().getCurrentEventType());
    }
}
