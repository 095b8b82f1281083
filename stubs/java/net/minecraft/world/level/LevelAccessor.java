// Minecraft stand-in.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor {
    BlockState getBlockState(BlockPos position);

    BlockEntity getBlockEntity(BlockPos position);

    boolean setBlock(BlockPos position, BlockState state, int flags);
}
