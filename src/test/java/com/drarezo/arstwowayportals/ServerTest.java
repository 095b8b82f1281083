/*
 * Loads the mod, builds the two-frame scenario, feeds console lines to the test server and reads
 * back what it printed. Subclasses call load once before their tests, then run pair or their own
 * lines and inspect tiles, blocks and levels. config writes a setting, which removeConfig deletes
 * after every test.
 */
package com.drarezo.arstwowayportals;

import com.hollingsworth.arsnouveau.common.block.tile.PortalTile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.AfterEach;

/** A fresh server per test, driven by console lines; each test class loads the mod in its own JVM. */
abstract class ServerTest {
    private static final Path CONFIG = Path.of("target/game/config/ars_two_way_portals-common.toml");
    /**
     * Holds the output of the current run only, since run clears it first.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    final DedicatedServer server = new DedicatedServer(new PrintStream(printed, true));

    static void load(Dist dist, boolean immersivePortals) throws Exception {
        ModLoader.load(Path.of("target/game"), dist, immersivePortals);
    }

    /** Alice binds a Double-Sided scroll in a frame at 0 0 0 of the dimension, then throws it into one at 10 0 0. */
    static String[] pair(String dimension, String frame) {
        // Tests replace entries by index: 1 is the second frame, 2 is alice's recording spot, 3 is
        // the scroll given, 6 is the sneak release and 7 is her throwing spot.
        return new String[] {"frame " + dimension + " 0 0 0 " + frame, "frame overworld 10 0 0 " + frame,
                "player alice " + dimension + " 0.5 0 0.5", "give alice ars_two_way_portals:double_sided_stable_warp_scroll",
                "sneak alice on", "use alice", "sneak alice off", "player alice overworld 10.5 0 -1.5", "throw alice", "tick 20"};
    }

    String run(String... lines) {
        printed.reset();
        for (String line : lines) {
            server.execute(line);
        }
        return printed.toString();
    }

    ServerLevel level(String dimension) {
        return server.level(dimension);
    }

    PortalTile tile(String dimension, int x, int y, int z) {
        // Gives null where there is no block entity, and throws ClassCastException where the block
        // entity is of another type.
        return (PortalTile) level(dimension).getBlockEntity(new BlockPos(x, y, z));
    }

    boolean isAir(int x, int y, int z) {
        return level("overworld").getBlockState(new BlockPos(x, y, z)).isAir();
    }

    static void config(String value) throws IOException {
        Files.createDirectories(CONFIG.getParent());
        // Overwrites the file, so each call replaces any earlier setting; only the portal_features
        // section is written.
        Files.writeString(CONFIG, "[portal_features]\n" + value + "\n");
    }

    @AfterEach
    void removeConfig() throws IOException {
        Files.deleteIfExists(CONFIG);
    }
}
