/*
 * Holds the platform helper and an initialized flag for the loader-independent core. init stores
 * the helper, tells the EC reflection detector whether "enhancedcelestials" is loaded, sets the
 * flag, then logs the platform, Minecraft version and config summary. getPlatform returns null
 * until init has run.
 */
package com.lorvotra;

import com.lorvotra.api.ECReflectionDetector;
import com.lorvotra.api.LunarEventUtils;
import com.lorvotra.config.LunarConfig;
import com.lorvotra.platform.PlatformHelper;

/**
 * Loader-free core of the mod: each loader's entrypoint hands in its {@link PlatformHelper}.
 */
public final class LorvoTraMod {

    private static PlatformHelper platform;
    private static volatile boolean initialized = false;

    private LorvoTraMod() {
    }

    public static void init(PlatformHelper helper) {
        platform = helper;
        ECReflectionDetector.getInstance().initialize(helper.isModLoaded("enhancedcelestials"));
        // The flag is volatile, so a thread that reads true also sees the platform and detector
        // writes made before it.
        initialized = true;
        LunarEventUtils.logInfo("LorvoTra initialized on {} (Minecraft {}): {}",
                helper.getPlatformName(), helper.getMinecraftVersion(), LunarConfig.getInstance().getSummary());
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isECAvailable() {
        return ECReflectionDetector.getInstance().isAvailable();
    }

    public static PlatformHelper getPlatform() {
        return platform;
    }
}
