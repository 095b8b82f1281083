// Minecraft stand-in.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Item {
    /**
     * The properties are dropped here, unlike Minecraft's Item, which keeps its stack size and its
     * other settings from them.
     */
    public Item(Properties properties) {
    }

    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) { return false; }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResult use(Level level, Player player) { return InteractionResult.PASS; }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public Component getName(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.getKey(BuiltInRegistries.ITEM, this);
        return Component.translatable("item." + id.namespace() + "." + id.path());
    }

    @Override
    public String toString() { return BuiltInRegistries.getKey(BuiltInRegistries.ITEM, this).toString(); }

    /** The stand-in keeps one item a stack. */
    public static class Properties {
        int maxStackSize = 64;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }
}
