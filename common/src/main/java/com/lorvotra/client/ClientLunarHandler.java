/*
 * Each client tick chooses which lunar event, if any, to show, and passes it to
 * LunarColorRenderer.setTarget, where null means no event. The choice checks the master switch and
 * the shader check first. It then takes the test-mode event, else the event synced from the
 * server, else one found by reflection on the client level when EC is available. An event whose
 * type is disabled in config is dropped. reset clears both the renderer and the synced event.
 */
package com.lorvotra.client;

import com.lorvotra.LorvoTraMod;
import com.lorvotra.api.ECReflectionDetector;
import com.lorvotra.api.LunarEventData;
import com.lorvotra.api.ServerSyncManager;
import com.lorvotra.config.LunarConfig;
import com.lorvotra.render.LunarColorRenderer;

/**
 * Client side: each tick picks the event to show and hands it to the renderer as its target.
 */
public final class ClientLunarHandler {

    private static final ClientLunarHandler INSTANCE = new ClientLunarHandler();

    public static ClientLunarHandler getInstance() {
        return INSTANCE;
    }

    private ClientLunarHandler() {
    }

    public void onClientTick() {
        LunarColorRenderer.getInstance().setTarget(chooseEvent());
    }

    private LunarEventData chooseEvent() {
        LunarConfig config = LunarConfig.getInstance();
        if (!config.isEnabled()) {
            return null;
        }
        // The tint stands in for EC's sky colouring, which shader packs hide.
        if (config.isShaderDetectionEnabled() && !LorvoTraMod.getPlatform().areShadersActive()) {
            // A null target makes the renderer fade back to neutral rather than keep the last
            // event.
            return null;
        }
        LunarEventData event;
        if (config.isTestMode()) {
            event = LunarEventData.fromEventId(config.getTestEvent(), 1.0f);
        } else {
            event = ServerSyncManager.getInstance().getSyncedEvent();
            if (event == null && LorvoTraMod.isECAvailable()) {
                Object level = LorvoTraMod.getPlatform().getClientLevel();
                ECReflectionDetector detector = ECReflectionDetector.getInstance();
                // The detector's tracked-data key is set up on this level before each detectEvent
                // call; the tests call them in the same order.
                detector.setupTrackedDataKey(level);
                event = detector.detectEvent(level);
            }
        }
        // The per-type filter also covers test-mode events, so a test event of a disabled type
        // shows nothing.
        return event != null && config.isEventEnabled(event.eventType) ? event : null;
    }

    public void reset() {
        LunarColorRenderer.getInstance().reset();
        ServerSyncManager.getInstance().clear();
    }
}
