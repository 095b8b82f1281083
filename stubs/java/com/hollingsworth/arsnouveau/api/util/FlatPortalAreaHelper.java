// Ars Nouveau stand-in.
package com.hollingsworth.arsnouveau.api.util;

import com.hollingsworth.arsnouveau.common.block.PortalBlock;

import java.util.function.Predicate;

import net.minecraft.core.*;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class FlatPortalAreaHelper {
    public int xSize;
    public int zSize;
    private boolean validFrame;

    public FlatPortalAreaHelper init(LevelAccessor level, BlockPos pos, Direction.Axis preferredAxis, Predicate<BlockState> frameTester) {
        PortalBlock.Size size = new PortalBlock.Size(level, pos, Direction.EAST, Direction.SOUTH, frameTester);
        xSize = size.getWidth();
        zSize = size.getHeight();
        validFrame = size.isValid();
        return this;
    }

    public boolean isValidFrame() { return validFrame; }
}
