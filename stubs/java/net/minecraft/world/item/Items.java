// Stand-in for Minecraft 1.21.1: the vanilla items in use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item DIAMOND_PICKAXE = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.withDefaultNamespace("diamond_pickaxe"), new Item(new Item.Properties().stacksTo(1)));

    private Items() {
    }
}
