/*
 * Hooks Ars Nouveau's BlockUtil so that each call to breakExtraBlock first hands its level,
 * position and generated tool to PortalFrameHooks before any of the original method body runs. The
 * hook only prepares state and never alters or cancels the break itself.
 */
package com.drarezo.arstwowayportals.mixin;

import com.drarezo.arstwowayportals.PortalFrameHooks;
import com.hollingsworth.arsnouveau.api.util.BlockUtil;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BlockUtil.class, remap = false)
public abstract class BlockUtilMixin {
    /**
     * Prepares a possible Silk Touch removal from the generated tool before the extra block is broken.
     */
    @Inject(method = "breakExtraBlock", at = @At("HEAD"))
    private static void arsTwoWayPortals$protectExtractBeforeAnyBreakEvent(final ServerLevel level,
                                                                           final BlockPos position,
                                                                           final ItemStack generatedTool,
                                                                           final UUID playerId,
                                                                           final boolean dropItems,
                                                                           final CallbackInfoReturnable<Boolean> callback
    ) {
        // The injector is not cancellable, so the original break always runs afterwards; playerId
        // and dropItems are taken only to match the target signature.
        PortalFrameHooks.prepareSilkTouchRemoval(level, position, generatedTool);
    }
}
