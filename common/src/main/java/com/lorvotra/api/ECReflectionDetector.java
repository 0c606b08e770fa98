package com.lorvotra.api;

import com.lorvotra.config.LunarConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reflection-based Enhanced Celestials detector with tolerance for API changes.
 * <p>
 * The forecast class, blend method and event holder method are looked up from
 * the candidate lists in {@link LunarEventUtils}. Forecast data is located on
 * the level through tracked data accessors or, as a last resort, a field scan.
 * Event id, blend and sky/moon colors are then read from that data, falling
 * back to the hardcoded palette in {@link LunarEventUtils} when no colors can
 * be found.
 */
public final class ECReflectionDetector {
    
    // Singleton instance
    private static volatile ECReflectionDetector instance;

    /**
     * Double-checked locking. instance is volatile, so a thread that sees it non-null also sees it
     * fully constructed.
     */
    public static ECReflectionDetector getInstance() {
        if (instance == null) {
            synchronized (ECReflectionDetector.class) {
                if (instance == null) {
                    instance = new ECReflectionDetector();
                }
            }
        }
        return instance;
    }
    
    private ECReflectionDetector() {
        // Singleton - no public constructor
    }
    
    // State fields
    private volatile boolean initialized = false;
    private volatile boolean ecAvailable = false;
    private volatile String ecVersion = "unknown";
    
    // Reflection caches
    private volatile Class<?> forecastDataClass = null;
    private volatile Method getBlendMethod = null;
    private volatile Method getCurrentHolderMethod = null;
    private volatile Method getTrackedDataMethod = null;
    private volatile Object trackedDataKey = null;
    private final Map<String, Field> fieldCache = new ConcurrentHashMap<>();
    
    // Initialization flags
    private volatile boolean reflectionSetupComplete = false;
    private volatile boolean keySearchComplete = false;
    
    /**
     * Initialize the detector. Should be called once during mod loading.
     * @param isECLoaded Whether Enhanced Celestials mod is loaded
     */
    public void initialize(boolean isECLoaded) {
        // Unlocked fast path. The check is repeated under the lock so that two threads calling at
        // once initialize only once.
        if (initialized) {
            return;
        }
        
        synchronized (this) {
            if (initialized) {
                return;
            }
            
            this.ecAvailable = isECLoaded;
            
            if (!ecAvailable) {
                LunarEventUtils.logWarn("Enhanced Celestials not found - lunar detection disabled");
                this.initialized = true;
                return;
            }
            
            // Find the EC forecast class
            for (String classPath : LunarEventUtils.EC_FORECAST_CLASS_PATHS) {
                try {
                    forecastDataClass = Class.forName(classPath);
                    // The version comes from which class path matched, not from the loaded mod.
                    ecVersion = extractVersionFromClass(classPath);
                    LunarEventUtils.logInfo("Found EC class: {} (version: {})", classPath, ecVersion);
                    break;
                } catch (ClassNotFoundException e) {
                    // Try next path
                }
            }
            
            if (forecastDataClass == null) {
                LunarEventUtils.logWarn("Could not find any EC forecast class - will use field search fallback");
            } else {
                // Set up method reflection
                setupMethodReflection();
            }
            
            // initialized is volatile and written after every cache field. A thread that sees it
            // true through the unlocked check also sees the cached class and methods.
            this.initialized = true;
            LunarEventUtils.logInfo("EC detector initialized - available: {}", ecAvailable);
        }
    }
    
    /**
     * Set up reflection methods from the EC forecast class.
     */
    private void setupMethodReflection() {
        if (forecastDataClass == null) {
            return;
        }
        
        // Try to find blend method
        for (String methodName : LunarEventUtils.BLEND_METHOD_NAMES) {
            try {
                // getMethod sees public methods only, including inherited ones. The first name in
                // the list that resolves wins.
                getBlendMethod = forecastDataClass.getMethod(methodName);
                LunarEventUtils.logInfo("Found blend method: {}", methodName);
                break;
            } catch (NoSuchMethodException e) {
                // Try next
            }
        }
        
        // Try to find event holder method
        for (String methodName : LunarEventUtils.EVENT_HOLDER_METHOD_NAMES) {
            try {
                getCurrentHolderMethod = forecastDataClass.getMethod(methodName);
                LunarEventUtils.logInfo("Found event holder method: {}", methodName);
                break;
            } catch (NoSuchMethodException e) {
                // Try next
            }
        }
        
        if (getBlendMethod == null) {
            LunarEventUtils.logWarn("Could not find blend method in EC class");
        }
        if (getCurrentHolderMethod == null) {
            LunarEventUtils.logWarn("Could not find event holder method in EC class");
        }
        
        // This is set even when neither method was found. Extraction then relies on the per-call
        // name lookups.
        reflectionSetupComplete = true;
    }
    
    /**
     * Extract version string from class name.
     */
    private String extractVersionFromClass(String classPath) {
        // Check order matters here. "EnhancedCelestialsLunarForecastWorldData" also contains
        // "LunarForecast", so testing that first would report "2.0-4.0" for it.
        if (classPath.contains("EnhancedCelestialsLunarForecastWorldData")) {
            return "5.0+";
        } else if (classPath.contains("LunarForecast")) {
            return "2.0-4.0";
        } else if (classPath.contains("LunarEventInstance")) {
            return "2.x";
        } else if (classPath.contains("LunarEventSystem")) {
            return "1.x";
        }
        return "unknown";
    }
    
    /**
     * Check if Enhanced Celestials is available.
     */
    public boolean isAvailable() {
        return ecAvailable;
    }
    
    /**
     * Get the version string.
     */
    public String getVersion() {
        return ecVersion;
    }
    
    /**
     * Detect current lunar event data.
     * @param level The Minecraft Level object
     * @return LunarEventData or null if detection fails
     */
    public LunarEventData detectEvent(Object level) {
        // This returns null until initialize(true) has run, because ecAvailable starts false.
        if (!ecAvailable || level == null) {
            return null;
        }
        
        try {
            // Get forecast data via reflection
            Object forecastData = findForecastData(level);
            if (forecastData == null) {
                return null;
            }
            
            // Extract event data from forecast
            return extractEventFromForecast(forecastData);
            
        } catch (Exception e) {
            // Exceptions are logged at debug level and swallowed, so callers see only null.
            LunarEventUtils.logDebug("Event detection failed: {}", e.getMessage());
            return null;
        }
    }
    
    /**
     * Set up tracked data key (called once with first level).
     */
    public void setupTrackedDataKey(Object level) {
        // keySearchComplete is volatile, so this unlocked check skips the lock once setup is done.
        if (keySearchComplete || level == null) {
            return;
        }
        
        synchronized (this) {
            if (keySearchComplete) {
                return;
            }
            
            try {
                // Look for getTrackedDataKeys method
                for (Method m : level.getClass().getMethods()) {
                    String name = m.getName();
                    if ((name.contains("getTrackedDataKeys") || name.contains("getDataKeys")) 
                            && m.getParameterCount() == 0) {
                        
                        Object keys = m.invoke(level);
                        if (keys instanceof Collection<?> keyCollection) {
                            LunarEventUtils.logInfo("Found {} tracked data keys", keyCollection.size());
                            
                            // Find lunar-related key
                            for (Object key : keyCollection) {
                                String keyStr = key.toString().toLowerCase();
                                LunarEventUtils.logDebug("  Key: {}", keyStr);
                                
                                // The first key whose lowercase string contains one of these words
                                // wins. The match goes by the key's toString only.
                                if (keyStr.contains("lunar") || keyStr.contains("celestial") 
                                        || keyStr.contains("forecast") || keyStr.contains("moon")) {
                                    trackedDataKey = key;
                                    LunarEventUtils.logInfo("Using tracked data key: {}", key);
                                    break;
                                }
                            }
                        }
                        // Only the first matching key-listing method is consulted, whether or not
                        // a lunar key was found in it.
                        break;
                    }
                }
                
                // Set up getTrackedData method if we have a key
                if (trackedDataKey != null) {
                    for (Method m : level.getClass().getMethods()) {
                        String name = m.getName();
                        // "getTrackedData" also matches "getTrackedDataKeys". Requiring one
                        // parameter keeps the key lister out.
                        if ((name.contains("getTrackedData") || name.contains("getData")) 
                                && m.getParameterCount() == 1) {
                            getTrackedDataMethod = m;
                            LunarEventUtils.logInfo("Found getTrackedData method: {}", name);
                            break;
                        }
                    }
                }
                
            } catch (Exception e) {
                LunarEventUtils.logDebug("Tracked data key setup failed: {}", e.getMessage());
            }
            
            // This is set even when the search threw or found no key. The search is therefore not
            // retried until reset().
            keySearchComplete = true;
        }
    }
    
    /**
     * Find the forecast data object on the level.
     */
    private Object findForecastData(Object level) {
        Object forecastData = null;
        
        // Method 1: Try cached tracked data method
        if (getTrackedDataMethod != null && trackedDataKey != null) {
            forecastData = tryTrackedDataMethod(level);
            if (forecastData != null) {
                return forecastData;
            }
        }
        
        // Method 2: Search tracked data system
        forecastData = searchTrackedDataSystem(level);
        if (forecastData != null) {
            return forecastData;
        }
        
        // Method 3: Search level fields (slow, use as last resort)
        forecastData = searchLevelFields(level);
        
        return forecastData;
    }
    
    /**
     * Try to get forecast data using cached tracked data method.
     */
    private Object tryTrackedDataMethod(Object level) {
        try {
            Object result = getTrackedDataMethod.invoke(level, trackedDataKey);
            
            // Only a present Optional counts. Any other return type is treated as no data.
            if (result instanceof Optional<?> opt && opt.isPresent()) {
                Object data = opt.get();
                if (isForecastData(data)) {
                    return data;
                }
            }
        } catch (Exception e) {
            LunarEventUtils.logDebug("Tracked data method failed: {}", e.getMessage());
        }
        return null;
    }
    
    /**
     * Search the tracked data system for forecast data.
     */
    private Object searchTrackedDataSystem(Object level) {
        try {
            // Get all tracked data keys
            for (Method m : level.getClass().getMethods()) {
                String name = m.getName();
                if ((name.contains("getTrackedDataKeys") || name.contains("getDataKeys")) 
                        && m.getParameterCount() == 0) {
                    
                    Object keys = m.invoke(level);
                    if (keys instanceof Collection<?> keyCollection) {
                        // Try each key
                        for (Object key : keyCollection) {
                            // Every key is tried against every matching one-argument method, so
                            // the cost grows with both counts.
                            Object data = tryGetTrackedData(level, key);
                            if (data != null && isForecastData(data)) {
                                return data;
                            }
                        }
                    }
                    // Only the first zero-argument key-listing method is used, even when it
                    // returns no collection.
                    break;
                }
            }
        } catch (Exception e) {
            LunarEventUtils.logDebug("Tracked data search failed: {}", e.getMessage());
        }
        return null;
    }
    
    /**
     * Try to get tracked data for a specific key.
     */
    private Object tryGetTrackedData(Object level, Object key) {
        try {
            // Find getTrackedData-like method
            for (Method m : level.getClass().getMethods()) {
                String name = m.getName();
                // "getData" also matches "getDataKeys", so the one-parameter filter separates the
                // getter from the key lister. An exception from any candidate ends the loop for
                // this key, and later candidates are not tried.
                if ((name.contains("getTrackedData") || name.contains("getData")) 
                        && m.getParameterCount() == 1) {
                    
                    Object result = m.invoke(level, key);
                    
                    if (result instanceof Optional<?> opt && opt.isPresent()) {
                        return opt.get();
                    }
                }
            }
        } catch (Exception e) {
            // Ignore - this is expected for non-matching keys
        }
        return null;
    }
    
    /**
     * Search level fields for EC forecast data (expensive fallback).
     */
    private Object searchLevelFields(Object level) {
        // One cached Field per runtime level class. Levels of the same class share it.
        String cacheKey = level.getClass().getName();
        
        // Check cache first
        Field cachedField = fieldCache.get(cacheKey);
        // A cached field that now holds null or another type is kept and the full scan runs. Only
        // an exception evicts it.
        if (cachedField != null) {
            try {
                Object value = cachedField.get(level);
                if (value != null && isForecastData(value)) {
                    return value;
                }
            } catch (Exception e) {
                fieldCache.remove(cacheKey);
            }
        }
        
        // Full search
        try {
            Class<?> clazz = level.getClass();
            
            // The scan walks up the superclasses and stops at the first java.* class, so fields of
            // Object and JDK bases are never read.
            while (clazz != null && !clazz.getName().startsWith("java.")) {
                for (Field f : clazz.getDeclaredFields()) {
                    try {
                        // setAccessible or get can throw for module-protected fields. The
                        // per-field catch skips that field and keeps scanning.
                        f.setAccessible(true);
                        Object value = f.get(level);
                        
                        if (value != null) {
                            // Direct class match
                            if (isForecastData(value)) {
                                fieldCache.put(cacheKey, f);
                                LunarEventUtils.logInfo("Found EC data in field: {}.{}", 
                                    clazz.getSimpleName(), f.getName());
                                return value;
                            }
                            
                            // Check if it's a map containing forecast data
                            if (value instanceof Map<?, ?> map) {
                                for (Object v : map.values()) {
                                    if (v != null && isForecastData(v)) {
                                        LunarEventUtils.logInfo("Found EC data in map field: {}.{}", 
                                            clazz.getSimpleName(), f.getName());
                                        return v;
                                    }
                                }
                            }
                            
                            // Check for Optional wrapper
                            if (value instanceof Optional<?> opt && opt.isPresent()) {
                                Object inner = opt.get();
                                if (isForecastData(inner)) {
                                    fieldCache.put(cacheKey, f);
                                    return inner;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Ignore individual field errors
                    }
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Exception e) {
            LunarEventUtils.logDebug("Field search failed: {}", e.getMessage());
        }
        
        return null;
    }
    
    /**
     * Check if an object is EC forecast data.
     */
    private boolean isForecastData(Object value) {
        if (value == null) {
            return false;
        }
        
        // Check against known class
        if (forecastDataClass != null && forecastDataClass.isInstance(value)) {
            return true;
        }
        
        // Check class name patterns
        String typeName = value.getClass().getName();
        // Name-based matching accepts any class whose name contains these substrings. It applies
        // whenever the known class does not match or was never found.
        return typeName.contains("LunarForecast") 
            || typeName.contains("LunarEvent") 
            || (typeName.contains("EnhancedCelestials") && typeName.contains("Data"));
    }
    
    /**
     * Extract LunarEventData from a forecast object.
     */
    private LunarEventData extractEventFromForecast(Object forecastData) {
        if (forecastData == null) {
            return null;
        }

        // Try the structural read first; any failure cascades to the generic
        // reflection path below.
        LunarEventData ec5 = tryExtractEC5(forecastData);
        if (ec5 != null) {
            return ec5;
        }

        return tryExtractGeneric(forecastData);
    }

    /**
     * Structural extractor. Reads the {@code blend} field of the forecast data
     * directly, resolves the event holder and, when possible, reaches through
     * the event's client settings to read the real sky/moon colors.
     *
     * <p>Returns null if no holder is found, if no event ID can be extracted,
     * if the event is the default one, or if any step throws — the caller
     * then falls back to {@link #tryExtractGeneric}.
     *
     * <p>Colors are read via reflection from
     * {@code holder.value().getClientSettings().colorSettings().getSkyLightColor()}
     * (and {@code .getMoonTextureColor()}), then from a field search on the
     * event, and finally from the hardcoded
     * {@link LunarEventUtils#getSkyColor} / {@link LunarEventUtils#getMoonColor}
     * palette.
     */
    private LunarEventData tryExtractEC5(Object forecastData) {
        try {
            // Blend is read before the holder so that it appears in the trace messages.
            // readBlendField and extractBlend catch everything, so this line never throws and
            // yields 0.0 when nothing is found.
            float blend = readBlendField(forecastData);

            Object holder = findHolder(forecastData);
            if (holder == null) {
                logTrace("EC5: no holder method succeeded on {} (blend={})",
                        forecastData.getClass().getName(), blend);
                return null;
            }

            String eventId = extractIdFromHolder(holder);
            if (eventId == null || eventId.isEmpty()) {
                logTrace("EC5: extracted eventId is null/empty; holder class={}, toString={}",
                        holder.getClass().getName(), holder.toString());
                return null;
            }

            // A default event id means no active lunar event; return null so
            // the caller falls through to clean/synthetic mode.
            if (isDefaultEventId(eventId)) {
                logTrace("EC5: default event (no active lunar event), id={}, blend={}",
                        eventId, blend);
                return null;
            }

            // Unwrap the holder to the event object so color extraction can
            // reach getClientSettings().
            Object lunarEvent = invokeNoArg(holder, "value");
            if (lunarEvent == null) {
                // get() covers holders shaped like Optional.
                lunarEvent = invokeNoArg(holder, "get");
            }
            if (lunarEvent == null) {
                logTrace("EC5: holder.value()/get() returned null (holder class={}, id={})",
                        holder.getClass().getName(), eventId);
                return null;
            }

            // Primary: reach through EC API for exact baked-in palette.
            float[][] colors = extractColorsViaECApi(lunarEvent);
            float[] sky;
            float[] moon;
            // A result that has only a moon color is not used. The field search below runs
            // instead.
            if (colors != null && colors[0] != null) {
                sky = colors[0];
                // A missing moon color falls back to the palette for this event id, while the API
                // sky color is kept.
                moon = colors[1] != null ? colors[1] : LunarEventUtils.getMoonColor(eventId);
                logTrace("EC5 extract: id={}, blend={}, sky=[{},{},{}], moon=[{},{},{}] (from EC API)",
                        eventId, blend,
                        sky[0], sky[1], sky[2], moon[0], moon[1], moon[2]);
            } else {
                // Secondary: field-walk the event for Integer/RGB color-like fields.
                float[][] fieldColors = extractColorsFromValue(lunarEvent);
                if (fieldColors != null && fieldColors[0] != null) {
                    sky = fieldColors[0];
                    moon = fieldColors[1] != null ? fieldColors[1] : LunarEventUtils.getMoonColor(eventId);
                    logTrace("EC5 extract: id={}, blend={}, sky=[{},{},{}] (from field search)",
                            eventId, blend, sky[0], sky[1], sky[2]);
                } else {
                    // Fallback: hardcoded palette.
                    sky = LunarEventUtils.getSkyColor(eventId);
                    moon = LunarEventUtils.getMoonColor(eventId);
                    logTrace("EC5 extract: id={}, blend={} (colors via hardcoded fallback \u2014 EC API didn't expose colors on event class {})",
                            eventId, blend, lunarEvent.getClass().getName());
                }
            }

            return new LunarEventData(eventId,
                    LunarEventUtils.formatEventName(eventId),
                    sky,
                    moon,
                    blend);
        } catch (Exception e) {
            logTrace("EC5 extraction failed ({}: {}), falling back to generic path",
                    e.getClass().getSimpleName(), e.getMessage());
            return null;
        }
    }

    /**
     * Find the holder object on the forecast. Tries the cached holder method
     * first, then each name in EVENT_HOLDER_METHOD_NAMES.
     */
    private Object findHolder(Object forecastData) {
        // Cached method wins if it was set up during initialize()
        if (getCurrentHolderMethod != null) {
            try {
                // A null holder falls through to the name list, so a cached method that returns
                // null does not end the search.
                Object h = getCurrentHolderMethod.invoke(forecastData);
                if (h != null) return h;
            } catch (Exception ignored) {
                // fall through
            }
        }
        // Try each known name directly
        for (String methodName : LunarEventUtils.EVENT_HOLDER_METHOD_NAMES) {
            try {
                Method m = forecastData.getClass().getMethod(methodName);
                Object h = m.invoke(forecastData);
                if (h != null) return h;
            } catch (Exception ignored) {
                // try next
            }
        }
        return null;
    }

    /**
     * Reach through the event's client settings to read the sky light color
     * and moon texture color. Returns {@code [skyRgb, moonRgb]} in [0,1]
     * (either entry may be null), or null if neither could be read.
     */
    private float[][] extractColorsViaECApi(Object lunarEvent) {
        try {
            Object clientSettings = invokeNoArg(lunarEvent, "getClientSettings");
            if (clientSettings == null) clientSettings = invokeNoArg(lunarEvent, "clientSettings");
            if (clientSettings == null) return null;

            Object colorSettings = invokeNoArg(clientSettings, "colorSettings");
            if (colorSettings == null) colorSettings = invokeNoArg(clientSettings, "getColorSettings");
            if (colorSettings == null) return null;

            Object skyObj = invokeNoArg(colorSettings, "getSkyLightColor");
            if (skyObj == null) skyObj = invokeNoArg(colorSettings, "skyLightColor");
            Object moonObj = invokeNoArg(colorSettings, "getMoonTextureColor");
            if (moonObj == null) moonObj = invokeNoArg(colorSettings, "moonTextureColor");

            // Only Integer colors are accepted on this path. Any other type leaves that entry
            // null.
            float[] sky = (skyObj instanceof Integer si) ? rgbFromHex(si) : null;
            float[] moon = (moonObj instanceof Integer mi) ? rgbFromHex(mi) : null;
            // Null is returned only when both colors are missing. Otherwise either entry may be
            // null.
            if (sky == null && moon == null) return null;
            return new float[][]{sky, moon};
        } catch (Exception e) {
            logTrace("EC API color extract failed ({}: {})", e.getClass().getSimpleName(), e.getMessage());
            return null;
        }
    }

    // Last emission time per trace key, used to rate-limit repeated messages.
    private final Map<String, Long> traceDedup = new ConcurrentHashMap<>();

    /**
     * Emit a trace message: at info level in debug mode, otherwise at debug
     * level. Messages with the same format and first argument are rate-limited
     * to one emission per 5 seconds.
     */
    private void logTrace(String msg, Object... args) {
        // The dedupe key is the format string plus only the first argument. Two messages that
        // differ only in later arguments, such as blend, share one window. Entries are never
        // removed from traceDedup.
        String key = msg + (args.length > 0 ? String.valueOf(args[0]) : "");
        long now = System.nanoTime();
        Long last = traceDedup.get(key);
        // The window is in nanoseconds, so 5_000_000_000 is 5 s. Differences of System.nanoTime()
        // are used, so changes to the wall clock do not shorten or extend the window.
        if (last != null && (now - last) < 5_000_000_000L) return; // 5 s dedupe window
        traceDedup.put(key, now);
        if (LunarConfig.getInstance().isDebugMode()) {
            LunarEventUtils.logInfo(msg, args);
        } else {
            LunarEventUtils.logDebug(msg, args);
        }
    }

    /**
     * Generic reflection-based extraction (fallback when the structural
     * path fails).
     */
    private LunarEventData tryExtractGeneric(Object forecastData) {
        try {
            // Get blend and event ID
            float blend = extractBlend(forecastData);
            Object holder = extractHolder(forecastData);
            String eventId = extractIdFromHolder(holder);
            
            // An id of "default" from the holder triggers a second lookup through extractEventId,
            // which walks the holder methods again and then the forecast's toString.
            if ("default".equals(eventId)) {
                eventId = extractEventId(forecastData);
            }

            // Treat default-event payloads as "no active lunar event" so the caller
            // falls back to clean/synthetic mode instead of tinting the sky.
            if (isDefaultEventId(eventId)) {
                return null;
            }

            // A named event reporting blend below 0.01 is forced to 0.7. This includes the 0.0
            // that extractBlend returns when no blend source exists.
            if (!"default".equals(eventId) && blend < 0.01f) {
                blend = 0.7f; // Named event with blend 0 = full occurrence
            }

            if (!(blend > 0.01f) && "default".equals(eventId)) {
                return null; // No event active
            }

            // Attempt to extract real colors from the holder's custom color settings
            float[] customSky = null;
            float[] customMoon = null;
            Object eventValue = unwrapValue(holder);
            if (eventValue != null) {
                float[][] colors = extractColorsFromValue(eventValue);
                if (colors != null) {
                    customSky = colors[0];
                    customMoon = colors[1];
                }
            }

            // Fall back to hardcoded preset if no custom colors found
            float[] sky = customSky != null ? customSky : LunarEventUtils.getSkyColor(eventId);
            float[] moon = customMoon != null ? customMoon : LunarEventUtils.getMoonColor(eventId);

            return new LunarEventData(eventId, LunarEventUtils.formatEventName(eventId), sky, moon, blend);

        } catch (Exception e) {
            LunarEventUtils.logDebug("Generic extraction failed: {}", e.getMessage());
            return null;
        }
    }

    // ==================== TARGETED EXTRACTION HELPERS ====================
    // These use direct field/method access instead of scanning all fields/methods.
    // They fall back to the generic reflection methods if the direct access fails.

    /**
     * Read the 'blend' float field directly from the forecast data.
     * Falls back to extractBlend() scanning if direct access fails.
     */
    private float readBlendField(Object forecastData) {
        try {
            // getDeclaredField looks only at the runtime class, not its superclasses. getFloat
            // throws for a double or non-numeric field, which sends the read to extractBlend.
            Field f = forecastData.getClass().getDeclaredField("blend");
            f.setAccessible(true);
            return f.getFloat(forecastData);
        } catch (Exception e) {
            // Fallback to generic method
            return extractBlend(forecastData);
        }
    }

    /**
     * Best-effort public no-arg method call by name. Returns null on any failure.
     */
    private Object invokeNoArg(Object target, String methodName) {
        try {
            Method m = target.getClass().getMethod(methodName);
            return m.invoke(target);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * True if {@code eventId} is null or refers to the "no event" sentinel:
     * {@code "default"} or an id ending in {@code :default} or {@code /default}.
     */
    static boolean isDefaultEventId(String eventId) {
        if (eventId == null) return true;
        String lower = eventId.toLowerCase();
        // The comparison is case-insensitive and accepts namespaced forms. "ns:default",
        // "ns:events/default" and "DEFAULT" all count as no event.
        return lower.equals("default")
            || lower.endsWith(":default")
            || lower.endsWith("/default");
    }

    /**
     * Convert a packed 0xRRGGBB integer to a normalized {r, g, b} float triple.
     */
    private static float[] rgbFromHex(int hex) {
        // No mask is needed because each channel is cut to 8 bits by & 0xFF. For example, 0xFF8000
        // gives {1.0, 0.502, 0.0}.
        return new float[]{
            ((hex >> 16) & 0xFF) / 255.0f,
            ((hex >> 8) & 0xFF) / 255.0f,
            (hex & 0xFF) / 255.0f
        };
    }

    /**
     * Read the current-event holder directly from the forecast data.
     * Tries EVENT_HOLDER_METHOD_NAMES via direct getMethod() instead of scanning all methods.
     */
    private Object extractHolder(Object forecastData) {
        // Try cached method first
        if (getCurrentHolderMethod != null) {
            try {
                // A null from the cached method is returned as-is. The name list is tried only
                // when this call throws, unlike findHolder, which also retries on null.
                return getCurrentHolderMethod.invoke(forecastData);
            } catch (Exception e) {
                // Fall through to name-based search
            }
        }

        // Try known names directly (faster than scanning all methods)
        for (String methodName : LunarEventUtils.EVENT_HOLDER_METHOD_NAMES) {
            try {
                Method m = forecastData.getClass().getMethod(methodName);
                Object holder = m.invoke(forecastData);
                if (holder != null) {
                    return holder;
                }
            } catch (Exception e) {
                // Try next name
            }
        }

        return null;
    }

    // ==================== END TARGETED EXTRACTION HELPERS ====================

    /**
     * Unwrap a Holder/Reference/Optional to get the underlying event value object.
     * Tries .value(), .get(), then returns the object itself — no field scanning.
     */
    private Object unwrapValue(Object holder) {
        if (holder == null) {
            return null;
        }

        try {
            // Try .value() first (Holder.Reference)
            Method valueMethod = holder.getClass().getMethod("value");
            return valueMethod.invoke(holder);
        } catch (Exception e) {
            // Fall through
        }

        try {
            // Try .get() (Optional or other wrapper)
            Method getMethod = holder.getClass().getMethod("get");
            return getMethod.invoke(holder);
        } catch (Exception e) {
            // Fall through
        }

        // Return the holder itself — caller can still try nested field access
        return holder;
    }

    /**
     * Extract sky and moon RGB colors from an EC event value object.
     * Looks for color fields on the value itself via findColorField(), then in
     * subobjects whose field names contain client, render, visual or setting.
     *
     * @return float[2][3] = {skyRGB[3], moonRGB[3]}, or null if extraction fails
     */
    private float[][] extractColorsFromValue(Object value) {
        if (value == null) {
            return null;
        }

        float[] skyColor = null;
        float[] moonColor = null;

        try {
            // Try to find colors directly on the value object
            skyColor = findColorField(value, "sky", "tint", "ambient");
            moonColor = findColorField(value, "moon", "lunar");

            // If not found, look in subobjects
            if (skyColor == null || moonColor == null) {
                // Only fields declared on the value's own class are searched for sub-objects.
                // findColorField itself does walk superclasses.
                for (Field f : value.getClass().getDeclaredFields()) {
                    String name = f.getName().toLowerCase();
                    if (name.contains("client") || name.contains("render")
                            || name.contains("visual") || name.contains("setting")) {
                        try {
                            f.setAccessible(true);
                            Object inner = f.get(value);
                            // Boxed scalars and strings hold no nested color fields, so they are
                            // not searched.
                            if (inner != null && !isPrimitiveLike(inner)) {
                                if (skyColor == null) {
                                    skyColor = findColorField(inner, "sky", "tint", "ambient");
                                }
                                if (moonColor == null) {
                                    moonColor = findColorField(inner, "moon", "lunar");
                                }
                            }
                        } catch (Exception e) {
                            // Continue with next field
                        }
                    }
                }
            }
        } catch (Exception e) {
            LunarEventUtils.logDebug("Custom color extraction failed: {}", e.getMessage());
        }

        if (skyColor != null || moonColor != null) {
            return new float[][] { skyColor, moonColor };
        }
        return null;
    }

    /**
     * Find a color field on an object by scanning for fields whose names contain
     * one of the nameMatches tokens, then trying multiple coercion strategies.
     * Returns float[3] (RGB in 0-1), or null.
     */
    private float[] findColorField(Object obj, String... nameMatches) {
        if (obj == null) {
            return null;
        }

        Class<?> clazz = obj.getClass();
        while (clazz != null && !clazz.getName().startsWith("java.")) {
            for (Field f : clazz.getDeclaredFields()) {
                String name = f.getName().toLowerCase();
                // A field must name a color kind and one of the target tokens. For example,
                // "skyColor" matches the sky tokens, but "moonPhase" does not. Subclass fields are
                // checked before superclass fields, in declaration order.
                if (name.contains("color") || name.contains("tint")
                        || name.contains("rgb") || name.contains("hex")) {
                    // Check if this field matches any color target
                    boolean matches = false;
                    for (String m : nameMatches) {
                        if (name.contains(m)) {
                            matches = true;
                            break;
                        }
                    }
                    if (!matches) {
                        continue;
                    }

                    try {
                        f.setAccessible(true);
                        Object raw = f.get(obj);
                        float[] rgb = coerceToRgb(raw);
                        if (rgb != null) {
                            return rgb;
                        }
                    } catch (Exception e) {
                        // Try next field
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }

        return null;
    }

    /**
     * Try multiple coercion strategies to convert a raw color field value into float[3] RGB (0-1 range).
     * Strategies in order:
     * 1. Integer — 0xRRGGBB
     * 2. float[3] or double[3] — RGB normalized 0-1
     * 3. Public fields or no-arg methods named r/g/b, x/y/z or red/green/blue
     */
    private float[] coerceToRgb(Object raw) {
        if (raw == null) {
            return null;
        }

        // Strategy 1: Integer color (0xRRGGBB)
        if (raw instanceof Integer i) {
            // Masking drops the alpha byte, so ARGB ints read as RGB. For example, 0xFF336699
            // becomes 0x336699, giving r=0x33/255=0.2, g=0x66/255=0.4, b=0x99/255=0.6.
            int hex = i & 0x00FFFFFF;
            return new float[] {
                ((hex >> 16) & 0xFF) / 255.0f,
                ((hex >> 8) & 0xFF) / 255.0f,
                (hex & 0xFF) / 255.0f
            };
        }

        // Strategy 2: float[3] or double[3]
        if (raw instanceof float[] arr && arr.length >= 3) {
            // Elements beyond the third, such as alpha, are ignored. Values are clamped, so 2.0
            // becomes 1.0.
            return new float[] { clamp01(arr[0]), clamp01(arr[1]), clamp01(arr[2]) };
        }
        if (raw instanceof double[] darr && darr.length >= 3) {
            return new float[] { clamp01((float) darr[0]), clamp01((float) darr[1]), clamp01((float) darr[2]) };
        }

        // Strategy 3: Named fields or accessor methods (r/g/b, x/y/z, red/green/blue)
        try {
            // For each component, the names are tried in order, and a public field is tried before
            // a public method. A vector-like object with x/y/z is read as RGB. Values are clamped,
            // so 0-255 channels end up at 0 or 1.
            Float r = readFloat(raw, "r", "x", "red");
            Float g = readFloat(raw, "g", "y", "green");
            Float b = readFloat(raw, "b", "z", "blue");
            if (r != null && g != null && b != null) {
                return new float[] { clamp01(r), clamp01(g), clamp01(b) };
            }
        } catch (Exception e) {
            // No further strategies
        }

        return null;
    }

    /**
     * Read a float from an object by trying, for each candidate name, a public
     * field of that name and then a public no-arg method of that name.
     */
    private Float readFloat(Object obj, String... candidates) {
        for (String c : candidates) {
            // Try field access
            try {
                Field f = obj.getClass().getField(c);
                Object v = f.get(obj);
                if (v instanceof Number n) {
                    return n.floatValue();
                }
            } catch (Exception ignored) {
                // Continue to methods
            }

            // Try method access
            try {
                Method m = obj.getClass().getMethod(c);
                Object v = m.invoke(obj);
                if (v instanceof Number n) {
                    return n.floatValue();
                }
            } catch (Exception ignored) {
                // Continue to next candidate
            }
        }
        return null;
    }

    /** Clamp a float to 0-1 range (for normalized RGB). */
    private static float clamp01(float v) {
        // NaN passes through unchanged, because Math.min and Math.max both return NaN for it.
        return Math.max(0f, Math.min(1f, v));
    }

    /** Check if an object is a primitive-like type that shouldn't be traversed. */
    private static boolean isPrimitiveLike(Object o) {
        return o instanceof Number || o instanceof Boolean || o instanceof String || o instanceof Character;
    }

    /**
     * Extract blend value from forecast data.
     */
    private float extractBlend(Object forecastData) {
        // Try cached method
        if (getBlendMethod != null) {
            try {
                Object result = getBlendMethod.invoke(forecastData);
                if (result instanceof Number num) {
                    return num.floatValue();
                }
            } catch (Exception e) {
                // Fall through to alternative methods
            }
        }
        
        // Try alternative method names
        for (String methodName : LunarEventUtils.BLEND_METHOD_NAMES) {
            try {
                Method m = forecastData.getClass().getMethod(methodName);
                Object result = m.invoke(forecastData);
                if (result instanceof Number num) {
                    return num.floatValue();
                }
            } catch (Exception e) {
                // Try next
            }
        }
        
        // Try to find a numeric field
        try {
            for (Field f : forecastData.getClass().getDeclaredFields()) {
                String name = f.getName().toLowerCase();
                // Only fields declared on the runtime class are checked, in declaration order. A
                // Boolean is not a Number and is skipped.
                if (name.contains("blend") || name.contains("strength") || name.contains("intensity")) {
                    f.setAccessible(true);
                    Object value = f.get(forecastData);
                    if (value instanceof Number num) {
                        return num.floatValue();
                    }
                }
            }
        } catch (Exception e) {
            // Ignore
        }
        
        // 0.0 means no blend source was found. The generic path turns this into 0.7 for a named
        // event.
        return 0.0f;
    }
    
    /**
     * Extract event ID from forecast data.
     */
    private String extractEventId(Object forecastData) {
        // Try cached holder method
        if (getCurrentHolderMethod != null) {
            try {
                Object holder = getCurrentHolderMethod.invoke(forecastData);
                String id = extractIdFromHolder(holder);
                // Keep looking while the id is "default". extractIdFromHolder returns that for a
                // null holder or an unparseable one.
                if (!"default".equals(id)) {
                    return id;
                }
            } catch (Exception e) {
                // Fall through
            }
        }
        
        // Try alternative method names
        for (String methodName : LunarEventUtils.EVENT_HOLDER_METHOD_NAMES) {
            try {
                Method m = forecastData.getClass().getMethod(methodName);
                Object holder = m.invoke(forecastData);
                String id = extractIdFromHolder(holder);
                if (!"default".equals(id)) {
                    return id;
                }
            } catch (Exception e) {
                // Try next
            }
        }
        
        // Try string parsing
        String str = forecastData.toString().toLowerCase();
        if (LunarEventUtils.containsEventKeyword(str)) {
            return str; // Would need more parsing in real implementation
        }
        
        // "default" is caught by isDefaultEventId, so tryExtractGeneric returns null for it.
        return "default";
    }
    
    /**
     * Extract event ID from a holder object.
     */
    private String extractIdFromHolder(Object holder) {
        if (holder == null) {
            return "default";
        }
        
        // Try unwrapKey().location()
        try {
            Method unwrapKey = holder.getClass().getMethod("unwrapKey");
            Object opt = unwrapKey.invoke(holder);
            
            // The Optional must be present, and its key must expose location(). A non-clean
            // location falls through to getKey().
            if (opt instanceof Optional<?> optional && optional.isPresent()) {
                Object resourceKey = optional.get();
                Method location = resourceKey.getClass().getMethod("location");
                Object loc = location.invoke(resourceKey);
                
                if (loc != null) {
                    String id = loc.toString();
                    if (isCleanResourceLocation(id)) {
                        return id;
                    }
                }
            }
        } catch (Exception e) {
            // Fall through
        }
        
        // Try getKey().location()
        try {
            Method getKey = holder.getClass().getMethod("getKey");
            Object key = getKey.invoke(holder);
            if (key != null) {
                try {
                    Method location = key.getClass().getMethod("location");
                    Object loc = location.invoke(key);
                    if (loc != null) {
                        String id = loc.toString();
                        if (isCleanResourceLocation(id)) {
                            return id;
                        }
                    }
                } catch (Exception ignored) {
                    // Fall through to toString() parse below
                }

                // Parse the key's toString() with a regex instead of trusting the whole thing is a location.
                String parsedId = parseIdFromReferenceString(key.toString());
                if (parsedId != null) return parsedId;
            }
        } catch (Exception e) {
            // Fall through
        }

        // Try toString() of the holder itself and parse out the last resource location.
        String holderStr = holder.toString();
        String parsedId = parseIdFromReferenceString(holderStr);
        if (parsedId != null) {
            logTrace("extractIdFromHolder: toString-regex fallback parsed id={} from holder class {}",
                    parsedId, holder.getClass().getName());
            return parsedId;
        }

        logTrace("extractIdFromHolder: could not extract id; holder class={}, toString={}",
                holder.getClass().getName(), holderStr);
        // Sentinel for no usable id. isDefaultEventId treats it as no active event.
        return "default";
    }

    /**
     * A clean resource location is lowercase id:path with no brackets/spaces.
     * Rejects things like the toString() of a wrapper object.
     */
    private static boolean isCleanResourceLocation(String id) {
        // The whole string must match: one colon, lowercase, and no brackets or spaces.
        // "ns:blood_moon" passes, while a wrapper toString such as "Reference{...}" fails and the
        // caller moves to the next strategy.
        return id != null && id.matches("[a-z0-9_.\\-]+:[a-z0-9_.\\-/]+");
    }

    /**
     * Regex matching a `namespace:path` token in a reference/key toString().
     * The last occurrence is taken as the event id.
     */
    private static final Pattern RESOURCE_LOC_PATTERN =
            Pattern.compile("([a-z0-9_.\\-]+:[a-z0-9_.\\-/]+)");

    /**
     * Pull the last resource location out of a Reference/ResourceKey toString.
     */
    private static String parseIdFromReferenceString(String s) {
        // Null or empty input yields null, so callers move on to the next strategy.
        if (s == null || s.isEmpty()) return null;
        Matcher m = RESOURCE_LOC_PATTERN.matcher(s);
        String last = null;
        while (m.find()) last = m.group(1);
        return last;
    }
    
    /**
     * Reset detector state (for testing or level change).
     */
    public void reset() {
        // This clears the detector under the same lock as initialize. detectEvent returns null
        // until initialize runs again, and traceDedup is not cleared.
        synchronized (this) {
            initialized = false;
            ecAvailable = false;
            ecVersion = "unknown";
            forecastDataClass = null;
            getBlendMethod = null;
            getCurrentHolderMethod = null;
            getTrackedDataMethod = null;
            trackedDataKey = null;
            reflectionSetupComplete = false;
            keySearchComplete = false;
            fieldCache.clear();
        }
    }
}
