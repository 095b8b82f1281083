// Ars Nouveau stand-in: the warp portal block. It fills an empty Source Stone frame, vertical or flat,
// and collapses when the frame around it opens.
package com.hollingsworth.arsnouveau.common.block;

import com.hollingsworth.arsnouveau.common.block.tile.PortalTile;
import com.hollingsworth.arsnouveau.common.datagen.BlockTagProvider;
import com.hollingsworth.arsnouveau.common.items.data.WarpScrollData;
import com.hollingsworth.arsnouveau.setup.registry.BlockRegistry;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class PortalBlock extends Block {
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class);
    private static final Predicate<BlockState> FRAME = state -> state.is(BlockTagProvider.DECORATIVE_AN);
    private static final int MAX_SIZE = 21;

    public PortalBlock() {
        super("ars_nouveau:portal", false, Set.of());
        registerDefaultState(new BlockState(this).setValue(AXIS, Direction.Axis.X));
    }

    public Size isPortal(LevelAccessor level, BlockPos pos) {
        for (Direction right : new Direction[] {Direction.EAST, Direction.SOUTH}) {
            Size size = new Size(level, pos, right, Direction.UP, FRAME);
            if (size.isValid()) { return size; }
        }
        return null;
    }

    public boolean trySpawnPortal(LevelAccessor level, BlockPos pos, WarpScrollData data, String displayName) {
        Size size = isPortal(level, pos);
        if (size == null) { size = new Size(level, pos, Direction.EAST, Direction.SOUTH, FRAME); }
        if (!size.isValid()) { return false; }
        size.placePortalBlocks(data, displayName);
        return true;
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbourState,
                                  LevelAccessor level, BlockPos position, BlockPos neighbourPosition) {
        Direction.Axis normal = switch (state.getValue(AXIS)) {
            case X -> Direction.Axis.Z;
            case Z -> Direction.Axis.X;
            case Y -> Direction.Axis.Y;
        };
        boolean frameOpened = direction.getAxis() != normal && !neighbourState.is(this) && !FRAME.test(neighbourState);
        return frameOpened ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) { return new PortalTile(position); }

    @Override
    public void entityInside(BlockState state, Level level, BlockPos position, Entity entity) {
        if (level.getBlockEntity(position) instanceof PortalTile tile) { tile.entityQueue.add(entity); }
    }

    /** The empty interior of a frame in the plane of two directions, found from a position inside it. */
    public static class Size {
        private final LevelAccessor level;
        private final Direction right;
        private final Direction up;
        private BlockPos bottomLeft;
        private int width;
        private int height;
        private boolean valid;

        public Size(LevelAccessor level, BlockPos pos, Direction right, Direction up, Predicate<BlockState> frame) {
            this.level = level;
            this.right = right;
            this.up = up;
            if (!level.getBlockState(pos).isAir()) { return; }
            bottomLeft = walk(walk(pos, up.getOpposite()), right.getOpposite());
            width = count(right);
            height = count(up);
            valid = width <= MAX_SIZE && height <= MAX_SIZE;
            for (int i = 0; i < width && valid; i++) {
                valid = frame.test(level.getBlockState(at(i, -1))) && frame.test(level.getBlockState(at(i, height)));
                for (int j = 0; j < height && valid; j++) {
                    valid = level.getBlockState(at(i, j)).isAir();
                }
            }
            for (int j = 0; j < height && valid; j++) {
                valid = frame.test(level.getBlockState(at(-1, j))) && frame.test(level.getBlockState(at(width, j)));
            }
        }

        private BlockPos walk(BlockPos pos, Direction direction) {
            for (int steps = 0; steps <= MAX_SIZE && level.getBlockState(pos.relative(direction)).isAir(); steps++) {
                pos = pos.relative(direction);
            }
            return pos;
        }

        private int count(Direction direction) {
            int count = 1;
            while (count <= MAX_SIZE && level.getBlockState(bottomLeft.relative(direction, count)).isAir()) { count++; }
            return count;
        }

        private BlockPos at(int across, int along) { return bottomLeft.relative(right, across).relative(up, along); }

        public boolean isValid() { return valid; }

        public int getWidth() { return width; }

        public int getHeight() { return height; }

        void placePortalBlocks(WarpScrollData data, String displayName) {
            Direction.Axis axis = up == Direction.UP ? right.getAxis() : Direction.Axis.Y;
            BlockState state = BlockRegistry.PORTAL_BLOCK.get().defaultBlockState();
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    level.setBlock(at(i, j), state.setValue(AXIS, axis), UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE);
                    if (level.getBlockEntity(at(i, j)) instanceof PortalTile tile) {
                        tile.warpPos = data.pos().orElseThrow();
                        tile.dimID = data.dimension();
                        tile.rotationVec = data.rotation();
                        tile.displayName = displayName;
                        tile.isHorizontal = axis == Direction.Axis.Y;
                    }
                }
            }
        }
    }
}
