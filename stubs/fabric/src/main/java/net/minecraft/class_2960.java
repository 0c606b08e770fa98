package net.minecraft;

/** Stand-in for Minecraft 1.21.1's class_2960 (a namespaced identifier). */
public record class_2960(String namespace, String path) {
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
