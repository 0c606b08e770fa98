/*
 * Runs the game once through the NeoForge launcher for all tests, in a temporary game directory
 * with the blue moon event at blend 1, shaders on and 80 ticks. The tests then check what that run
 * left: the sync payloads received and their ticks, the last frame's quads, the platform's answers
 * and the server handler's state after the stop. Only the admin test builds a client of its own.
 */
package com.lorvotra.neoforge;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvotra.LorvoTraMod;
import com.lorvotra.client.LunarPermissions;
import com.lorvotra.neoforge.NeoForgeNetworkHandler.LunarSyncPayload;
import com.lorvotra.platform.PlatformHelper;
import com.lorvotra.server.ServerLunarHandler;
import com.mojang.blaze3d.vertex.BufferUploader;

import host.neoforge.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

/** One run of the stand-in game under a blue moon, at night, with a shader pack. */
class NeoForgeRunTest {

    @TempDir
    static Path gameDir;
    static Launcher.Run run;

    @BeforeAll
    static void play() throws Exception {
        // Run once before all tests, which then read the same recorded run.
        run = Launcher.run("--gameDir", gameDir.toString(), "--event", "enhancedcelestials:blue_moon",
                "--blend", "1", "--shaders", "--ticks", "80");
    }

    @Test
    void blueMoonIsSentAtJoinThenEverySyncInterval() {
        List<Integer> ticks = run.received().stream().map(Launcher.Received::tick).toList();
        // -1 stands for the send at join. After that comes one send every 10 ticks, 9 through 79,
        // which gives nine payloads over the 80 ticks.
        assertEquals(List.of(-1, 9, 19, 29, 39, 49, 59, 69, 79), ticks);
        for (Launcher.Received received : run.received()) {
            // The cast fails the test if any received payload is not a LunarSyncPayload.
            LunarSyncPayload payload = (LunarSyncPayload) received.payload();
            assertEquals("enhancedcelestials:blue_moon", payload.data().eventId);
            assertEquals(1.0f, payload.data().blend);
        }
    }

    @Test
    void receivedBlueMoonIsDrawnAsBlueTintAndAdditiveGlow() {
        List<BufferUploader.Quad> quads = run.lastFrame();
        assertEquals(2, quads.size());
        // For red, 0x6A / 255 ≈ 0.416, so 1 + (0.416 - 1) * 0.6 ≈ 0.650; blue 0xFF stays 1.0.
        BufferUploader.Quad tint = quads.get(0);
        // EC's sky colour 0x6A8CFF at blue moon intensity 0.6: 1 + (c - 1) * 0.6 per channel.
        assertArrayEquals(new float[]{0.650f, 0.729f, 1.0f, 1.0f}, tint.rgba(), 0.005f);
        assertEquals(854f, tint.x1());
        assertEquals(480f, tint.y1());
        // DST_COLOR/ZERO multiplies what is already drawn by the quad's colour, which gives a
        // tint. SRC_ALPHA/ONE adds the colour scaled by its alpha of 0.15, which gives a glow.
        // Each state string is also the failure message.
        assertTrue(tint.state().contains("blend=DST_COLOR/ZERO"), tint.state());
        assertTrue(quads.get(1).state().contains("blend=SRC_ALPHA/ONE"), quads.get(1).state());
        assertEquals(0.15f, quads.get(1).rgba()[3], 0.005f);
    }

    @Test
    void platformHelperAnswersFromTheLoader() {
        PlatformHelper platform = LorvoTraMod.getPlatform();
        assertEquals("NeoForge", platform.getPlatformName());
        assertEquals("1.21.1", platform.getMinecraftVersion());
        assertTrue(platform.isModLoaded("enhancedcelestials"));
        assertTrue(platform.isClient() && !platform.isDedicatedServer());
        assertTrue(platform.areShadersActive());
        assertEquals(gameDir.resolve("config").toAbsolutePath().toString(), platform.getConfigDirectory());
        assertEquals(Minecraft.getInstance().level, platform.getClientLevel());
    }

    @Test
    void serverStateIsResetWhenTheServerStops() {
        // Passes only if stopping the server at the end of the run emptied the handler's dimension
        // cache.
        assertTrue(ServerLunarHandler.getInstance().getDebugInfo().contains("Cached Dimensions: 0"));
    }

    @Test
    void adminCheckerNeedsOpLevelTwoInMultiplayer() {
        Minecraft multiplayer = new Minecraft(false);
        try {
            multiplayer.level = new ClientLevel(Level.OVERWORLD, null, 1.0f);
            multiplayer.player = new LocalPlayer(multiplayer.level, 0);
            assertFalse(LunarPermissions.adminFeaturesAllowed());
            multiplayer.player = new LocalPlayer(multiplayer.level, 2);
            assertTrue(LunarPermissions.adminFeaturesAllowed());
        } finally {
            // In finally, so the extra client's window is closed even when an assertion fails.
            multiplayer.getWindow().close();
        }
    }
}
