// NeoForge stand-in: a loaded mod; its registered configs are read from <game dir>/config/<mod id>-<type>.toml.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.*;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final Path configDirectory;
    private final List<ModConfigSpec> configs = new ArrayList<>();

    public ModContainer(String modId, Path configDirectory) {
        this.modId = modId;
        this.configDirectory = configDirectory;
    }

    public String getModId() { return modId; }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        // Every type goes to this one directory, whereas NeoForge keeps server configs in each
        // world's serverconfig folder.
        spec.setFile(configDirectory.resolve(modId + "-" + type.name().toLowerCase() + ".toml"));
        configs.add(spec);
    }

    public List<ModConfigSpec> getConfigs() { return configs; }
}
