/*
 * Extends Ars Nouveau's stable warp scroll and overrides only its tooltip, adding usage notes that
 * appear while Shift is held.
 */
package com.drarezo.arstwowayportals;

import com.hollingsworth.arsnouveau.common.items.StableWarpScroll;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.fml.ModList;

public final class DoubleSidedStableWarpScroll extends StableWarpScroll {
    public DoubleSidedStableWarpScroll(Properties properties) {
        super(properties);
    }

    /**
     * The parent's tooltip lines come first. With Shift held, five feature notes follow in a fixed
     * order, each with its own colour, plus an immersive-mode note only when Immersive Portals is
     * loaded. Without Shift, a single dark-gray hint line is added instead. For example, a player
     * not holding Shift sees the parent's lines plus exactly one extra line.
     */
    @Override
    @OnlyIn(Dist.CLIENT)
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        if (Screen.hasShiftDown()) {
            tooltip.add(Component.translatable("tooltip.ars_two_way_portals.double_sided_stable_warp_scroll.usage")
                    .withStyle(ChatFormatting.AQUA));
            tooltip.add(Component.translatable("tooltip.ars_two_way_portals.double_sided_stable_warp_scroll.compatibility")
                    .withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.translatable("tooltip.ars_two_way_portals.double_sided_stable_warp_scroll.rotation")
                    .withStyle(ChatFormatting.GOLD));
            tooltip.add(Component.translatable("tooltip.ars_two_way_portals.double_sided_stable_warp_scroll.gravity_rotation")
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
            tooltip.add(Component.translatable("tooltip.ars_two_way_portals.double_sided_stable_warp_scroll.frame_replacement")
                    .withStyle(ChatFormatting.GREEN));
            // This uses the same loaded-mod check as mod construction, so the immersive-mode note
            // appears under the same condition that registers the Immersive Portals integration.
            if (ModList.get().isLoaded("immersive_portals_core")) {
                tooltip.add(Component.translatable("tooltip.ars_two_way_portals.double_sided_stable_warp_scroll.immersive_mode")
                        .withStyle(ChatFormatting.AQUA));
            }
        } else {
            tooltip.add(Component.translatable("tooltip.ars_two_way_portals.hold_shift")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
