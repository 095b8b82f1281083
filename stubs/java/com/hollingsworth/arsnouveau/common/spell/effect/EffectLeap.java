// Ars Nouveau stand-in: the Leap glyph on a block: the block is launched as a falling block.
package com.hollingsworth.arsnouveau.common.spell.effect;

import com.hollingsworth.arsnouveau.api.spell.*;
import com.hollingsworth.arsnouveau.api.util.BlockUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class EffectLeap {
    public static final EffectLeap INSTANCE = new EffectLeap();

    public void onResolveBlock(BlockHitResult rayTraceResult, Level world, LivingEntity shooter, SpellStats spellStats,
                               SpellContext spellContext, SpellResolver resolver) {
        BlockPos pos = rayTraceResult.getBlockPos();
        BlockState state = world.getBlockState(pos);
        if (world instanceof ServerLevel level && !state.isAir() && BlockUtil.destroyRespectsClaim((Player) shooter, world, pos)) {
            FallingBlockEntity block = FallingBlockEntity.fall(level, pos, state);
            block.setDeltaMovement(shooter.getViewVector(1.0F).add(0.0D, 1.0D, 0.0D));
            // This stub announces each launch on the server output so tests can read it; Ars
            // Nouveau's Leap prints no such message.
            level.getServer().say("[leap] launched " + state + " from " + pos);
        }
    }
}
