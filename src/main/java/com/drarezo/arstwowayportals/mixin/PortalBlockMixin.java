/*
 * Intercepts Ars Nouveau's PortalBlock.updateShape so that a portal block whose block entity is a
 * PortalTile, and which RegularPortalIntegration reports as linked, ignores neighbour changes.
 * Every other portal block falls through to the original shape update unchanged.
 */
package com.drarezo.arstwowayportals.mixin;

import com.drarezo.arstwowayportals.RegularPortalIntegration;
import com.hollingsworth.arsnouveau.common.block.PortalBlock;
import com.hollingsworth.arsnouveau.common.block.tile.PortalTile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PortalBlock.class)
public abstract class PortalBlockMixin {
    /**
     * Linked portals own their full lifecycle, so neighbour updates return the state unchanged.
     */
    @Inject(method = "updateShape", at = @At("HEAD"), cancellable = true, remap = false)
    private void arsTwoWayPortals$useExplicitLinkedFrameLifecycle(final BlockState state,
                                                                  final Direction direction,
                                                                  final BlockState neighbourState,
                                                                  final LevelAccessor level,
                                                                  final BlockPos position,
                                                                  final BlockPos neighbourPosition,
                                                                  final CallbackInfoReturnable<BlockState> callback
    ) {
        // The lookup uses the portal's own position, not the neighbour's; if there is no block
        // entity or it is not a PortalTile, the pattern match fails and nothing is intercepted.
        if (level.getBlockEntity(position) instanceof PortalTile tile && RegularPortalIntegration.isLinkedPortal(tile)) {
            // Setting a return value on this cancellable HEAD injection skips the original body,
            // so whatever it would compute for this neighbour change never runs and the block
            // keeps exactly its current state.
            callback.setReturnValue(state);
        }
    }
}
