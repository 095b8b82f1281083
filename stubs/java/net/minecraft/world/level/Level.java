// Minecraft stand-in: a level's blocks and block entities; everything below y = 0 is stone ground.
package net.minecraft.world.level;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    /**
     * Always false here; Minecraft's Level sets this per side.
     */
    public final boolean isClientSide = false;
    private final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    protected Level(ResourceKey<Level> dimension) { this.dimension = dimension; }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() { return dimension; }

    @Override
    public BlockState getBlockState(BlockPos position) {
        return blocks.getOrDefault(position, (position.getY() < 0 ? Blocks.STONE : Blocks.AIR).defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos position) { return blockEntities.get(position); }

    public Collection<BlockEntity> getBlockEntities() { return List.copyOf(blockEntities.values()); }

    @Override
    public boolean setBlock(BlockPos position, BlockState state, int flags) {
        BlockState old = getBlockState(position);
        if (old.equals(state)) { return false; }
        blocks.put(position, state);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(position);
            BlockEntity blockEntity = state.getBlock().newBlockEntity(position, state);
            if (blockEntity != null) {
                blockEntity.setLevel(this);
                blockEntities.put(position, blockEntity);
            }
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = position.relative(direction);
                BlockState neighbourState = getBlockState(neighbour);
                BlockState updated = neighbourState.getBlock().updateShape(neighbourState, direction.getOpposite(),
                        state, this, neighbour, position);
                // Recurses with no depth limit, unlike Minecraft, which caps chained neighbour
                // shape updates.
                if (!updated.equals(neighbourState)) { setBlock(neighbour, updated, flags); }
            }
        }
        return true;
    }
}
