// Minecraft stand-in.
package net.minecraft.world.level.block.state;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.AABB;

public record BlockState(Block getBlock, Map<String, Enum<?>> values) {
    public BlockState(Block block) { this(block, Map.of()); }

    public <T extends Enum<T>> T getValue(EnumProperty<T> property) {
        return property.type().cast(values.get(property.name()));
    }

    public <T extends Enum<T>> BlockState setValue(EnumProperty<T> property, T value) {
        Map<String, Enum<?>> changed = new TreeMap<>(values);
        changed.put(property.name(), value);
        return new BlockState(getBlock, changed);
    }

    public boolean is(TagKey<Block> tag) { return getBlock.isIn(tag); }

    public boolean is(Block block) { return getBlock == block; }

    public boolean isAir() { return getBlock == Blocks.AIR; }

    public List<AABB> getCollisionShape(LevelAccessor level, BlockPos position) {
        // Only a full cube or nothing, from the block's collision flag; Minecraft uses each
        // block's own shape.
        return getBlock.hasCollision() ? List.of(new AABB(0, 0, 0, 1, 1, 1)) : List.of();
    }

    @Override
    public String toString() { return getBlock + (values.isEmpty() ? "" : values.toString()); }
}
