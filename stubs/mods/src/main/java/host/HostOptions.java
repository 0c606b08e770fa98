package host;

import dev.corgitaco.enhancedcelestials.lunarevent.EnhancedCelestialsLunarForecastWorldData;
import net.irisshaders.iris.api.v0.IrisApi;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in host launchers (not of the mod): the launcher options shared by the three
 * loaders' launchers, and the game's pace of 20 ticks a second.
 */
public final class HostOptions {
    public Path gameDir = Path.of("run");
    /** The event EC reports on the overworld; "none" for none. */
    public String event = "none";
    public float blend = 1.0f;
    public boolean ecLoaded = true;
    public boolean shaders = false;
    public boolean day = false;
    public int ticks = 100;
    /** Fabric: "Entry title=value", set on the Mod Menu screen. */
    public final List<String> configure = new ArrayList<>();
    /** Forge: clicks of the debug test-event key. */
    public int pressCycleKey = 0;
    /** Forge, NeoForge: "section.key=value", written into lorvotra-client.toml halfway through. */
    public final List<String> editConfig = new ArrayList<>();

    public static HostOptions parse(String... args) {
        HostOptions o = new HostOptions();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> o.gameDir = Path.of(args[++i]);
                case "--event" -> o.event = args[++i];
                case "--blend" -> o.blend = Float.parseFloat(args[++i]);
                case "--no-ec" -> o.ecLoaded = false;
                case "--shaders" -> o.shaders = true;
                case "--day" -> o.day = true;
                case "--ticks" -> o.ticks = Integer.parseInt(args[++i]);
                case "--configure" -> o.configure.add(args[++i]);
                case "--press-cycle-key" -> o.pressCycleKey = Integer.parseInt(args[++i]);
                case "--edit-config" -> o.editConfig.add(args[++i]);
                default -> throw new IllegalArgumentException("Unknown option: " + args[i]);
            }
        }
        IrisApi.getInstance().setShaderPackInUse(o.shaders);
        return o;
    }

    /** EC's forecast as EC would attach it to the overworld ("none": EC's default event). */
    public EnhancedCelestialsLunarForecastWorldData forecast() {
        return new EnhancedCelestialsLunarForecastWorldData(
                "none".equals(event) ? "enhancedcelestials:default" : event, blend);
    }

    /** Waits out the rest of a 50 ms tick that started at {@code startNanos}. */
    public static void paceTick(long startNanos) {
        long left = 50_000_000L - (System.nanoTime() - startNanos);
        if (left > 0) {
            try {
                Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
