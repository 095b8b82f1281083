// Minecraft stand-in: a block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class BlockEntity {
    protected Level level;
    private final BlockPos position;
    private final CompoundTag persistentData = new CompoundTag();

    public BlockEntity(BlockPos position) { this.position = position; }

    public BlockPos getBlockPos() { return position; }

    public Level getLevel() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public CompoundTag getPersistentData() { return persistentData; }

    /** Marks the block entity for saving; the stand-in keeps its worlds in memory only. */
    public void setChanged() {
    }

    public void tick() {
    }
}
