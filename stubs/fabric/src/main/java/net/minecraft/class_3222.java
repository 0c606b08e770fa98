package net.minecraft;

/** Stand-in for Minecraft 1.21.1's class_3222 (a player on the server). */
public class class_3222 {
}
