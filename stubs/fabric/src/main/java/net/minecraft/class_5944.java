package net.minecraft;

/** Stand-in for Minecraft 1.21.1's class_5944 (a shader program), known by name. */
public record class_5944(String name) {
}
