/*
 * PlatformHelper used by the core's tests. Network sends are appended to public lists, while the
 * shader, EC-loaded and client-level answers come from public fields a test sets. The register
 * methods drop their handlers, so ticks happen only when a test calls a handler directly. Level
 * and Dimension give the detector a level object with dimension().location() and a forecast field.
 * start clears the detector, server handler, client handler and config singletons, then runs
 * LorvoTraMod.init, so each test begins from defaults.
 */
package com.lorvotra;

import com.lorvotra.api.LunarEventData;
import com.lorvotra.platform.PlatformHelper;

import java.util.ArrayList;
import java.util.List;

/** A PlatformHelper for the core's tests: records what is sent, answers what a test sets. */
public class RecordingPlatform implements PlatformHelper {
    public final List<LunarEventData> sentToAll = new ArrayList<>();
    public final List<Object[]> sentToPlayer = new ArrayList<>();
    public boolean ecLoaded = true;
    public boolean shaders = true;
    /**
     * Null until a test sets it; getClientLevel hands it back as it is.
     */
    public Object clientLevel;

    @Override public String getPlatformName() { return "test"; }
    @Override public String getMinecraftVersion() { return "1.21.1"; }
    /**
     * True only for "enhancedcelestials" while ecLoaded is set; any other id, such as "iris", is
     * false.
     */
    @Override public boolean isModLoaded(String modId) { return ecLoaded && modId.equals("enhancedcelestials"); }
    @Override public boolean isClient() { return true; }
    @Override public boolean isDedicatedServer() { return false; }
    @Override public String getGameDirectory() { return "."; }
    @Override public String getConfigDirectory() { return "config"; }
    @Override public boolean areShadersActive() { return shaders; }
    @Override public void sendSyncPacketToAll(LunarEventData data) { sentToAll.add(data); }
    /**
     * Each entry is a pair: index 0 is the player, index 1 the data.
     */
    @Override public void sendSyncPacketToPlayer(Object player, LunarEventData data) { sentToPlayer.add(new Object[]{player, data}); }
    @Override public Object getClientLevel() { return clientLevel; }
    @Override public void registerClientTickHandler(Runnable handler) { }
    @Override public void registerServerTickHandler(Runnable handler) { }
    @Override public void registerRenderHandler(RenderHandler handler) { }

    /** A level as Minecraft shapes it: dimension().location(), with EC's forecast in a field. */
    public static class Level {
        public final Object forecast;

        public Level(Object forecast) {
            this.forecast = forecast;
        }

        public Dimension dimension() {
            return new Dimension();
        }
    }

    public static class Dimension {
        public String location() {
            return "minecraft:overworld";
        }
    }

    /** Starts the core as a loader does, with EC loaded or not; clears the singletons first. */
    public static RecordingPlatform start(boolean ecLoaded) {
        // Clearing comes before init, so init's detector setup and its logged config summary see
        // the fresh state and the new ecLoaded value.
        com.lorvotra.api.ECReflectionDetector.getInstance().reset();
        com.lorvotra.server.ServerLunarHandler.getInstance().reset();
        com.lorvotra.client.ClientLunarHandler.getInstance().reset();
        com.lorvotra.config.LunarConfig.getInstance().resetToDefaults();
        RecordingPlatform platform = new RecordingPlatform();
        platform.ecLoaded = ecLoaded;
        LorvoTraMod.init(platform);
        return platform;
    }
}
