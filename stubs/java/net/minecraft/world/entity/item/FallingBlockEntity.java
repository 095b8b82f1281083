// Minecraft stand-in: a block launched from its place (it stays in the air: the stand-in has no physics for it).
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private final BlockState blockState;

    private FallingBlockEntity(ServerLevel level, BlockPos position, BlockState blockState) {
        super(EntityType.FALLING_BLOCK, level);
        setPos(position.getX() + 0.5D, position.getY(), position.getZ() + 0.5D);
        this.blockState = blockState;
    }

    public static FallingBlockEntity fall(ServerLevel level, BlockPos position, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(level, position, state);
        // Always leaves air; the game leaves the block's fluid, so a waterlogged block leaves
        // water behind.
        level.setBlock(position, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.addFreshEntity(entity);
        return entity;
    }

    @Override
    public String toString() {
        return "falling block " + blockState + " at " + position() + " moving " + getDeltaMovement();
    }
}
