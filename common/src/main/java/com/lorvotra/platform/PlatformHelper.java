package com.lorvotra.platform;

import com.lorvotra.api.LunarEventData;

/**
 * Platform abstraction interface.
 *
 * <p>Collects the platform-specific operations needed by the shared code,
 * such as loader queries, networking and tick/render handler registration.
 */
public interface PlatformHelper {

    /**
     * Interface fields are implicitly public static final. This constant is therefore always null
     * and can never be assigned, so an implementation has to be obtained some other way.
     * Implementations split networking between sendSyncPacketToAll and sendSyncPacketToPlayer.
     * playerObj is an untyped platform object. getClientLevel may return null.
     */
    PlatformHelper INSTANCE = null;

    /**
     * Returns the platform identifier string.
     */
    String getPlatformName();

    /**
     * Returns the running Minecraft version string.
     */
    String getMinecraftVersion();

    /**
     * Returns {@code true} if a mod with the given {@code modId} is present
     * and loaded on this platform.
     *
     * @param modId the mod identifier to check
     */
    boolean isModLoaded(String modId);

    /**
     * Returns {@code true} if this instance is the client (game window present).
     */
    boolean isClient();

    /**
     * Returns {@code true} if this instance is a dedicated server (no game window).
     */
    boolean isDedicatedServer();

    /**
     * Returns the path to the Minecraft game directory.
     */
    String getGameDirectory();

    /**
     * Returns the path to the platform config directory.
     */
    String getConfigDirectory();

    /**
     * Returns {@code true} if a shader pack is currently active on the client.
     *
     * @return {@code true} if shaders are currently in use
     */
    boolean areShadersActive();

    /**
     * Asks the Iris API (shipped by Iris, and by Oculus on Forge) by reflection, so neither is a
     * compile dependency; false when neither is installed.
     */
    static boolean isIrisShaderPackInUse() {
        try {
            Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Object instance = api.getMethod("getInstance").invoke(null);
            return Boolean.TRUE.equals(api.getMethod("isShaderPackInUse").invoke(instance));
        } catch (ReflectiveOperationException | LinkageError e) {
            return false;
        }
    }

    /**
     * Sends a sync packet with the given event data to all connected clients.
     *
     * @param data the event data to broadcast
     */
    void sendSyncPacketToAll(LunarEventData data);

    /**
     * Sends a sync packet with the given event data to a specific player.
     *
     * @param playerObj the player entity (platform-specific player object)
     * @param data      the event data to send
     */
    void sendSyncPacketToPlayer(Object playerObj, LunarEventData data);

    /**
     * Returns the client-side level as a platform object, or {@code null}.
     */
    Object getClientLevel();

    /**
     * Registers a client tick handler.
     *
     * @param handler the runnable to call each client tick
     */
    void registerClientTickHandler(Runnable handler);

    /**
     * Registers a server tick handler.
     *
     * @param handler the runnable to call each server tick
     */
    void registerServerTickHandler(Runnable handler);

    /**
     * Registers a render handler called each frame.
     *
     * @param handler the handler receiving the partial tick (0.0–1.0) for interpolation
     */
    void registerRenderHandler(RenderHandler handler);

    /**
     * Functional interface for per-frame render callbacks.
     */
    @FunctionalInterface
    interface RenderHandler {
        /**
         * @param partialTick sub-tick interpolation factor (0.0–1.0)
         */
        void onRender(float partialTick);
    }
}
