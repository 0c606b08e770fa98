package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

/** Stand-in for NeoForge 21.1's IPayloadContext: what a payload handler may do with its packet. */
public interface IPayloadContext {

    /** Runs the task on the game's main thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
