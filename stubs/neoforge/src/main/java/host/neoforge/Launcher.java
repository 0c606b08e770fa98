/*
 * Runs everything on the calling thread in one fixed order, unlike the game, where the integrated
 * server ticks on a thread of its own.
 */
package host.neoforge;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.mojang.blaze3d.vertex.BufferUploader;

import host.HostOptions;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * Part of the stand-in host (not of the mod): plays NeoForge 21.1 and Minecraft 1.21.1 for the mods
 * whose {@code META-INF/neoforge.mods.toml} is on the classpath. It constructs each mod's {@code @Mod}
 * class, loads the client configs, registers payloads, runs common and client setup, starts a server
 * with one overworld, logs one player in once it has ticked a little, runs the ticks (server tick,
 * client tick, one frame through the render stages) and stops the server.
 */
public final class Launcher {

    static {
        // The event bus logs through log4j-api; there is no log4j-core here, so use its simple logger.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    /** A payload the client received, at a tick (-1: at login, before the first tick). */
    public record Received(int tick, CustomPacketPayload payload) {
    }

    /** What a run leaves to look at: the payloads the client received and the quads of the last frame. */
    public record Run(List<Received> received, List<BufferUploader.Quad> lastFrame) {
    }

    /** Server ticks (half a second) before the player has logged in. */
    private static final int TICKS_BEFORE_LOGIN = 10;

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        run(args);
    }

    public static Run run(String... args) throws Exception {
        HostOptions options = HostOptions.parse(args);
        FMLPaths.loadAbsolutePaths(options.gameDir);
        FMLEnvironment.dist = Dist.CLIENT;
        Minecraft minecraft = new Minecraft(true);
        List<Received> received = new ArrayList<>();
        int[] tick = {-1};
        NetworkRegistry.onClientReceived(payload -> {
            received.add(new Received(tick[0], payload));
            System.out.println("[client] tick " + tick[0] + " received " + payload);
        });

        List<ModContainer> mods = constructMods(options);
        for (ModContainer mod : mods) {
            // Only client configs are loaded here, while NeoForge also loads common configs at
            // startup and server configs when a world starts.
            for (ModConfig config : mod.getConfigs()) {
                if (config.getType() == ModConfig.Type.CLIENT) {
                    config.load();
                    mod.getEventBus().post(new ModConfigEvent.Loading(config));
                }
            }
        }
        postToMods(mods, RegisterPayloadHandlersEvent::new);
        // Each mod gets the setup event in turn on this thread, whereas FML dispatches setup
        // events to mods in parallel; the queued work still runs only after every mod has had the
        // event.
        postToMods(mods, FMLCommonSetupEvent::new).forEach(ParallelDispatchEvent::runEnqueuedWork);
        postToMods(mods, FMLClientSetupEvent::new).forEach(ParallelDispatchEvent::runEnqueuedWork);

        Object forecast = options.ecLoaded ? options.forecast() : null;
        MinecraftServer server = new MinecraftServer(forecast);
        ServerLifecycleHooks.setCurrentServer(server);
        // The server ticks on its own while the player connects, so the join finds what it has seen.
        for (int i = 0; i < TICKS_BEFORE_LOGIN; i++) {
            long start = System.nanoTime();
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
            HostOptions.paceTick(start);
        }
        ServerPlayer serverPlayer = new ServerPlayer(server.overworld(), 4);
        server.getPlayerList().getPlayers().add(serverPlayer);
        minecraft.level = new ClientLevel(Level.OVERWORLD, options.ecLoaded ? options.forecast() : null, options.day ? 0.0f : 1.0f);
        minecraft.player = new LocalPlayer(minecraft.level, 4);
        // The login event is posted at once, with none of the connection and handshake that come
        // before it in the game.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));

        List<BufferUploader.Quad> lastFrame = List.of();
        for (tick[0] = 0; tick[0] < options.ticks; tick[0]++) {
            long start = System.nanoTime();
            if (tick[0] == options.ticks / 2 && !options.editConfig.isEmpty()) {
                editConfigs(mods, options.editConfig);
            }
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            BufferUploader.clear();
            DeltaTracker partialTick = runsNormally -> Math.min(1.0f, (System.nanoTime() - start) / 50_000_000f);
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, partialTick));
            }
            lastFrame = BufferUploader.drawn();
            HostOptions.paceTick(start);
        }

        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
        minecraft.getWindow().close();
        report(lastFrame);
        return new Run(List.copyOf(received), lastFrame);
    }

    /** Finds each mod id in the metadata on the classpath, and constructs its {@code @Mod} class. */
    private static List<ModContainer> constructMods(HostOptions options) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<String, Path> found = new LinkedHashMap<>();
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            CommentedConfig toml = new TomlParser().parse(url);
            Path root = rootOf(url.toURI());
            for (Config mod : toml.<List<Config>>get("mods")) {
                found.put(mod.get("modId"), root);
            }
        }
        Set<String> ids = new HashSet<>(found.keySet());
        ids.addAll(List.of("minecraft", "neoforge"));
        if (options.ecLoaded) {
            ids.add("enhancedcelestials");
        }
        ModList.of(ids);

        List<ModContainer> mods = new ArrayList<>();
        for (Map.Entry<String, Path> entry : found.entrySet()) {
            Class<?> modClass = findModClass(entry.getValue(), entry.getKey(), loader);
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            ModContainer container = new ModContainer(entry.getKey(), modBus);
            Constructor<?> constructor = modClass.getConstructors()[0];
            Object[] arguments = new Object[constructor.getParameterCount()];
            for (int i = 0; i < arguments.length; i++) {
                Class<?> type = constructor.getParameterTypes()[i];
                // A parameter of any other type gets null here, where FML refuses to construct the
                // mod.
                arguments[i] = type == IEventBus.class ? modBus : type == ModContainer.class ? container
                        : type == Dist.class ? FMLEnvironment.dist : null;
            }
            constructor.newInstance(arguments);
            mods.add(container);
            System.out.println("[neoforge] constructed mod " + entry.getKey() + " (" + modClass.getName() + ")");
        }
        return mods;
    }

    private static Path rootOf(URI metadata) throws Exception {
        if ("jar".equals(metadata.getScheme())) {
            try {
                FileSystems.newFileSystem(metadata, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // opened for another mod of the same jar
            }
        }
        return Path.of(metadata).getParent().getParent();
    }

    private static Class<?> findModClass(Path root, String modId, ClassLoader loader) throws Exception {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    return type;
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class beside its neoforge.mods.toml");
    }

    private static <E extends Event> List<E> postToMods(List<ModContainer> mods, Supplier<E> event) {
        List<E> posted = new ArrayList<>();
        for (ModContainer mod : mods) {
            posted.add(mod.getEventBus().post(event.get()));
        }
        return posted;
    }

    /**
     * As a user editing the file: sets each "section.key=value" in the mod's client TOML (the value
     * read as TOML, else as a string), then reloads it and posts the reload as the file watcher does.
     */
    private static void editConfigs(List<ModContainer> mods, List<String> edits) throws Exception {
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                if (config.getType() != ModConfig.Type.CLIENT) {
                    continue;
                }
                Path file = config.getFullPath();
                CommentedConfig toml = new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING);
                for (String edit : edits) {
                    int eq = edit.indexOf('=');
                    String key = edit.substring(0, eq).trim();
                    String text = edit.substring(eq + 1).trim();
                    Object value;
                    try {
                        value = new TomlParser().parse("v = " + text).get("v");
                    } catch (ParsingException notToml) {
                        value = text;
                    }
                    toml.set(key, value);
                    System.out.println("[neoforge] edited " + file.getFileName() + ": " + key + " = " + value);
                }
                Files.createDirectories(file.getParent());
                new TomlWriter().write(toml, file, WritingMode.REPLACE);
                config.load();
                mod.getEventBus().post(new ModConfigEvent.Reloading(config));
            }
        }
    }

    private static void report(List<BufferUploader.Quad> lastFrame) throws Exception {
        System.out.println("[neoforge] quads drawn in the last frame: " + lastFrame.size());
        lastFrame.forEach(quad -> System.out.println("  " + quad));
        System.out.println(core("com.lorvotra.api.ServerSyncManager", "getStats"));
        System.out.println(core("com.lorvotra.render.LunarColorRenderer", "getDebugInfo"));
        System.out.println(core("com.lorvotra.config.LunarConfig", "getSummary"));
        System.out.println(core("com.lorvotra.server.ServerLunarHandler", "getDebugInfo"));
    }

    /** The mod's debug summaries, looked up by name: the host does not link against the mod. */
    private static Object core(String className, String method) throws Exception {
        Class<?> type = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        Object instance = type.getMethod("getInstance").invoke(null);
        return type.getMethod(method).invoke(instance);
    }
}
