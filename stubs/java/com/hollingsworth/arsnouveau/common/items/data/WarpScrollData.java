// Ars Nouveau stand-in.
package com.hollingsworth.arsnouveau.common.items.data;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec2;

public record WarpScrollData(Optional<BlockPos> pos, String dimension, Vec2 rotation, boolean crossDim) {
    public boolean isValid() { return pos.isPresent() && dimension != null; }
}
