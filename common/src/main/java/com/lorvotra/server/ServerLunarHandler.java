package com.lorvotra.server;

import com.lorvotra.LorvoTraMod;
import com.lorvotra.api.ECReflectionDetector;
import com.lorvotra.api.LunarEventData;
import com.lorvotra.api.LunarEventUtils;
import com.lorvotra.config.LunarConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server-side handler for lunar event state.
 * 
 * This handler runs on the server and:
 * 1. Periodically detects lunar events per dimension
 * 2. Caches state per dimension (avoids redundant calculations)
 * 3. Syncs state to clients at configurable intervals
 * 4. Sends immediate sync to joining players
 */
public final class ServerLunarHandler {
    
    // ==================== SINGLETON ====================
    
    private static final ServerLunarHandler INSTANCE = new ServerLunarHandler();
    
    public static ServerLunarHandler getInstance() {
        return INSTANCE;
    }
    
    // ==================== CONSTANTS ====================
    
    /** Default sync interval if config unavailable */
    private static final int DEFAULT_SYNC_INTERVAL = 10;
    
    /** Cache update interval (faster than sync for responsiveness) */
    private static final int CACHE_UPDATE_INTERVAL = 5;
    
    /** Clean up stale dimension caches every N ticks */
    private static final int CACHE_CLEANUP_INTERVAL = 6000; // 5 minutes
    
    // ==================== STATE ====================
    
    /**
     * Dimension-specific cached state.
     */
    private static final class DimensionCache {
        /**
         * Held weakly so this cache never keeps an unloaded level alive; once the level is
         * collected, isValid() turns false and cleanupCache() drops the entry.
         */
        final WeakReference<Object> levelRef;  // WeakReference to ServerLevel
        LunarEventData lastEvent;
        int lastUpdateTick;
        
        DimensionCache(Object level) {
            this.levelRef = new WeakReference<>(level);
            this.lastEvent = null;
            this.lastUpdateTick = 0;
        }
        
        boolean isValid() {
            return levelRef.get() != null;
        }
    }
    
    /** Cached state per dimension */
    private final Map<String, DimensionCache> dimensionCaches = new ConcurrentHashMap<>();
    
    /** Global tick counter */
    private int tickCounter = 0;
    
    /** Cleanup counter */
    private int cleanupCounter = 0;
    
    /** Cached sync interval from config */
    private int syncInterval = DEFAULT_SYNC_INTERVAL;
    
    /** Last logged state for change detection */
    private boolean wasActive = false;
    private String lastEventName = "";
    
    // ==================== CONSTRUCTOR ====================
    
    private ServerLunarHandler() {
        // Singleton
    }
    
    // ==================== MAIN ENTRY POINTS ====================
    
    /**
     * Called each server tick for each dimension.
     * This runs per-dimension in the server tick event.
     * 
     * @param serverLevel The ServerLevel being ticked
     */
    public void onServerTick(Object serverLevel) {
        // These checks come before the counters, so calls made while disabled do not advance any
        // interval.
        if (!LorvoTraMod.isInitialized()) {
            return;
        }
        
        // Check if enabled
        if (!LunarConfig.getInstance().isEnabled()) {
            return;
        }
        
        // Check if sync is enabled
        if (!LunarConfig.getInstance().isNetworkSyncEnabled()) {
            return;
        }
        
        // getDimensionKey dereferences the level, so null must be rejected first.
        if (serverLevel == null) {
            return;
        }
        
        // Both counters advance once per call, which is once per dimension per server tick, so
        // with three dimensions ticking they rise by three each server tick. Every interval below
        // counts calls, not server ticks.
        tickCounter++;
        cleanupCounter++;
        
        // Update sync interval from config (cheap to check)
        syncInterval = LunarConfig.getInstance().getSyncIntervalTicks();
        
        // Periodic cleanup of stale caches
        if (cleanupCounter >= CACHE_CLEANUP_INTERVAL) {
            cleanupCache();
            cleanupCounter = 0;
        }
        
        // Get or create cache for this dimension
        String dimKey = getDimensionKey(serverLevel);
        if (dimKey == null) {
            return;
        }
        
        // Only the first level seen for a key is stored; later calls with the same key reuse this
        // entry and its weak reference.
        DimensionCache cache = dimensionCaches.computeIfAbsent(dimKey, 
            k -> new DimensionCache(serverLevel));
        
        // Update cache periodically (more frequent than sync)
        if (tickCounter - cache.lastUpdateTick >= CACHE_UPDATE_INTERVAL) {
            updateDimensionCache(cache, serverLevel);
            cache.lastUpdateTick = tickCounter;
        }
        
        // Sync to clients at configured interval
        if (tickCounter % syncInterval == 0) {
            syncToClients(cache.lastEvent);
        }
    }
    
    /**
     * Called when a player joins.
     * Sends the current lunar state immediately.
     * 
     * @param player The joining player
     * @param serverLevel The dimension they're joining
     */
    public void onPlayerJoin(Object player, Object serverLevel) {
        if (!LorvoTraMod.isInitialized()) {
            return;
        }
        
        if (!LunarConfig.getInstance().isEnabled() || !LunarConfig.getInstance().isNetworkSyncEnabled()) {
            return;
        }
        
        String dimKey = getDimensionKey(serverLevel);
        if (dimKey == null) {
            return;
        }
        
        DimensionCache cache = dimensionCaches.get(dimKey);
        // There are two null cases. An unknown dimension gets the default here, and a known
        // dimension with no detected event gets it just below.
        LunarEventData event = (cache != null) ? cache.lastEvent : LunarEventData.createDefault();
        
        // If we have no data, fall back to the default event
        if (event == null) {
            event = LunarEventData.createDefault();
        }
        
        // Send to the joining player
        LorvoTraMod.getPlatform().sendSyncPacketToPlayer(player, event);
        
        LunarEventUtils.logDebug("Sent lunar sync to joining player: {}", event.toShortString());
    }
    
    // ==================== DETECTION ====================
    
    /**
     * Update cached state for a dimension.
     */
    private void updateDimensionCache(DimensionCache cache, Object level) {
        if (!LorvoTraMod.isECAvailable()) {
            // A null event is sent as the default event by syncToClients.
            cache.lastEvent = null;
            return;
        }
        
        try {
            ECReflectionDetector detector = ECReflectionDetector.getInstance();
            
            // Setup if needed
            detector.setupTrackedDataKey(level);
            
            // Detect current state
            LunarEventData event = detector.detectEvent(level);
            cache.lastEvent = event;
            
            // Log state changes for debugging
            logServerStateTransition(event);
            
        } catch (Exception e) {
            if (LunarConfig.getInstance().isDebugMode()) {
                LunarEventUtils.logDebug("Server detection error: {}", e.getMessage());
            }
            // The event is cleared on failure so the previous detection is not synced again as if
            // it were current.
            cache.lastEvent = null;
        }
    }
    
    // ==================== NETWORK ====================
    
    /**
     * Sync state to all clients.
     */
    private void syncToClients(LunarEventData event) {
        if (LorvoTraMod.getPlatform() == null) {
            return;
        }
        
        // Use default event if detection returned null
        LunarEventData toSend = (event != null) ? event : LunarEventData.createDefault();
        
        // Send to all connected players
        LorvoTraMod.getPlatform().sendSyncPacketToAll(toSend);
        
        if (LunarConfig.getInstance().isDebugMode() && LunarEventUtils.shouldLog(tickCounter, 64)) {
            LunarEventUtils.logDebug("[SERVER] Synced: {}", toSend.toShortString());
        }
    }
    
    // ==================== HELPERS ====================
    
    /**
     * Log state transitions for server-side debugging.
     */
    private void logServerStateTransition(LunarEventData event) {
        boolean isActive = (event != null) && event.isActive;
        String eventName = (event != null) ? event.eventName : "None";
        
        // The wasActive and lastEventName fields are shared by all dimensions, so they record
        // whichever dimension was detected last. An event is logged when it becomes active, or
        // when the event name changes while it stays active.
        if (isActive && (!wasActive || !eventName.equals(lastEventName))) {
            // The blend is truncated to a whole percent; for example, 0.757 is logged as 75.
            LunarEventUtils.logInfo("[SERVER] Lunar event active: {} (blend: {}%)", 
                eventName, (int)(event.blend * 100));
        } else if (!isActive && wasActive) {
            LunarEventUtils.logInfo("[SERVER] Lunar event ended: {}", lastEventName);
        }
        
        wasActive = isActive;
        lastEventName = eventName;
    }
    
    /**
     * Get a unique key for a dimension.
     */
    private String getDimensionKey(Object level) {
        // The dimension().location() string is used when the level exposes it. If that lookup
        // fails or returns null, the class name plus identity hash is used instead. That key
        // differs for each level instance, so a recreated level gets a new entry, and the old one
        // is dropped once its level is collected.
        try {
            // Try to get dimension location
            Method dimMethod = level.getClass().getMethod("dimension");
            Object dimKey = dimMethod.invoke(level);
            if (dimKey != null) {
                Method locMethod = dimKey.getClass().getMethod("location");
                Object location = locMethod.invoke(dimKey);
                if (location != null) {
                    return location.toString();
                }
            }
        } catch (Exception e) {
            // Fall through to class name
        }
        
        // Fallback: use class name + identity hash
        return level.getClass().getName() + "@" + System.identityHashCode(level);
    }
    
    /**
     * Clean up stale dimension caches.
     */
    private void cleanupCache() {
        // The ConcurrentHashMap iterator allows remove() during iteration without
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, DimensionCache>> it = dimensionCaches.entrySet().iterator();
        int removed = 0;
        
        while (it.hasNext()) {
            Map.Entry<String, DimensionCache> entry = it.next();
            if (!entry.getValue().isValid()) {
                it.remove();
                removed++;
            }
        }
        
        if (removed > 0) {
            LunarEventUtils.logDebug("Cleaned up {} stale dimension caches", removed);
        }
    }
    
    // ==================== RESET ====================
    
    /**
     * Reset all handler state.
     */
    public void reset() {
        // The syncInterval is not reset here, because the next tick re-reads it from config.
        dimensionCaches.clear();
        tickCounter = 0;
        cleanupCounter = 0;
        wasActive = false;
        lastEventName = "";
        
        LunarEventUtils.logDebug("Server handler reset");
    }
    
    // ==================== DEBUG ====================
    
    /**
     * Get debug information about server state.
     */
    public String getDebugInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("=== Lunar Shaders Server Debug ===\n");
        sb.append("Initialized: ").append(LorvoTraMod.isInitialized()).append("\n");
        sb.append("EC Available: ").append(LorvoTraMod.isECAvailable()).append("\n");
        sb.append("Sync Interval: ").append(syncInterval).append(" ticks\n");
        sb.append("Cached Dimensions: ").append(dimensionCaches.size()).append("\n");
        
        for (Map.Entry<String, DimensionCache> entry : dimensionCaches.entrySet()) {
            DimensionCache cache = entry.getValue();
            sb.append("  - ").append(entry.getKey())
              .append(": ").append(cache.lastEvent != null ? cache.lastEvent.toShortString() : "None")
              .append(" (valid: ").append(cache.isValid()).append(")\n");
        }
        
        return sb.toString();
    }
}
