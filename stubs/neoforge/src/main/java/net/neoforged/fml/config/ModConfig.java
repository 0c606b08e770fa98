package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

import java.nio.file.Path;

/** Stand-in for NeoForge 21.1's ModConfig: a registered config spec and the TOML file behind it. */
public class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public Path getFullPath() {
        return FMLPaths.CONFIGDIR.get().resolve(fileName);
    }

    /** Loader side: reads the file with NightConfig (nothing when absent) and hands it to the spec. */
    public void load() {
        spec.acceptConfig(new TomlParser().parse(getFullPath(), FileNotFoundAction.READ_NOTHING));
    }

    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
