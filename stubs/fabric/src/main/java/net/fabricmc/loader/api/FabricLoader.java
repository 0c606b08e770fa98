/*
 * Reads ids, versions and entrypoint class names from each fabric.mod.json on the class path, with
 * no dependency or duplicate checks: a repeated id just replaces the version, where Fabric Loader
 * refuses to start.
 */
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * Stand-in for Fabric Loader's FabricLoader: the mods loaded (each fabric.mod.json on the class
 * path, plus those the host puts beside them), their entrypoints, the side, and the directories.
 */
public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final EnvType environment;
    private final ClassLoader classLoader;
    private final Map<String, String> versions = new LinkedHashMap<>();
    private final Map<String, List<String>> entrypoints = new HashMap<>();
    private final Map<String, Object> instances = new HashMap<>();

    private FabricLoader(Path gameDir, EnvType environment, ClassLoader classLoader) {
        this.gameDir = gameDir;
        this.environment = environment;
        this.classLoader = classLoader;
    }

    /**
     * Null until load has run.
     */
    public static FabricLoader getInstance() {
        return instance;
    }

    /** Host side: loads every fabric.mod.json of {@code classLoader}, beside {@code otherMods} (id to version). */
    public static FabricLoader load(Path gameDir, EnvType environment, Map<String, String> otherMods,
                                    ClassLoader classLoader) throws IOException {
        FabricLoader loader = new FabricLoader(gameDir, environment, classLoader);
        loader.versions.putAll(otherMods);
        for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
                loader.versions.put(mod.get("id").getAsString(), mod.get("version").getAsString());
                JsonObject points = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
                for (String key : points.keySet()) {
                    // Only plain class-name strings work here; Fabric Loader also accepts object
                    // entries naming an adapter, and field or method references.
                    for (JsonElement name : points.getAsJsonArray(key)) {
                        loader.entrypoints.computeIfAbsent(key, k -> new ArrayList<>()).add(name.getAsString());
                    }
                }
            }
        }
        instance = loader;
        return loader;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public EnvType getEnvironmentType() {
        return environment;
    }

    public boolean isModLoaded(String id) {
        return versions.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        String version = versions.get(id);
        if (version == null) {
            return Optional.empty();
        }
        ModMetadata metadata = () -> () -> version;
        return Optional.of(() -> metadata);
    }

    /** The classes named under {@code key} in the mods' entrypoints, each made once by its no-argument constructor. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (String name : entrypoints.getOrDefault(key, List.of())) {
            result.add(type.cast(instances.computeIfAbsent(name, n -> {
                try {
                    return Class.forName(n, true, classLoader).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + n, e);
                }
            })));
        }
        return result;
    }
}
