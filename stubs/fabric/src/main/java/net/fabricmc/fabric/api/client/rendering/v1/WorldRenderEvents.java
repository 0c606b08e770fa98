package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

/** Stand-in for Fabric API's WorldRenderEvents: the end of level rendering, once a frame. */
public final class WorldRenderEvents {
    public static final Event<End> END = new Event<>(ls -> context -> ls.forEach(l -> l.onEnd(context)));

    private WorldRenderEvents() {
    }

    public interface End {
        void onEnd(WorldRenderContext context);
    }
}
