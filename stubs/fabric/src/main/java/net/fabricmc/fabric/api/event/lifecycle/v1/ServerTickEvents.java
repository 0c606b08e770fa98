package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric API's ServerTickEvents: end of each server tick and of each world's tick. */
public final class ServerTickEvents {
    public static final Event<EndTick> END_SERVER_TICK =
            new Event<>(ls -> server -> ls.forEach(l -> l.onEndTick(server)));
    public static final Event<EndWorldTick> END_WORLD_TICK =
            new Event<>(ls -> world -> ls.forEach(l -> l.onEndTick(world)));

    private ServerTickEvents() {
    }

    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    public interface EndWorldTick {
        void onEndTick(class_3218 world);
    }
}
