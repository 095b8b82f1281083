// Stand-in for Minecraft 1.21.1: a player's use of an item on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class UseOnContext {
    private final Player player;
    private final BlockPos clickedPos;

    public UseOnContext(Player player, BlockPos clickedPos) {
        this.player = player;
        this.clickedPos = clickedPos;
    }

    public Player getPlayer() {
        return player;
    }

    public BlockPos getClickedPos() {
        return clickedPos;
    }
}
