// Minecraft stand-in.
package net.minecraft.core;

import java.util.*;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static BlockPos containing(Vec3 position) {
        return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
    }

    /**
     * Builds a full list of distinct positions, whereas the game iterates lazily with one reused
     * mutable position that callers must copy with immutable().
     */
    public static Iterable<BlockPos> betweenClosed(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        List<BlockPos> positions = new ArrayList<>();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    positions.add(new BlockPos(x, y, z));
                }
            }
        }
        return positions;
    }

    public BlockPos immutable() { return this; }

    public BlockPos offset(int x, int y, int z) { return new BlockPos(getX() + x, getY() + y, getZ() + z); }

    public BlockPos relative(Direction direction, int distance) {
        Vec3i normal = direction.getNormal();
        return offset(normal.getX() * distance, normal.getY() * distance, normal.getZ() * distance);
    }

    public BlockPos relative(Direction direction) { return relative(direction, 1); }

    public BlockPos above() { return relative(Direction.UP); }
}
