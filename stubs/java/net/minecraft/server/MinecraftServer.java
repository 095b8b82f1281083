// Minecraft stand-in: the server with its three levels; it prints what happens in them.
package net.minecraft.server;

import java.io.PrintStream;
import java.util.*;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PrintStream out;

    public MinecraftServer(PrintStream out) {
        this.out = out;
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(dimension, new ServerLevel(this, dimension));
        }
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public Collection<ServerLevel> getAllLevels() { return levels.values(); }

    public void say(String line) { out.println(line); }

    /**
     * Ticks every level, then posts only the Post tick event; the game also posts
     * ServerTickEvent.Pre before the levels tick.
     */
    public void tickServer() {
        for (ServerLevel level : getAllLevels()) { level.tick(); }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
