// Stand-in for Forge 47's IEventBus: listeners by event type, called when an event of that type is posted.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Adds a listener for the event type of its parameter. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Adds the {@link SubscribeEvent} methods of this object. */
    void register(Object target);

    /** Calls the listeners of this event's type; true when the event was cancelled (never here). */
    boolean post(Event event);
}
