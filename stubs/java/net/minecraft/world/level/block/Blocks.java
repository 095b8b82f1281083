// Minecraft stand-in.
package net.minecraft.world.level.block;

import java.util.Set;

public final class Blocks {
    public static final Block AIR = new Block("minecraft:air", false, Set.of());
    public static final Block STONE = new Block("minecraft:stone", true, Set.of());

    private Blocks() {
    }
}
