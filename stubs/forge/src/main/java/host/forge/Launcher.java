// Stand-in for Forge 47's loader (FML) and Minecraft 1.20.1's game loop: starts the mod from META-INF/mods.toml and plays it.
package host.forge;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.blaze3d.vertex.BufferUploader;
import host.HostOptions;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.simple.SimpleChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class Launcher {
    /** Server ticks while the client connects, before the player joins. */
    private static final int CONNECT_TICKS = 10;

    public final HostOptions options;
    public final IEventBus modBus = new EventBus();
    public final Minecraft client;
    /** What the client's sync manager held after each sync it received. */
    public final List<String> received = new ArrayList<>();
    public MinecraftServer server;
    public LocalPlayer player;
    private ServerPlayer serverPlayer;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<String, String> language = new HashMap<>();
    private String tick = "connect";

    private Launcher(HostOptions options) {
        this.options = options;
        this.client = new Minecraft();
        SimpleChannel.onReceived = bytes -> {
            String held = core("com.lorvotra.api.ServerSyncManager", "getSyncedEvent");
            received.add(held);
            System.out.println("[client] tick " + tick + ": received a sync (" + bytes + " bytes): " + held);
        };
    }

    public static void main(String[] args) throws Exception {
        run(args);
    }

    /** The whole run: start, the ticks, the report, leaving. */
    public static Launcher run(String... args) throws Exception {
        Launcher game = start(args);
        game.play();
        game.report();
        game.leave();
        return game;
    }

    /** Loads the mod, starts the server and logs the player in. */
    public static Launcher start(String... args) throws Exception {
        HostOptions options = HostOptions.parse(args);
        FMLPaths.loadAbsolutePaths(options.gameDir);
        // The side is fixed to client; FML takes it from how the game was launched.
        FMLEnvironment.dist = Dist.CLIENT;
        Launcher game = new Launcher(options);
        game.loadMods();
        game.joinWorld();
        return game;
    }

    private void loadMods() throws Exception {
        ModList.get().add("minecraft");
        ModList.get().add("forge");
        if (options.ecLoaded) {
            ModList.get().add("enhancedcelestials");
        }
        ClassLoader loader = Launcher.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Path modsToml = pathOf(url);
            Config meta = new TomlParser().parse(modsToml, FileNotFoundAction.THROW_ERROR);
            // Files naming any other modLoader are skipped, where FML hands them to that language
            // provider.
            if (!"javafml".equals(meta.get("modLoader"))) {
                continue;
            }
            for (Config mod : meta.<List<Config>>get("mods")) {
                String modId = mod.get("modId");
                Class<?> modClass = findModClass(modsToml.getParent().getParent(), modId, loader);
                ModList.get().add(modId);
                ModLoadingContext context = new ModLoadingContext(modId);
                ModLoadingContext.set(context);
                FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
                modClass.getDeclaredConstructor().newInstance();
                configs.addAll(context.getConfigs());
                readLanguage(modId, loader);
                System.out.println("[FML] constructed " + modClass.getName() + " for mod " + modId);
            }
        }
        System.out.println("[FML] mods loaded: " + ModList.get());
        for (ModConfig config : configs) {
            loadConfig(config);
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new RegisterKeyMappingsEvent(client.keyMappings));
        for (KeyMapping key : client.keyMappings) {
            System.out.println("[controls] " + tr(key.getName()) + " = " + (char) key.getKeyCode()
                    + " (" + tr(key.getCategory()) + ")");
        }
        // Posted on this thread in turn, where FML dispatches each to the mods in parallel on
        // worker threads; each event's enqueued work runs straight after it.
        for (ParallelDispatchEvent setup : List.of(new FMLCommonSetupEvent(), new FMLClientSetupEvent())) {
            modBus.post(setup);
            setup.runEnqueuedWork();
        }
    }

    private static Path pathOf(URL url) throws Exception {
        URI uri = url.toURI();
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // opened for an earlier resource of the same jar
            }
        }
        return Path.of(uri);
    }

    /** Like FML's scan: the class annotated @Mod with this id, in the jar or folder of the mods.toml. */
    private static Class<?> findModClass(Path root, String modId, ClassLoader loader) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                try {
                    // Each class is loaded, uninitialised, to read its annotation, where FML finds
                    // @Mod by scanning bytecode without loading classes; a class that fails to
                    // load is skipped.
                    Mod mod = Class.forName(name, false, loader).getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) {
                        return Class.forName(name, true, loader);
                    }
                } catch (ClassNotFoundException | LinkageError e) {
                    // not a class this loader can load; FML skips it too
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class beside its META-INF/mods.toml");
    }

    private void readLanguage(String modId, ClassLoader loader) throws IOException {
        try (InputStream in = loader.getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (in != null) {
                language.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType()));
            }
        }
    }

    private String tr(String key) {
        return language.getOrDefault(key, key);
    }

    private void loadConfig(ModConfig config) {
        Path file = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
        // A missing file gives an empty config, so the spec's defaults apply and nothing is
        // written; FML instead creates the file filled with defaults.
        config.getSpec().setConfig(new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING));
        System.out.println("[FML] config " + file + (Files.exists(file) ? " read" : " absent: defaults"));
    }

    private void joinWorld() {
        server = new MinecraftServer(new ServerLevel(options.ecLoaded ? options.forecast() : null));
        client.singleplayer = true;
        System.out.println("[server] started; overworld " + (options.ecLoaded
                ? "with EC's forecast " + options.event + " (blend " + options.blend + ")" : "without EC"));
        for (int i = 0; i < CONNECT_TICKS; i++) {
            long start = System.nanoTime();
            serverTick();
            HostOptions.paceTick(start);
        }
        client.f_91073_ = new ClientLevel(options.ecLoaded ? options.forecast() : null, options.day ? 0f : 1f);
        client.f_91074_ = player = new LocalPlayer("Dev", 0);
        serverPlayer = new ServerPlayer("Dev", 0, server.m_129783_());
        server.players.add(serverPlayer);
        tick = "join";
        System.out.println("[server] Dev joined the game (" + (options.day ? "day" : "night") + ")");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
    }

    /** Runs the ticks at 20 a second: key clicks spread over the run, config edits halfway. */
    public void play() throws IOException {
        for (int i = 1; i <= options.ticks; i++) {
            long start = System.nanoTime();
            tick = String.valueOf(i);
            if (i == options.ticks / 2 + 1 && !options.editConfig.isEmpty()) {
                editConfig();
            }
            for (int k = 1; k <= options.pressCycleKey; k++) {
                if (Math.max(1, k * options.ticks / (options.pressCycleKey + 1)) == i) {
                    pressKeys();
                }
            }
            // Server and client ticks run in turn on this one thread; in Minecraft the integrated
            // server ticks on its own thread.
            serverTick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            BufferUploader.beginFrame();
            // One frame per tick, each stage posted with partial tick 0, where Minecraft renders
            // frames apart from ticks and posts each stage during level rendering.
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, 0f));
            }
            HostOptions.paceTick(start);
        }
    }

    private void serverTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
    }

    private void pressKeys() {
        if (client.keyMappings.isEmpty()) {
            System.out.println("[host] tick " + tick + ": no key to press (the mod registered none)");
        }
        for (KeyMapping key : client.keyMappings) {
            key.click();
            System.out.println("[host] tick " + tick + ": pressed " + tr(key.getName()));
        }
    }

    /** Writes the edits into the client TOML as a user would, then reloads it as the file watcher would. */
    private void editConfig() throws IOException {
        for (ModConfig config : configs) {
            if (config.getType() != ModConfig.Type.CLIENT) {
                continue;
            }
            Path file = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
            CommentedConfig toml = new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING);
            for (String edit : options.editConfig) {
                String[] keyValue = edit.split("=", 2);
                toml.set(keyValue[0].trim(), new TomlParser().parse("v = " + keyValue[1].trim()).<Object>get("v"));
                System.out.println("[host] tick " + tick + ": edited " + file.getFileName() + ": " + edit);
            }
            Files.createDirectories(file.getParent());
            new TomlWriter().write(toml, file, WritingMode.REPLACE);
            loadConfig(config);
            modBus.post(new ModConfigEvent.Reloading(config));
        }
    }

    /** Prints the last frame's quads and the mod's debug summaries. */
    public void report() {
        List<BufferUploader.Quad> quads = BufferUploader.drawn();
        System.out.println("[render] quads drawn in the last frame: " + quads.size());
        quads.forEach(q -> System.out.println("  " + q));
        System.out.println("ServerSyncManager.getStats(): " + core("com.lorvotra.api.ServerSyncManager", "getStats"));
        System.out.println("LunarColorRenderer.getDebugInfo(): " + core("com.lorvotra.render.LunarColorRenderer", "getDebugInfo"));
        System.out.println("LunarConfig.getSummary(): " + core("com.lorvotra.config.LunarConfig", "getSummary"));
        System.out.print(core("com.lorvotra.server.ServerLunarHandler", "getDebugInfo"));
    }

    /** The player leaves the world, the integrated server stops and the window closes. */
    public void leave() {
        server.players.remove(serverPlayer);
        // Posted without the player, game mode or connection that Forge's event carries.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        client.f_91073_ = null;
        client.f_91074_ = null;
        System.out.println("[client] left the world; sync: " + core("com.lorvotra.api.ServerSyncManager", "getStats")
                + "; renderer: " + core("com.lorvotra.render.LunarColorRenderer", "getDebugInfo"));
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.stop();
        client.singleplayer = false;
        System.out.println("[server] stopped; " + core("com.lorvotra.server.ServerLunarHandler", "getDebugInfo")
                .replace("\n", "; "));
        client.m_91268_().close();
    }

    /** A debug getter of one of the mod's singletons, for the report. */
    private static String core(String className, String getter) {
        try {
            Class<?> type = Class.forName(className);
            return String.valueOf(type.getMethod(getter).invoke(type.getMethod("getInstance").invoke(null)));
        } catch (ReflectiveOperationException e) {
            return "unavailable (" + e + ")";
        }
    }
}
