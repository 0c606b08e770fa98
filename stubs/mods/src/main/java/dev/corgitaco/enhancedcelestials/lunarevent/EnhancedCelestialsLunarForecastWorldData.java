package dev.corgitaco.enhancedcelestials.lunarevent;

import java.util.Map;
import java.util.Optional;

/**
 * Stand-in for Enhanced Celestials' lunar forecast (not served by any registry): the object EC
 * attaches to a level, as the mod's detector finds it. It holds the blend of the current event and
 * a holder of that event, whose key gives the event id and whose value reaches the event's client
 * colour settings. A host places one in a field of its level.
 */
public class EnhancedCelestialsLunarForecastWorldData {

    /** Sky light and moon texture colours (0xRRGGBB) of the events this stand-in knows. */
    private static final Map<String, int[]> EVENT_COLORS = Map.of(
            "enhancedcelestials:blood_moon", new int[]{0xFF3030, 0xFF4040},
            "enhancedcelestials:blue_moon", new int[]{0x6A8CFF, 0x7FA0FF},
            "enhancedcelestials:harvest_moon", new int[]{0xFFA040, 0xFFC060},
            "enhancedcelestials:super_blood_moon", new int[]{0xD01020, 0xE02030},
            "enhancedcelestials:super_moon", new int[]{0xDCE6FF, 0xE8F0FF});

    private final float blend;
    private final Holder current;

    /**
     * @param eventId the current event, e.g. {@code enhancedcelestials:blood_moon};
     *                {@code enhancedcelestials:default} when no event runs
     * @param blend   how far the event has come in, 0..1
     */
    public EnhancedCelestialsLunarForecastWorldData(String eventId, float blend) {
        int[] colors = EVENT_COLORS.get(eventId);
        ColorSettings settings = colors == null ? new ColorSettings(null, null)
                : new ColorSettings(colors[0], colors[1]);
        this.blend = blend;
        this.current = new Holder(new Key(eventId), new LunarEvent(new ClientSettings(settings)));
    }

    public Holder getCurrentEventRaw() {
        return current;
    }

    /** A registry holder of the current event. */
    public record Holder(Key key, LunarEvent value) {
        public Optional<Key> unwrapKey() {
            return Optional.of(key);
        }
    }

    /** A registry key; {@code location()} gives the event id. */
    public record Key(String location) {
    }

    public static final class LunarEvent {
        private final ClientSettings clientSettings;

        LunarEvent(ClientSettings clientSettings) {
            this.clientSettings = clientSettings;
        }

        public ClientSettings getClientSettings() {
            return clientSettings;
        }
    }

    public record ClientSettings(ColorSettings colorSettings) {
    }

    public static final class ColorSettings {
        private final Integer skyLightColor;
        private final Integer moonTextureColor;

        ColorSettings(Integer skyLightColor, Integer moonTextureColor) {
            this.skyLightColor = skyLightColor;
            this.moonTextureColor = moonTextureColor;
        }

        public Integer getSkyLightColor() {
            return skyLightColor;
        }

        public Integer getMoonTextureColor() {
            return moonTextureColor;
        }
    }
}
