package net.irisshaders.iris.api.v0;

/**
 * Stand-in for the Iris (and Oculus) shader API (not served by any registry). The host switches
 * whether a shader pack is in use; the mod only asks.
 */
public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();

    private volatile boolean shaderPackInUse;

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public boolean isShaderPackInUse() {
        return shaderPackInUse;
    }

    /** Host side: a shader pack is (or is not) in use. */
    public void setShaderPackInUse(boolean inUse) {
        this.shaderPackInUse = inUse;
    }
}
