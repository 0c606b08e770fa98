// Stand-in for Forge 47's MCPVersion: the Minecraft version Forge runs on.
package net.minecraftforge.versions.mcp;

public final class MCPVersion {
    private MCPVersion() {
    }

    public static String getMCVersion() {
        return "1.20.1";
    }
}
