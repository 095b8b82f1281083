// NeoForge stand-in.
package net.neoforged.fml;

import java.util.List;

public final class ModList {
    private static ModList instance = new ModList(List.of());
    private final List<String> modIds;

    private ModList(List<String> modIds) { this.modIds = List.copyOf(modIds); }

    public static ModList get() { return instance; }

    static void set(List<String> modIds) { instance = new ModList(modIds); }

    public List<String> getModIds() { return modIds; }

    public boolean isLoaded(String modId) { return modIds.contains(modId); }
}
