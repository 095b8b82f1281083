// Ars Nouveau stand-in: the Stable Warp Scroll. A sneaking use binds it to the player's spot,
// dimension and look; thrown into an empty Source Stone frame, it opens a portal there to that spot and is used up.
package com.hollingsworth.arsnouveau.common.items;

import com.hollingsworth.arsnouveau.common.items.data.WarpScrollData;
import com.hollingsworth.arsnouveau.setup.registry.*;

import java.util.*;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;

public class StableWarpScroll extends Item {
    public StableWarpScroll(Properties properties) { super(properties); }

    @Override
    public InteractionResult use(Level level, Player player) {
        if (!player.isShiftKeyDown()) { return InteractionResult.PASS; }
        // With no hand argument, the stub always writes to the main-hand stack; the game's
        // Item.use receives the hand that was used.
        player.getMainHandItem().set(DataComponentRegistry.WARP_SCROLL, new WarpScrollData(
                Optional.of(player.blockPosition()), level.dimension().location().toString(), player.getRotationVector(), true));
        // Literal English text, where the library sends a translatable message.
        player.sendSystemMessage(Component.literal("Recorded the location."));
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        WarpScrollData data = stack.get(DataComponentRegistry.WARP_SCROLL);
        if (!(entity.level() instanceof ServerLevel level) || data == null || !data.isValid()) { return false; }
        if (!BlockRegistry.PORTAL_BLOCK.get().trySpawnPortal(level, entity.blockPosition(), data, stack.getHoverName().getString())) {
            return false;
        }
        stack.shrink(1);
        entity.discard();
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        WarpScrollData data = stack.get(DataComponentRegistry.WARP_SCROLL);
        tooltip.add(Component.literal(data == null || !data.isValid()
                ? "Sneak-use to record your location."
                : "Bound to " + data.pos().get() + " in " + data.dimension()));
        tooltip.add(Component.literal("Throw into a Source Stone frame to open a portal."));
    }
}
