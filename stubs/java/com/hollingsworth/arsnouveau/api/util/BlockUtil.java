// Ars Nouveau stand-in: block breaking that respects claims (a break event that others may cancel).
package com.hollingsworth.arsnouveau.api.util;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class BlockUtil {
    private BlockUtil() {
    }

    public static boolean destroyRespectsClaim(Player player, Level level, BlockPos pos) {
        return !NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player)).isCanceled();
    }

    public static boolean breakExtraBlock(ServerLevel level, BlockPos pos, ItemStack tool, UUID playerId, boolean dropItems) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || !(level.getEntity(playerId) instanceof Player player) || !destroyRespectsClaim(player, level, pos)) {
            return false;
        }
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // Prints the break to the server output, which the library's method does not; no drops are
        // made here, whatever dropItems is.
        level.getServer().say("[break] " + state + " at " + pos + " with " + tool);
        return true;
    }
}
