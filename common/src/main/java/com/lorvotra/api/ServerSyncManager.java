package com.lorvotra.api;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Server synchronization manager.
 * Handles receiving and caching server-side lunar event data.
 *
 * <p><b>Design Patterns:</b></p>
 * <ul>
 *   <li>Singleton - Single shared instance</li>
 *   <li>Immutable state - Final fields prevent race conditions</li>
 *   <li>Atomic operations - Thread-safe updates</li>
 *   <li>Timeout-based - Auto-expires stale data</li>
 * </ul>
 */
public final class ServerSyncManager {

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final ServerSyncManager INSTANCE = new ServerSyncManager();

    /**
     * Synchronized data with timestamp.
     * Immutable record for thread-safe state management.
     */
    private static final class SyncedData {
        final LunarEventData data;
        final long timestamp;

        SyncedData(LunarEventData data) {
            this.data = data;
            // Age is measured from when the data is wrapped, which is when it is stored.
            this.timestamp = System.currentTimeMillis();
        }

        /**
         * Check if data is still valid (< 5 seconds old).
         *
         * @return true if valid
         */
        boolean isValid() {
            // Data stored at t=1000 is valid through t=5999 and expired from t=6000. This uses
            // wall-clock time, so clock adjustments change the computed age.
            return System.currentTimeMillis() - timestamp < 5000L;
        }

        /**
         * Check if data is expired.
         *
         * @return true if expired
         */
        boolean isExpired() {
            return !isValid();
        }
    }

    // Atomic reference for thread-safe updates
    private final AtomicReference<SyncedData> syncedData = new AtomicReference<>(null);

    // Logging state
    private volatile String lastLoggedEvent = "";
    private volatile boolean wasActive = false;
    private volatile int logCounter = 0;

    private ServerSyncManager() {
        // Private constructor prevents direct instantiation
    }

    /**
     * Get the singleton instance.
     *
     * @return Singleton instance
     */
    public static ServerSyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Update the synced state with new server data.
     *
     * <p><b>Safety:</b></p>
     * <ul>
     *   <li>Thread-safe with atomic reference</li>
     *   <li>Automatic timestamp generation</li>
     * </ul>
     *
     * @param eventId Event identifier
     * @param eventName Event name
     * @param blend Blend factor
     * @param skyColor Sky color [R, G, B]
     * @param moonColor Moon color [R, G, B]
     * @param isActive Active status (unused; derived from the event data)
     */
    public void updateSyncedEvent(String eventId, String eventName, float blend,
                                  float[] skyColor, float[] moonColor, boolean isActive) {
        // The isActive argument is ignored; LunarEventData derives active state from the id and
        // the clamped blend.
        LunarEventData data = new LunarEventData(eventId, eventName, skyColor, moonColor, blend);
        // Swapping one SyncedData replaces data and timestamp together, so readers never pair a
        // new event with an old timestamp.
        syncedData.set(new SyncedData(data));
        logStateTransition(data);
    }

    /**
     * Update the synced state with a LunarEventData instance.
     * Null-safe: uses default if data is null.
     *
     * @param data LunarEventData instance (can be null)
     */
    public void updateSyncedEvent(LunarEventData data) {
        if (data == null) {
            // A null update still stores the default event and refreshes the timestamp.
            data = LunarEventData.createDefault();
        }
        syncedData.set(new SyncedData(data));
        logStateTransition(data);
    }

    /**
     * Get the current synced event data.
     * Returns null if data is expired or not available.
     *
     * @return LunarEventData, or null if expired
     */
    public LunarEventData getSyncedEvent() {
        // Reads the reference once so the null check and validity test apply to the same snapshot.
        SyncedData current = syncedData.get();
        return (current != null && current.isValid()) ? current.data : null;
    }

    /**
     * Check if we have valid synced data.
     *
     * @return true if valid, false otherwise
     */
    public boolean hasValidSync() {
        SyncedData current = syncedData.get();
        return current != null && current.isValid();
    }

    /**
     * Check if there's an active event.
     *
     * @return true if active event exists
     */
    public boolean hasActiveEvent() {
        // Expired or missing data counts as no active event.
        LunarEventData data = getSyncedEvent();
        return data != null && data.isActive;
    }

    /**
     * Clear synced data.
     */
    public void clear() {
        syncedData.set(null);
        // Resetting logging state makes the next active event log as newly started. logCounter is
        // not reset.
        wasActive = false;
        lastLoggedEvent = "";
        LunarEventUtils.logDebug("Server sync cleared");
    }

    /**
     * Get time since last sync in milliseconds.
     *
     * @return Time since sync, or -1 if no data
     */
    public long getSyncAge() {
        SyncedData current = syncedData.get();
        // -1 means nothing was ever stored; after expiry the age is still reported.
        return current == null ? -1 : (System.currentTimeMillis() - current.timestamp);
    }

    /**
     * Log state transitions, plus a periodic debug status line.
     *
     * @param data LunarEventData to log
     */
    private void logStateTransition(LunarEventData data) {
        boolean isActive = data.isActive;
        String eventName = data.eventName;

        // Log only on state transitions
        if (isActive && (!wasActive || !eventName.equals(lastLoggedEvent))) {
            LunarEventUtils.logInfo("[SYNC] Lunar event active: {} (blend: {}%)",
                    eventName, (int)(data.blend * 100));
        } else if (!isActive && wasActive) {
            LunarEventUtils.logInfo("[SYNC] Lunar event ended: {}", lastLoggedEvent);
        }

        // Periodic debug log
        if (LunarEventUtils.shouldLog(logCounter++, 64)) {
            LunarEventUtils.logDebug("[SYNC] Status: {} active={} blend={}%",
                    eventName, isActive, (int)(data.blend * 100));
        }

        // Updated after logging, so the checks above compare against the previous update.
        wasActive = isActive;
        lastLoggedEvent = eventName;
    }

    /**
     * Get stats string for debugging.
     *
     * @return Stats string
     */
    public String getStats() {
        SyncedData current = syncedData.get();
        if (current == null) {
            return "No sync data";
        }
        // Unlike getSyncedEvent, this also reports expired data, flagged by Valid.
        return String.format("Event: %s, Age: %dms, Valid: %b",
                current.data.eventName,
                System.currentTimeMillis() - current.timestamp,
                current.isValid());
    }
}
