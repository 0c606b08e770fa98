package host.fabric;

import com.terraformersmc.modmenu.api.ModMenuApi;

import host.HostOptions;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_286;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in host (not part of the mod): plays Fabric Loader and Minecraft 1.21.1. It loads the mods
 * of every fabric.mod.json on the class path, runs each {@code main} then each {@code client}
 * entrypoint, applies {@code --configure} on the screen of the {@code modmenu} entrypoint's
 * factory, starts a server with one overworld, logs one player in, runs the ticks at 20 a second
 * (end of world and server tick, end of client tick, one frame), prints what happened and stops
 * the server.
 */
public final class Launcher {

    /** What a run leaves to look at: the payloads the client received, the last frame's quads, the Mod Menu screen and the screen its factory gave. */
    public record Result(List<class_8710> received, List<class_286.Quad> lastFrame, class_437 modMenu, class_437 configScreen) {
    }

    private Launcher() {
    }

    public static void main(String[] args) {
        run(Set.of(), args);
    }

    /** Runs the game with the options of {@code args}; {@code absentMods} are mod ids left out of the loaded mods. */
    public static Result run(Set<String> absentMods, String... args) {
        HostOptions o = HostOptions.parse(args);
        Event.clearAll();
        PayloadTypeRegistry.playS2C().clear();
        ClientPlayNetworking.clear();
        class_286.clearDrawn();

        Map<String, String> mods = new LinkedHashMap<>();
        mods.put("minecraft", "1.21.1");
        mods.put("java", System.getProperty("java.specification.version"));
        for (String id : List.of("fabricloader", "fabric-api", "modmenu", "cloth-config")) {
            mods.put(id, "stand-in");
        }
        if (o.ecLoaded) {
            mods.put("enhancedcelestials", "stand-in");
        }
        if (o.shaders) {
            mods.put("iris", "stand-in");
        }
        mods.keySet().removeAll(absentMods);

        class_310 client = new class_310();
        try {
            FabricLoader loader = FabricLoader.load(o.gameDir.toAbsolutePath(), EnvType.CLIENT, mods,
                    Thread.currentThread().getContextClassLoader());
            System.out.println("Fabric: mods beside those on the class path: " + mods.keySet());
            for (ModInitializer main : loader.getEntrypoints("main", ModInitializer.class)) {
                System.out.println("Fabric: main entrypoint " + main.getClass().getName());
                main.onInitialize();
            }
            for (ClientModInitializer entry : loader.getEntrypoints("client", ClientModInitializer.class)) {
                System.out.println("Fabric: client entrypoint " + entry.getClass().getName());
                entry.onInitializeClient();
            }
            class_437 modMenu = new class_437(class_2561.method_43470("Mods"));
            class_437 configScreen = o.configure.isEmpty() ? null : configure(loader, modMenu, o.configure);
            List<class_8710> received = play(o, client);
            return new Result(received, class_286.drawn(), modMenu, configScreen);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            client.method_22683().close();
        }
    }

    /** Opens the mod's config screen from Mod Menu, types each "Entry title=value" into it and saves. */
    private static class_437 configure(FabricLoader loader, class_437 modMenu, List<String> settings) {
        List<ModMenuApi> apis = loader.getEntrypoints("modmenu", ModMenuApi.class);
        class_437 screen = apis.isEmpty() ? modMenu : apis.get(0).getModConfigScreenFactory().create(modMenu);
        if (!(screen instanceof ClothConfigScreen cloth)) {
            System.out.println("Mod Menu: no config screen, back on " + screen + "; not set: " + settings);
            return screen;
        }
        System.out.println("Mod Menu: opened " + cloth);
        try {
            for (String setting : settings) {
                int eq = setting.indexOf('=');
                if (eq < 0) {
                    throw new IllegalArgumentException("'" + setting + "' is not \"Entry title=value\"");
                }
                cloth.set(setting.substring(0, eq).trim(), setting.substring(eq + 1));
                System.out.println("Mod Menu: set " + setting);
            }
            cloth.saveAll();
            System.out.println("Mod Menu: saved");
        } catch (IllegalArgumentException e) {
            System.out.println("Mod Menu: not saved: " + e.getMessage());
        }
        return cloth;
    }

    /** Starts the server, joins the player, runs the ticks, prints what happened and stops the server. */
    private static List<class_8710> play(HostOptions o, class_310 client) {
        MinecraftServer server = new MinecraftServer(o.ecLoaded ? o.forecast() : null);
        client.integratedServer = server;
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        server.method_3760().method_14571().add(new class_3222());
        client.field_1687 = new class_638(o.day ? 0.0f : 1.0f, o.ecLoaded ? o.forecast() : null);
        client.field_1724 = new class_746(4);
        System.out.printf("Server started; a player joined the overworld (%s, EC %s, event %s, blend %s, shaders %s)%n",
                o.day ? "day" : "night", o.ecLoaded ? "loaded" : "absent", o.event, o.blend, o.shaders);

        List<class_8710> received = new ArrayList<>();
        WorldRenderContext frame = () -> ignoreFreeze -> 0.0f;
        for (int tick = 1; tick <= o.ticks; tick++) {
            long start = System.nanoTime();
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(server.method_30002());
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            client.runTasks();
            for (class_8710 payload : ClientPlayNetworking.drainReceived()) {
                received.add(payload);
                System.out.println("[tick " + tick + "] client received " + payload);
            }
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            class_286.clearDrawn();
            WorldRenderEvents.END.invoker().onEnd(frame);
            client.method_22683().swapBuffers();
            HostOptions.paceTick(start);
        }

        List<class_286.Quad> quads = class_286.drawn();
        System.out.println("Quads drawn in the last frame: " + quads.size());
        quads.forEach(q -> System.out.println("  " + q));
        System.out.println("ServerSyncManager: " + core("com.lorvotra.api.ServerSyncManager", "getStats"));
        System.out.println(core("com.lorvotra.render.LunarColorRenderer", "getDebugInfo"));
        System.out.println("LunarConfig: " + core("com.lorvotra.config.LunarConfig", "getSummary"));
        System.out.println(core("com.lorvotra.server.ServerLunarHandler", "getDebugInfo"));

        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        client.integratedServer = null;
        client.field_1687 = null;
        client.field_1724 = null;
        System.out.println("Server stopped");
        return received;
    }

    /** {@code cls.getInstance().method()} of the mod's core, found by name as a debug screen would. */
    private static String core(String cls, String method) {
        try {
            Object instance = Class.forName(cls, true, Thread.currentThread().getContextClassLoader())
                    .getMethod("getInstance").invoke(null);
            return String.valueOf(instance.getClass().getMethod(method).invoke(instance));
        } catch (ReflectiveOperationException e) {
            return cls + "." + method + " unavailable: " + e;
        }
    }
}
