/*
 * Makes a dropped scroll act on its item-entity tick. It asks PortalNullifier to remove a nearby
 * portal endpoint and, on success, shows reverse-portal particles, plays a depletion sound and
 * consumes one scroll.
 */
package com.drarezo.arstwowayportals;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

public final class PortalNullifyScroll extends Item {
    public PortalNullifyScroll(Properties properties) {
        super(properties);
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        // This only runs server-side on a live entity. Returning false lets the normal item-entity
        // tick continue, while true replaces it.
        if (!(entity.level() instanceof ServerLevel level) || entity.isRemoved()) {
            return false;
        }
        if (!PortalNullifier.tryNullify(entity)) {
            return false;
        }
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, entity.getX(), entity.getY() + 0.25, entity.getZ(),
                32, 0.35, 0.45, 0.35, 0.08);
        level.playSound(null, entity.blockPosition(), SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(),
                SoundSource.BLOCKS, 0.8F, 0.75F);
        // Each nullification spends one scroll. An empty stack discards the entity; otherwise the
        // shrunk stack is written back. Because ModItems sets a stack size of one, a single
        // success normally empties it.
        stack.shrink(1);
        if (stack.isEmpty()) {
            entity.discard();
        } else {
            entity.setItem(stack);
        }
        return true;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.ars_two_way_portals.portal_nullify_scroll")
                .withStyle(ChatFormatting.DARK_PURPLE));
    }
}
