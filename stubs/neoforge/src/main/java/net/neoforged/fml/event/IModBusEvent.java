package net.neoforged.fml.event;

/** Stand-in for NeoForge 21.1's IModBusEvent: the marker of events that go on a mod's own bus. */
public interface IModBusEvent {
}
