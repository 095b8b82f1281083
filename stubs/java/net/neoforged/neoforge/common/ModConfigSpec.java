// NeoForge stand-in: a config spec of boolean values. Like NeoForge, which reloads a config
// file when it changes, the values are read from the file as it is now; absent values take their defaults.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.Supplier;

public final class ModConfigSpec {
    private final Map<String, BooleanValue> values;
    private Path file;

    private ModConfigSpec(Map<String, BooleanValue> values) { this.values = values; }

    public void setFile(Path file) { this.file = file; }

    public Map<String, BooleanValue> getValues() { return values; }

    private Config read() {
        if (file == null || !Files.exists(file)) { return Config.inMemory(); }
        try (Reader reader = Files.newBufferedReader(file)) {
            return new TomlParser().parse(reader);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, BooleanValue> values = new LinkedHashMap<>();

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        /** The comment NeoForge writes above the next value in the file; the stand-in writes no file. */
        public Builder comment(String... lines) { return this; }

        public BooleanValue define(String name, boolean defaultValue) {
            // With nothing pushed the key gets a leading dot (".name"); NeoForge's path is just
            // the name.
            BooleanValue value = new BooleanValue(String.join(".", path) + "." + name, defaultValue);
            values.put(value.path, value);
            return value;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values);
            values.values().forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static final class BooleanValue implements Supplier<Boolean> {
        private final String path;
        private final boolean defaultValue;
        private ModConfigSpec spec;

        private BooleanValue(String path, boolean defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        @Override
        public Boolean get() { return spec.read().get(path) instanceof Boolean value ? value : defaultValue; }
    }
}
