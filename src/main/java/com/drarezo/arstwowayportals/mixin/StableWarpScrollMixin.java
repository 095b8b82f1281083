/*
 * Wraps Ars Nouveau's StableWarpScroll.onEntityItemUpdate with PortalPairService calls on both
 * sides. A dropped scroll's item-entity update can be vetoed beforehand, and its outcome is
 * reported afterwards.
 */
package com.drarezo.arstwowayportals.mixin;

import com.drarezo.arstwowayportals.PortalPairService;
import com.hollingsworth.arsnouveau.common.items.StableWarpScroll;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(StableWarpScroll.class)
public abstract class StableWarpScrollMixin {
    @Inject(method = "onEntityItemUpdate", at = @At("HEAD"), cancellable = true, remap = false)
    private void arsTwoWayPortals$capturePair(final ItemStack stack,
                                              final ItemEntity entity,
                                              final CallbackInfoReturnable<Boolean> callback
    ) {
        if (!PortalPairService.beforeStableScrollUpdate(stack, entity)) {
            // A false answer from beforeStableScrollUpdate skips the original update entirely and
            // reports false to the caller.
            callback.setReturnValue(false);
        }
    }

    @Inject(method = "onEntityItemUpdate", at = @At("RETURN"), remap = false)
    private void arsTwoWayPortals$completePair(final ItemStack stack,
                                               final ItemEntity entity,
                                               final CallbackInfoReturnable<Boolean> callback
    ) {
        // getReturnValueZ reads the boolean result unboxed; this runs on the original's normal
        // returns and passes on whether it returned true.
        PortalPairService.afterStableScrollUpdate(stack, entity, callback.getReturnValueZ());
    }
}
