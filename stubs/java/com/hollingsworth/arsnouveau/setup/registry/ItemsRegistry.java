// Ars Nouveau stand-in: the items in use.
package com.hollingsworth.arsnouveau.setup.registry;

import com.hollingsworth.arsnouveau.common.items.StableWarpScroll;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemsRegistry {
    public static final Supplier<Item> STABLE_WARP_SCROLL = register("stable_warp_scroll", new StableWarpScroll(new Item.Properties()));
    /** The Dominion Wand; its own uses (binding entities) are Ars's and not part of the stand-in. */
    public static final Supplier<Item> DOMINION_ROD = register("dominion_wand", new Item(new Item.Properties().stacksTo(1)));

    private ItemsRegistry() {
    }

    private static Supplier<Item> register(String name, Item item) {
        BuiltInRegistries.ITEM.put(new ResourceLocation("ars_nouveau", name), item);
        return () -> item;
    }
}
