/*
 * Intercepts Ars Nouveau's Leap effect when it resolves on a block. PortalFrameHooks.removeForLeap
 * is asked first, with the level, hit position and caster. If it reports that it handled the
 * block, the original effect is cancelled for that hit; when it returns false, the Leap resolves
 * as usual.
 */
package com.drarezo.arstwowayportals.mixin;

import com.drarezo.arstwowayportals.PortalFrameHooks;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectLeap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EffectLeap.class, remap = false)
public abstract class EffectLeapFrameMixin {
    /**
     * A tracked frame block is removed in place, keeping its pair, instead of being launched.
     */
    @Inject(method = "onResolveBlock", at = @At("HEAD"), cancellable = true)
    private void arsTwoWayPortals$removeFrameInPlace(final BlockHitResult rayTraceResult,
                                                     final Level world,
                                                     final LivingEntity shooter,
                                                     final SpellStats spellStats,
                                                     final SpellContext spellContext,
                                                     final SpellResolver resolver,
                                                     final CallbackInfo callback
    ) {
        // A true result means the hook has already dealt with the block, so cancelling here keeps
        // the original Leap from acting on the same position afterwards.
        if (PortalFrameHooks.removeForLeap(world, rayTraceResult.getBlockPos(), shooter)) {
            callback.cancel();
        }
    }
}
