package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge 21.1's ClientTickEvent: posted around each client tick. */
public abstract class ClientTickEvent extends Event {

    /** After the client has ticked. */
    public static class Post extends ClientTickEvent {
    }
}
