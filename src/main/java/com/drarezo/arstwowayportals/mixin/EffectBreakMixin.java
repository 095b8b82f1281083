/*
 * Hooks Ars Nouveau's Break effect so that, when a block-targeted resolve carries the Extract
 * augment, PortalFrameHooks is called with the level and hit position first. The injection sits at
 * the head of onResolveBlock and is not cancellable, so the effect then runs unchanged; this file
 * only adds a step that must come before any of the effect's own work on that block.
 */
package com.drarezo.arstwowayportals.mixin;

import com.drarezo.arstwowayportals.PortalFrameHooks;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtract;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectBreak;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EffectBreak.class, remap = false)
public abstract class EffectBreakMixin {
    /**
     * An Extract break of a tracked frame block is a protected removal: arm it before the claim check posts its break event.
     */
    @Inject(method = "onResolveBlock", at = @At("HEAD"))
    private void arsTwoWayPortals$protectExtractClaimCheck(final BlockHitResult rayTraceResult,
                                                           final Level world,
                                                           final LivingEntity shooter,
                                                           final SpellStats spellStats,
                                                           final SpellContext spellContext,
                                                           final SpellResolver resolver,
                                                           final CallbackInfo callback
    ) {
        // Only Extract casts reach the hook; a plain Break resolve passes through without touching
        // PortalFrameHooks.
        if (spellStats.hasBuff(AugmentExtract.INSTANCE)) {
            PortalFrameHooks.prepareExtractClaimCheck(world, rayTraceResult.getBlockPos());
        }
    }
}
