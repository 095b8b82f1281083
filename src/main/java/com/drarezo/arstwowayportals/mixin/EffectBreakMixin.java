package com.drarezo.arstwowayportals.mixin;

import com.drarezo.arstwowayportals.PortalFrameHooks;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.api.util.BlockUtil;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtract;
import com.hollingsworth.arsnouveau.common.spell.effect.EffectBreak;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = EffectBreak.class, remap = false)
public abstract class EffectBreakMixin {
    /**
     * An Extract break of a tracked frame block is a protected removal: arm it before the claim check posts its break event.
     */
    @Redirect(method = "onResolveBlock", at = @At(value = "INVOKE",
            target = "Lcom/hollingsworth/arsnouveau/api/util/BlockUtil;destroyRespectsClaim(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;)Z"))
    private boolean arsTwoWayPortals$protectExtractClaimCheck(final Player player,
                                                              final Level level,
                                                              final BlockPos position,
                                                              final BlockHitResult rayTraceResult,
                                                              final Level world,
                                                              final LivingEntity shooter,
                                                              final SpellStats spellStats,
                                                              final SpellContext spellContext,
                                                              final SpellResolver resolver
    ) {
        if (spellStats.hasBuff(AugmentExtract.INSTANCE)) {
            PortalFrameHooks.prepareExtractClaimCheck(level, position);
        }
        return BlockUtil.destroyRespectsClaim(player, level, position);
    }
}
