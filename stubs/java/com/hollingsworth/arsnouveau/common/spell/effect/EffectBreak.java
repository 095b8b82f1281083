// Ars Nouveau stand-in: the Break glyph on a block. The stand-in's casters are players.
package com.hollingsworth.arsnouveau.common.spell.effect;

import com.hollingsworth.arsnouveau.api.spell.*;
import com.hollingsworth.arsnouveau.api.util.BlockUtil;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtract;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class EffectBreak {
    public static final EffectBreak INSTANCE = new EffectBreak();

    public void onResolveBlock(BlockHitResult rayTraceResult, Level world, LivingEntity shooter, SpellStats spellStats,
                               SpellContext spellContext, SpellResolver resolver) {
        BlockPos pos = rayTraceResult.getBlockPos();
        if (!(world instanceof ServerLevel level) || world.getBlockState(pos).isAir()) { return; }
        // This stub breaks only the hit block, as a diamond pickaxe would; Ars Nouveau's Break
        // also covers the area set by AOE and Pierce augments and checks hardness against Amplify.
        ItemStack tool = new ItemStack(Items.DIAMOND_PICKAXE);
        if (spellStats.hasBuff(AugmentExtract.INSTANCE)) {
            tool.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH), 1);
        }
        if (BlockUtil.destroyRespectsClaim((Player) shooter, world, pos)) {
            BlockUtil.breakExtraBlock(level, pos, tool, shooter.getUUID(), true);
        }
    }
}
