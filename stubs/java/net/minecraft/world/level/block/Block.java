// Minecraft stand-in.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    private final Set<TagKey<Block>> tags;
    private final boolean hasCollision;
    private BlockState defaultState = new BlockState(this);

    public Block(String id, boolean hasCollision, Set<TagKey<Block>> tags) {
        this.hasCollision = hasCollision;
        this.tags = tags;
        // Registers itself under the given id when built, whereas Minecraft's Block is registered
        // separately and gets its tags from data rather than its constructor.
        BuiltInRegistries.BLOCK.put(ResourceLocation.tryParse(id), this);
    }

    protected final void registerDefaultState(BlockState state) { defaultState = state; }

    public BlockState defaultBlockState() { return defaultState; }

    public boolean hasCollision() { return hasCollision; }

    public boolean isIn(TagKey<Block> tag) { return tags.contains(tag); }

    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbourState,
                                  LevelAccessor level, BlockPos position, BlockPos neighbourPosition) { return state; }

    public BlockEntity newBlockEntity(BlockPos position, BlockState state) { return null; }

    public void entityInside(BlockState state, Level level, BlockPos position, Entity entity) {
    }

    @Override
    public String toString() { return BuiltInRegistries.getKey(BuiltInRegistries.BLOCK, this).toString(); }
}
